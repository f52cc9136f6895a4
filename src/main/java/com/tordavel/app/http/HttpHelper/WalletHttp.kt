/*
 * Sends the wallet calls for withdrawal accounts (listing, a verification-code request, binding or
 * editing), withdrawal requests and the paged bill list as OkGo POST requests. Each top-level
 * function picks a WalletApi endpoint, converts its numbers to strings and posts them as form
 * parameters. The parsed result goes to the caller's JsonCallback, and each request is tagged with
 * the Activity so it can be cancelled by tag.
 */
package com.tordavel.app.http.HttpHelper

import android.app.Activity

import com.tordavel.app.bean.httpresp.BaseResponse
import com.tordavel.app.bean.httpresp.BillDetail
import com.tordavel.app.bean.httpresp.WithdrawAccount
import com.tordavel.app.http.api.WalletApi
import com.tordavel.app.http.callback.JsonCallback
import com.lzy.okgo.OkGo

/**
 * 提现银行卡、支付宝、微信 列表
 */
fun getWithdrawAccountList(activity: Activity, dialogCallback: JsonCallback<WithdrawAccount>) {
    OkGo.post<WithdrawAccount>(WalletApi.WITHDRAW_ACCOUNT_LIST).tag(activity).execute(dialogCallback)
}


fun addWithdrawAccountSendCode(activity: Activity, isEditMode: Boolean, dialogCallback: JsonCallback<BaseResponse>) {
    // The one isEditMode flag picks between the edit and bind code endpoints, and no parameters
    // are posted.
    OkGo.post<BaseResponse>(if (isEditMode) WalletApi.WITHDRAW_ACCOUNT_EDIT_SEND_CODE else WalletApi.WITHDRAW_ACCOUNT_BIND_SEND_CODE).tag(activity).execute(dialogCallback)
}

fun addWithdrawAccount(activity: Activity, isEditMode: Boolean, AccountNumber: String, AccountType: String, Name: String, Code: String, OpenId: String, withdrawAccountId: String, dialogCallback: JsonCallback<BaseResponse>) {
    // All six fields go out in both modes, including withdrawAccountId when binding, so the caller
    // must pass a value even for a new account.
    OkGo.post<BaseResponse>(if (isEditMode) WalletApi.WITHDRAW_ACCOUNT_EDIT else WalletApi.WITHDRAW_ACCOUNT_BIND).tag(activity).params("AccountNumber", AccountNumber).params("AccountType", AccountType).params("withdrawAccountId", withdrawAccountId).params("Name", Name).params("Code", Code).params("OpenId", OpenId).execute(dialogCallback)
}

/**
 * 提现
 */
fun applyWithdraw(activity: Activity, money: String, withdrawAccountId: Int, dialogCallback: JsonCallback<BaseResponse>) {
    // The account id is turned into a string, and the amount is posted as given under the
    // capitalised key Money.
    OkGo.post<BaseResponse>(WalletApi.WITHDRAW_APPLY).tag(activity).params("withdrawAccountId", withdrawAccountId.toString()).params("Money", money).execute(dialogCallback)
}

/**
 * 获取账单详情
 */
fun billDetail(activity: Activity, pageIndex: Int, dialogCallback: JsonCallback<BillDetail>) {
    // The page size is fixed at "15", so pageIndex 2 asks for the second block of 15 bill entries.
    OkGo.post<BillDetail>(WalletApi.FINANCE_MONEY_LIST).tag(activity).params("pageIndex", pageIndex.toString()).params("pageSize", "15").execute(dialogCallback)
}
