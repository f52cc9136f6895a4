/*
 * Shows a full-width dialog anchored to the bottom of the screen that lists withdrawal accounts.
 * It is built through newInstance, which packs the height mode, the selected account id and the
 * account data into the fragment arguments. onCreate unpacks them, onCreateView hands the list and
 * id to AccountSelectDialogAdapter, and onStart sizes the window. A tapped row comes back through
 * onItemClick to any registered OnPositiveListener and closes the dialog, while the add button
 * opens the Alipay-entry screen instead.
 */
package com.tordavel.app.ui.wallet

import android.app.ActionBar
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.tordavel.app.R
import com.tordavel.app.adapter.AccountSelectDialogAdapter
import com.tordavel.app.bean.httpresp.WithdrawAccount
import com.nidoog.pandasleep.utils.router.Router

class WithdrawAccountSelectDialog : DialogFragment(), AccountSelectDialogAdapter.OnItemClickListener {

    private var styleId: Int = 0
    private var adapter: AccountSelectDialogAdapter? = null
    private var recyclerView: RecyclerView? = null
    private var btnAddAlipay: RelativeLayout? = null
    private var mHeight: Int = 0
    private var withdrawAccountId: Int = 0
    private var accountListData: WithdrawAccount.DataBean? = null
    private var accountList: ArrayList<WithdrawAccount.DataBean.ItemsBean> = ArrayList()
    internal var mOnPositiveListener: OnPositiveListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The same style id is reused as the window animation style in initDialog, so it is kept
        // in a field.
        styleId = R.style.CustomDarkDialog
        setStyle(DialogFragment.STYLE_NO_TITLE, styleId)

        // These reads assume the fragment came from newInstance. Without those arguments the !!
        // throws, and the unchecked cast of items fails if the list is not an ArrayList.
        mHeight = arguments!!.getInt("height")
        withdrawAccountId = arguments!!.getInt("withdrawAccountId")
        accountListData = arguments!!.getSerializable("data") as WithdrawAccount.DataBean
        accountList = accountListData!!.items as ArrayList<WithdrawAccount.DataBean.ItemsBean>

    }

    /**
     * Called from onStart because the dialog window exists by then. Every height other than
     * WRAP_CONTENT, including a pixel value, ends up as MATCH_PARENT.
     */
    protected fun initDialog() {
        val dialog = this.dialog
        val window = dialog!!.window!!
        window.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        val lp = dialog!!.window!!.attributes
        lp.windowAnimations = styleId
        lp.width = ActionBar.LayoutParams.MATCH_PARENT
        if (mHeight == ActionBar.LayoutParams.WRAP_CONTENT) {
            lp.height = ActionBar.LayoutParams.WRAP_CONTENT
        } else if (mHeight == ActionBar.LayoutParams.MATCH_PARENT) {
            lp.height = ActionBar.LayoutParams.MATCH_PARENT
        } else {
            lp.height = ActionBar.LayoutParams.MATCH_PARENT
        }
        dialog!!.window!!.attributes = lp
        dialog!!.setCanceledOnTouchOutside(true)
    }

    override fun onStart() {
        super.onStart()
        initDialog()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_select_account, container, false)

        recyclerView = view.findViewById<RecyclerView>(R.id.data_list)
        recyclerView!!.layoutManager = LinearLayoutManager(getActivity())
        // The adapter gets the selected account id so it can mark the current choice, and it
        // reports taps back to this fragment through onItemClick.
        adapter = AccountSelectDialogAdapter(activity!!, accountList, withdrawAccountId)
        adapter!!.setItemClickListener(this)
        recyclerView!!.adapter = adapter
        adapter!!.notifyDataSetChanged()

        btnAddAlipay = view.findViewById<RelativeLayout>(R.id.btn_ali)
        btnAddAlipay!!.setOnClickListener {
            // Opens the add-account screen in create mode and closes the dialog, so a new account
            // appears only once the host reloads its list.
            Router(activity).extras("isEditMode", false).build().open(AddAliPayActivity::class.java)
            dismiss()
        }
        val btnClose = view.findViewById<TextView>(R.id.btn_Close)
        btnClose.setOnClickListener {
            dismiss()
        }

        return view
    }

    /**
     * The listener lives only in this field, not in the arguments, so a dialog recreated by the
     * system has none and a tap only dismisses it.
     */
    fun setOnPositiveListener(OnPositiveListener: OnPositiveListener) {
        this.mOnPositiveListener = OnPositiveListener
    }

    /**
     * Forwards the chosen row when a listener is set, then dismisses either way.
     */
    override fun onItemClick(itemsBean: WithdrawAccount.DataBean.ItemsBean) {
        if (null != this.mOnPositiveListener) {
            mOnPositiveListener!!.onPositive(itemsBean)
        }
        dismiss()
    }

    interface OnPositiveListener {
        fun onPositive(item: WithdrawAccount.DataBean.ItemsBean)
    }

    companion object {
        fun newInstance(
                height: Int,
                withdrawAccountId: Int,
                accountListData: WithdrawAccount.DataBean
        ): WithdrawAccountSelectDialog {

            val fragment = WithdrawAccountSelectDialog()

            val args = Bundle()
            args.putInt("height", height)
            args.putInt("withdrawAccountId", withdrawAccountId)
            args.putSerializable("data", accountListData)
            fragment.arguments = args

            return fragment
        }
    }

}
