/*
 * Shows the user's name and account text and routes each profile row to its screen, gating all
 * rows except customer service and about behind UserInfoManager's login check. On every resume it
 * first paints the cached user record, then asks the server for a fresh one. A successful reply is
 * stored via login and repainted, and finally the chat unread count is read from the host
 * MainActivity. Event-bus messages rerun the repaint or the badge update on demand, and pending
 * user-info requests for the activity are cancelled when the fragment is destroyed.
 */
package com.tordavel.app.ui.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.tordavel.app.R
import com.tordavel.app.base.BaseFragment
import com.tordavel.app.bean.httpresp.UserInfo
import com.tordavel.app.bean.httpresp.UserInfoData
import com.tordavel.app.data.IntentArgumentKey
import com.tordavel.app.data.OrderType
import com.tordavel.app.data.UserInfoManager
import com.tordavel.app.http.HttpHelper.UserInfoHttpHelper
import com.tordavel.app.http.callback.JsonCallback
import com.tordavel.app.ui.address.AddressListActivity
import com.tordavel.app.ui.chat.ChatActivity
import com.tordavel.app.ui.free.OrderListActivity
import com.tordavel.app.ui.setting.SettingActivity
import com.tordavel.app.ui.task.TaskOrderListActivity
import com.tordavel.app.ui.userinfo.UserInfoActivity
import com.tordavel.app.ui.wallet.WalletActivity
import com.tordavel.app.ui.web.WebActivity
import com.tordavel.app.utils.EventAction
import com.tordavel.app.utils.EventMessage
import com.tordavel.app.widget.startTbAuthActivity
import kotlinx.android.synthetic.main.fragment_mine.*

/**
 * 我
 */
class MineFragment : BaseFragment() {

    // Snapshot of UserInfoManager's user record taken by loadUserInfo; null is the logged-out
    // case, and it is public so other code can read the last value shown.
    public var userInfo: UserInfoData? = null
    override fun layout(): Int {
        return R.layout.fragment_mine
    }

    override fun pageName(): String {
        return javaClass.simpleName
    }

    // Only two event codes are handled: ACTION_FETCH_USER_INFO repaints from the stored record
    // without a network call, and ACTION_UPDATE_CHAT_TIP refreshes the unread badge.
    override fun onEventMessage(event: EventMessage<*>) {
        super.onEventMessage(event)
        if(event.code == EventAction.ACTION_FETCH_USER_INFO){
            loadUserInfo()
        } else if (event.code == EventAction.ACTION_UPDATE_CHAT_TIP) {
            initUnreadCount()
        }
    }

    // Only wires click listeners; the views are filled by loadUserInfo on resume, and login state
    // is checked at click time, not when the listeners are set.
    override fun initData() {
        layoutCustomerService.setOnClickListener {
            startActivity(Intent(activity, ChatActivity::class.java))
        }

        layoutAbout.setOnClickListener {
            val intent = Intent(activity, WebActivity::class.java)
            // Opens a fixed about page in WebActivity, passing the address and title as string
            // extras.
            intent.putExtra(IntentArgumentKey.KEY_INTENT_STRING_URL, "http://apiv1.shop.example/content/html/about/index.html")
            intent.putExtra(IntentArgumentKey.KEY_INTENT_STRING_TITLE, "关于示例")

            startActivity(intent)
        }
        // The four order rows differ only in the OrderType they pass; this one opens the list with
        // TYPE_APPLY, the next with TYPE_EXECUTING, then TYPE_END and TYPE_COLLECTION.
        layoutSignningActivity.setOnClickListener {
            if(UserInfoManager.instance(activity).isLogin()){
                startOrderListActivity(OrderType.TYPE_APPLY)
            } else {
                // The logged-out branch shows the same short toast for every gated row and starts
                // nothing.
                Toast.makeText(activity!!, "未登录，请登录后继续操作", Toast.LENGTH_SHORT).show()
            }
        }

        layoutProduct.setOnClickListener {
            if(UserInfoManager.instance(activity).isLogin()){
                startOrderListActivity(OrderType.TYPE_EXECUTING)
            } else {
                Toast.makeText(activity!!, "未登录，请登录后继续操作", Toast.LENGTH_SHORT).show()
            }
        }

        layoutFinishActivity.setOnClickListener {
            if(UserInfoManager.instance(activity).isLogin()){
                startOrderListActivity(OrderType.TYPE_END)
            } else {
                Toast.makeText(activity!!, "未登录，请登录后继续操作", Toast.LENGTH_SHORT).show()
            }
        }

        layoutCollection.setOnClickListener {
            if(UserInfoManager.instance(activity).isLogin()){
                startOrderListActivity(OrderType.TYPE_COLLECTION)
            } else {
                Toast.makeText(activity!!, "未登录，请登录后继续操作", Toast.LENGTH_SHORT).show()
            }
        }

        layoutAddress.setOnClickListener {
            if(UserInfoManager.instance(activity).isLogin()){
                startActivity(Intent(activity, AddressListActivity::class.java))
            } else {
                Toast.makeText(activity!!, "未登录，请登录后继续操作", Toast.LENGTH_SHORT).show()
            }
        }

        // Tapping the name text, not a layout row, opens UserInfoActivity when logged in.
        tvUserName.setOnClickListener {
            if(UserInfoManager.instance(activity).isLogin()){
                startActivity(Intent(activity, UserInfoActivity::class.java))
            } else {
                Toast.makeText(activity!!, "未登录，请登录后继续操作", Toast.LENGTH_SHORT).show()
            }
        }

        layoutSetting.setOnClickListener {
            if(UserInfoManager.instance(activity).isLogin()){
                startActivity(Intent(activity, SettingActivity::class.java))
            } else {
                Toast.makeText(activity!!, "未登录，请登录后继续操作", Toast.LENGTH_SHORT).show()
            }
        }

        layoutTaobao.setOnClickListener {
            if(UserInfoManager.instance(activity).isLogin()){
                // This row starts its screen through the startTbAuthActivity extension on the host
                // activity rather than an explicit Intent.
                activity!!.startTbAuthActivity()
            } else {
                Toast.makeText(activity!!, "未登录，请登录后继续操作", Toast.LENGTH_SHORT).show()
            }
        }

        layoutOnTrial.setOnClickListener {
            if(UserInfoManager.instance(activity).isLogin()){
                startActivity(Intent(activity, TaskOrderListActivity::class.java))
            } else {
                Toast.makeText(activity!!, "未登录，请登录后继续操作", Toast.LENGTH_SHORT).show()
            }
        }

        layoutWallet.setOnClickListener {
            if(UserInfoManager.instance(activity).isLogin()){
                startActivity(Intent(activity, WalletActivity::class.java))
            } else {
                Toast.makeText(activity!!, "未登录，请登录后继续操作", Toast.LENGTH_SHORT).show()
            }
        }
    }

    // Requires the host to be MainActivity, since the cast throws otherwise; a count of 3 shows
    // the badge with text "3", while 0 or less makes it INVISIBLE, so it still keeps its space in
    // the layout.
    private fun initUnreadCount(){
        (activity as MainActivity).also {
            if (it.getUnreadCount() > 0) {
                tv_unread_count.visibility = View.VISIBLE
                tv_unread_count.text = "${it.getUnreadCount()}"
            } else {
                tv_unread_count.visibility = View.INVISIBLE
            }
        }

    }


    // The order type goes into a Bundle as a Serializable extra under KEY_INTENT_ENUM_ORDER_TYPE,
    // so the receiving screen gets the enum value under that key.
    private fun startOrderListActivity(orderType: OrderType){
        val intent = Intent(activity,
            OrderListActivity::class.java)
        val bundle = Bundle()
        bundle.putSerializable(IntentArgumentKey.KEY_INTENT_ENUM_ORDER_TYPE, orderType)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    // Only the success path is overridden, so failures take JsonCallback's default handling and
    // leave the cached record shown; on success the data is stored through login before
    // loadUserInfo reads it back, so those two calls must stay in this order.
    private fun fetchUserInfo() {
        UserInfoHttpHelper.userinfo(activity!!, object:JsonCallback<UserInfo>(){
            override fun onLogicSuccess(response: UserInfo) {
                UserInfoManager.instance(activity).login(response.data)
                loadUserInfo()
            }
        })
    }
    // Reads the record again from UserInfoManager rather than taking a parameter, so any caller
    // shows whatever was last stored; null sets the name to the logged-out label and clears the
    // account text.
    public fun loadUserInfo(){
        userInfo = UserInfoManager.instance(activity).userInfo
        if(userInfo != null){
            tvUserName.text = userInfo!!.getNameUrlDecode()
            tvAccount.text = userInfo!!.encryptMobilePhone
        }else{
            tvUserName.text = "未登录"
            tvAccount.text = ""
        }

        // An empty account text, from being logged out or from an empty phone value, removes the
        // row from the layout; a non-empty one shows it again.
        if(tvAccount.getText().length == 0){
            tvAccount.visibility = View.GONE
        }else{
            tvAccount.visibility = View.VISIBLE
        }
    }

    override fun onResume() {
        super.onResume()
        // Cached data is painted before the request is sent, so the page is filled at once and
        // updated again when the response arrives.
        loadUserInfo()
        fetchUserInfo()
        initUnreadCount()
    }

    override fun onDestroy() {
        // Cancels user-info requests made for the host activity before super.onDestroy, so a late
        // reply is stopped while the views are torn down.
        UserInfoHttpHelper.cancelRequest(activity!!)
        super.onDestroy()
    }
}
