/*
 * Builds the request URLs for withdrawal accounts, withdrawals, the ledger and the balance by
 * appending paths to Host.getHost(), not Host.getWalletHost(). Like the other API objects, each
 * string is fixed when the object is first accessed.
 */
package com.tordavel.app.http.api

object WalletApi {


    /**------------- 钱包相关接口 -------------*/

    /** 钱包的绑定提现账号列表 */
    val WITHDRAW_ACCOUNT_LIST = Host.getHost() + "/withdraw/account/list"

    /** 绑定账号 发送验证码 */
    val WITHDRAW_ACCOUNT_BIND_SEND_CODE = Host.getHost() + "/withdraw/account/create/send/code"

    /** 绑定账号 */
    val WITHDRAW_ACCOUNT_BIND = Host.getHost() + "/withdraw/account/create"

    /** 修改绑定账号 发送验证码 */
    val WITHDRAW_ACCOUNT_EDIT_SEND_CODE = Host.getHost() + "/withdraw/account/edit/send/code"

    /** 修改绑定账号 */
    val WITHDRAW_ACCOUNT_EDIT = Host.getHost() + "/withdraw/account/edit"

    /** 设为默认提现账号 */
    val WITHDRAW_ACCOUNT_SET_DEFAULT = Host.getHost() + "/withdraw/account/set/default"

    /** GET 获取默认提现账号 */
    val WITHDRAW_ACCOUNT_GET_DEFAULT = Host.getHost() + "/find/withdraw/account/default"



    /** 提现申请*/
    val WITHDRAW_APPLY = Host.getHost() + "/withdraw/apply"
    /**
     * Uses the same /withdraw/apply base as WITHDRAW_APPLY with /check appended; the balance URL
     * below is the only one here under a /find/current/user path.
     */
    val WITHDRAW_APPLY_CHECK = Host.getHost() + "/withdraw/apply/check"

    /** 收支明细 */
    val FINANCE_MONEY_LIST = Host.getHost() + "/finance/money/list"

    /** 钱包余额 */
    val WITHDRAW_USER_MONEY = Host.getHost() + "/find/current/user/point/v1000"

}
