/*
 * Wallet screen showing the balance, the frozen withdrawal amount and whether Alipay and WeChat
 * Pay withdrawal accounts are bound. Each onResume fetches both the account list and the user
 * info, so coming back from the bind or add screens refreshes everything. getAccountList
 * recomputes isBindAlipay and isBindWechat, and then setWithdrawInfo turns them into row labels.
 * The withdraw button and both account rows first check the stored mobile number and send users
 * without one to phone binding.
 */
package com.tordavel.app.ui.wallet

import android.text.TextUtils

import com.tordavel.app.R
import com.tordavel.app.base.BaseActivity
import com.tordavel.app.bean.httpresp.UserInfo
import com.tordavel.app.bean.httpresp.WithdrawAccount
import com.tordavel.app.data.StatusBarStyle
import com.tordavel.app.data.UserInfoManager
import com.tordavel.app.http.HttpHelper.ProductHttpHelper
import com.tordavel.app.http.HttpHelper.getWithdrawAccountList
import com.tordavel.app.http.callback.DialogCallback
import com.tordavel.app.http.callback.JsonCallback
import com.tordavel.app.ui.userinfo.BindPhoneActivity
import com.nidoog.pandasleep.utils.router.Router
import kotlinx.android.synthetic.main.activity_wallet.*

class WalletActivity : BaseActivity() {
    override fun pageName(): String {
        return localClassName
    }

    override fun statusBarStyle(): StatusBarStyle {
        return StatusBarStyle.PRIMARY_COLOR_WHITE
    }

    override fun layoutId(): Int {
        return R.layout.activity_wallet
    }

    override fun onResume() {
        super.onResume()
        getAccountList()
        // This request and getAccountList run with no ordering between them. They write to
        // separate views, so either may finish first.
        ProductHttpHelper.getUserInfo(this, object : JsonCallback<UserInfo>() {
            override fun onLogicSuccess(response: UserInfo) {
                tvBalance1.text = response.data.money
                tvFreezeMoney.text = "${response.data.withdrawFreezeMoney} 元"
            }
        })
    }

    override fun initView() {
        btnWithdrawals.setOnClickListener {
            // The phone number comes from UserInfoManager's stored user info, not from the
            // getUserInfo response fetched in onResume.
            val phone = UserInfoManager.instance(this).userInfo.mobile
            if (TextUtils.isEmpty(phone)) {
                Router(this)
                        .build()
                        .open(BindPhoneActivity::class.java)
            } else {
                Router(this)
                        .build()
                        .open(WithdrawActivity::class.java)
            }
        }

        linDetail.setOnClickListener {
            Router(this)
                    .build()
                    .open(BillDetailsActivity::class.java)
        }

        linAlipay.setOnClickListener {
            val phone = UserInfoManager.instance(this).userInfo.mobile
            if (TextUtils.isEmpty(phone)) {
                Router(this)
                        .build()
                        .open(BindPhoneActivity::class.java)
            } else {
                // The flag holds the result of the last completed getAccountList, so a tap before
                // that first response arrives sees false and opens the add screen instead of the
                // list.
                if (isBindAlipay) {
                    Router(this)
                            .extras("type", 1)
                            .build()
                            .open(PayAccountManagerActivity::class.java)
                } else {
                    Router(this)
                            .extras("isEditMode", false)
                            .build()
                            .open(AddAliPayActivity::class.java)
                }
            }
        }

        linWechat.setOnClickListener {
            val phone = UserInfoManager.instance(this).userInfo.mobile
            if (TextUtils.isEmpty(phone)) {
                Router(this)
                        .build()
                        .open(BindPhoneActivity::class.java)
            } else {
                // Both branches open the account list filtered to type 2, unlike the Alipay row,
                // which opens the add screen when unbound.
                if (isBindWechat) {
                    Router(this)
                            .extras("type", 2)
                            .build()
                            .open(PayAccountManagerActivity::class.java)
                } else {
                    Router(this)
                            .extras("isEditMode", false)
                            .extras("type", 2)
                            .build()
                            .open(PayAccountManagerActivity::class.java)
                }
            }
        }

        btnBack.setOnClickListener {
            finish()
        }
    }

    // Both flags default to false, meaning unbound. getAccountList sets each to whether an
    // account of that type is returned.
    var isBindAlipay = false
    var isBindWechat = false
    // Labels are not bound to the flags, so this must run after every flag change: "管理" (manage)
    // when bound, "未绑定" (unbound) otherwise.
    fun setWithdrawInfo() {
        if (isBindAlipay) {
            tvAlipayState.text = "管理"
        } else {
            tvAlipayState.text = "未绑定"
        }
        if (isBindWechat) {
            tvWechatState.text = "管理"
        } else {
            tvWechatState.text = "未绑定"
        }
    }

    // One matching item is enough to set a flag. For example, items with types [2, 2] leave Alipay
    // false and WeChat true.
    fun getAccountList() {
        getWithdrawAccountList(this, object : DialogCallback<WithdrawAccount>(this, "正在加载...") {
            override fun onLogicSuccess(response: WithdrawAccount) {

                // accountType 1 is Alipay and 2 is WeChat Pay, and any other value is ignored. An
                // empty items list leaves both flags false, so a deleted account shows as unbound.
                isBindAlipay = false
                isBindWechat = false
                for (item in response.data.items){
                    if (item.accountType == 1) {
                        isBindAlipay = true
                    } else if (item.accountType == 2) {
                        isBindWechat = true
                    }
                }

                // The labels change only on this success path, so after a failed request they keep
                // whatever they showed before.
                setWithdrawInfo()
            }
        })
    }
}
