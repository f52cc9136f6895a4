/*
 * Lets the user pick a withdrawal account, enter an amount and submit a withdrawal request. Each
 * onResume reloads the account list and the balance, so returning from the add-account screen
 * refreshes both. After a reload, selectedAccount becomes the first listed account, and the
 * account row shows it or a prompt to add one. Tapping the row opens the add-account screen when
 * nothing is selected, or else WithdrawAccountSelectDialog, whose callback replaces
 * selectedAccount and redraws the row. Confirm checks the account and the amount before calling
 * applyWithdraw, then closes the screen on success.
 */
package com.tordavel.app.ui.wallet

import android.app.ActionBar
import android.text.TextUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.tordavel.app.R
import com.tordavel.app.base.BaseActivity
import com.tordavel.app.bean.httpresp.BaseResponse
import com.tordavel.app.bean.httpresp.UserInfo
import com.tordavel.app.bean.httpresp.WithdrawAccount
import com.tordavel.app.data.StatusBarStyle
import com.tordavel.app.http.HttpHelper.ProductHttpHelper
import com.tordavel.app.http.HttpHelper.applyWithdraw
import com.tordavel.app.http.HttpHelper.getWithdrawAccountList
import com.tordavel.app.http.callback.DialogCallback
import com.tordavel.app.http.callback.JsonCallback
import com.nidoog.pandasleep.utils.router.Router
import com.nidoog.pandasleep.utils.tt

import unnamed.setPricePoint

class WithdrawActivity : BaseActivity() {

    /**
     * Holds the last loaded account data. It stays null until getAccountList succeeds and is
     * passed whole to the select dialog.
     */
    var accountListData: WithdrawAccount.DataBean? = null
    var selectedAccount: WithdrawAccount.DataBean.ItemsBean? = null

    override fun pageName(): String = this.localClassName

    override fun statusBarStyle(): StatusBarStyle = StatusBarStyle.PRIMARY_COLOR_WHITE

    override fun layoutId(): Int = R.layout.activity_withdraw

    /**
     * Runs on first display and on every return, so a choice made in the dialog is replaced by the
     * first account whenever the list reloads successfully.
     */
    override fun onResume() {
        super.onResume()
        getAccountList()

        ProductHttpHelper.getUserInfo(this, object : JsonCallback<UserInfo>() {

            override fun onLogicSuccess(response: UserInfo) {
                this@WithdrawActivity.findViewById<TextView>(R.id.tvAvailable).text = "可提余额：" + response.data.money.toString()
            }

        })
    }

    override fun initView() {
        val edMoney = findViewById<EditText>(R.id.edMoney)
        // The only checks made before submitting are that an account is chosen and the text is
        // non-empty, and the amount is sent as the raw string.
        edMoney.setPricePoint()

        findViewById<LinearLayout>(R.id.linChooseWithdrawType).setOnClickListener {
            showAccountDialog()
        }

        findViewById<TextView>(R.id.btnConfirm).setOnClickListener {
            val money: String = edMoney.text.toString()
            if (selectedAccount == null) {
                tt(this, "提现账号不能为空")
            } else if (TextUtils.isEmpty(money)) {
                tt(this, "提现金额不能为空")
            } else {
                // The account's withdrawAccountId and the entered text go to applyWithdraw. The
                // callback is given a submitting message, and only onLogicSuccess shows the
                // success toast and finishes the activity.
                applyWithdraw(this, money, selectedAccount!!.withdrawAccountId, object : DialogCallback<BaseResponse>(this, "正在提交申请...") {
                    override fun onLogicSuccess(t: BaseResponse) {
                        tt(this@WithdrawActivity, "提现申请成功")
                        finish()
                    }
                })
            }
        }

        findViewById<TextView>(R.id.btnBack).setOnClickListener {
            finish()
        }

    }

    fun showAccountDialog() {

        // A null selection means the list has not loaded or is empty, so the user is sent to add
        // an account instead of seeing an empty dialog. Because selectedAccount is set only after
        // accountListData, this also keeps the accountListData!! below from meeting null.
        if (selectedAccount == null) {
            Router(this@WithdrawActivity).extras("isEditMode", false).build().open(AddAliPayActivity::class.java)
        } else {

            val dialog = WithdrawAccountSelectDialog.newInstance(
                    ActionBar.LayoutParams.WRAP_CONTENT,
                    selectedAccount!!.withdrawAccountId,
                    accountListData!!
            )
            dialog.setOnPositiveListener(object : WithdrawAccountSelectDialog.OnPositiveListener {
                override fun onPositive(item: WithdrawAccount.DataBean.ItemsBean) {
                    this@WithdrawActivity.selectedAccount = item
                    setSelectedAccountText()
                }
            })
            dialog.show(supportFragmentManager, "DefaultAccount")
        }
    }

    fun setSelectedAccountText(){
        //accountType  1:支付宝，其他:微信
        val imgId:Int
        val accountType:String
        if (selectedAccount!!.accountType == 1){
            imgId = R.mipmap.alipay_max_icon
        }else{
            imgId = R.mipmap.weixipay_max_icon
        }

        if (selectedAccount!!.accountType == 1){
            accountType = "支付宝"
        }else{
            accountType = "微信"
        }


        findViewById<ImageView>(R.id.imgAccountLogo).setImageResource(imgId)
        findViewById<TextView>(R.id.tvAccountType).text = accountType
        findViewById<TextView>(R.id.tvAccountNumber).text = selectedAccount!!.accountNumber
    }

    fun getAccountList() {
        getWithdrawAccountList(this, object : DialogCallback<WithdrawAccount>(this, "") {

            override fun onLogicSuccess(t: WithdrawAccount) {
                accountListData = t.data

                // items must be non-null or this check throws. An empty list leaves any earlier
                // selectedAccount unchanged and shows the add prompt in the account row.
                if (accountListData!!.items.size > 0){
                    selectedAccount = accountListData!!.items.first()
                    setSelectedAccountText()
                }else{
                    findViewById<TextView>(R.id.tvAccountType).text = "未设置提现账号"
                    findViewById<TextView>(R.id.tvAccountNumber).text = "去添加"
                }


            }
        })
    }

}
