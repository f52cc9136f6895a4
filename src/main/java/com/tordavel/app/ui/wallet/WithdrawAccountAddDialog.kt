/*
 * Dialog fragment that slides up from the bottom and offers to add an Alipay withdrawal account.
 * newInstance stores the requested height in the arguments. onCreate reads it back and applies a
 * frameless style, and onStart then sizes the window at full width, anchored to the bottom.
 * Tapping the Alipay row opens the add screen and closes the dialog.
 */
package com.tordavel.app.ui.wallet

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout

import com.tordavel.app.R
import com.nidoog.pandasleep.utils.router.Router

class WithdrawAccountAddDialog : DialogFragment() {
    private var btnAddAlipay: RelativeLayout? = null
    private var btnWechatPay: RelativeLayout? = null
    private var mHeight = 0
    private var styleId = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        styleId = R.style.CustomDarkDialog
        setStyle(DialogFragment.STYLE_NO_FRAME, styleId)
        // The arguments bundle must exist, so the dialog has to be created through newInstance. A
        // fragment built directly would throw here.
        mHeight = arguments!!.getInt("height")
    }

    override fun onStart() {
        super.onStart()
        initDialog()
    }

    /**
     * This runs from onStart, when the dialog and its window exist, which the two non-null
     * assertions below depend on.
     */
    protected fun initDialog() {
        val dialog = dialog!!
        val window = dialog.window!!
        window.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        val lp = window.attributes
        // The same style resource is reused as the window animation.
        lp.windowAnimations = styleId

        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        // WRAP_CONTENT wraps the content, and every other value fills the height.
        if (mHeight == WindowManager.LayoutParams.WRAP_CONTENT) {
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        } else if (mHeight == WindowManager.LayoutParams.MATCH_PARENT) {
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
        } else {
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
        }
        window.attributes = lp
        dialog.setCanceledOnTouchOutside(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_add_account, container, false)

        btnAddAlipay = view.findViewById<RelativeLayout>(R.id.btn_ali)

        // The fragment's activity opens the add screen in non-edit mode, and only then is the
        // dialog dismissed. Without the matching id in the layout, the assertion throws.
        btnAddAlipay!!.setOnClickListener {
            Router(activity)
                .extras("isEditMode", false)
                .build()
                .open(AddAliPayActivity::class.java)
            dismiss()
        }

        return view
    }

    companion object {
        fun newInstance(height: Int): WithdrawAccountAddDialog {
            val dialogFragment: WithdrawAccountAddDialog = WithdrawAccountAddDialog()
            val bundle = Bundle()
            bundle.putInt("height", height)
            dialogFragment.arguments = bundle
            return dialogFragment
        }
    }
}
