/*
 * Acts as the splash screen: it requests phone-state and storage permissions, and whichever way
 * they are answered it starts Baidu statistics and refreshes user info for a logged-in user. After
 * a delay it routes to MainActivity or LoginActivity and finishes. onDenied simply reuses
 * onGranted, so both answers take one path. The delayed routing sits on a main-looper Handler that
 * onDestroy clears.
 */
package com.tordavel.app.ui.main

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import com.baidu.mobstat.StatService
import com.tordavel.app.R
import com.tordavel.app.base.BaseActivity
import com.tordavel.app.bean.httpresp.UserInfo
import com.tordavel.app.data.StatusBarStyle
import com.tordavel.app.data.UserInfoManager
import com.tordavel.app.http.HttpHelper.UserInfoHttpHelper
import com.tordavel.app.http.callback.JsonCallback
import com.tordavel.app.ui.sign.LoginActivity
import com.tordavel.app.utils.acp.Acp
import com.tordavel.app.utils.acp.AcpListener
import com.tordavel.app.utils.acp.AcpOptions
import com.lzy.okgo.model.Response

class WelcomeActivity : BaseActivity(),AcpListener  {
    override fun pageName(): String = javaClass.simpleName

    // Holds the pending routing, so that leaving the splash within the delay drops it.
    private val handler = Handler(Looper.getMainLooper())

    override fun initView() {
        // Both permissions are requested together, and routing starts from onGranted, or from
        // onDenied as when granted.
        Acp.getInstance(this).request(
            AcpOptions.Builder().setPermissions(
                android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            ).build(), this
        )
    }

    override fun onGranted() {
        initBaiduStatus()
        getUserInfo()
        // Routing waits 2000 ms (2 s) after permissions are answered. Login state is read when the
        // delay fires, so it is not decided here.
        handler.postDelayed(object : Runnable {
            override fun run() {
                val userInfoManager = UserInfoManager.instance(this@WelcomeActivity)
                if (userInfoManager.isLogin()) {
                    startActivity(Intent(this@WelcomeActivity, MainActivity::class.java))
                } else {
                    startActivity(Intent(this@WelcomeActivity, LoginActivity::class.java))
                }
                finish()
            }
        }, 2000)
    }

    /**
     * The denied list is not inspected; whatever is refused, startup continues exactly as when
     * everything is granted.
     */
    override fun onDenied(permissions: MutableList<String>) {
        onGranted()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token clears every pending callback and message on this handler, and the routing
        // runnable is the only thing this class posts to it.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Fetches user info only for a logged-in user; the routing runnable does not wait for this
     * request and reads the login state on its own.
     */
    fun getUserInfo(){
        val userInfoManager = UserInfoManager.instance(this)
        if (userInfoManager.isLogin()){
            UserInfoHttpHelper.userinfo(this, object : JsonCallback<UserInfo>() {
                override fun onLogicSuccess(response: UserInfo) {

                }
                override fun onError(response: Response<UserInfo>?) {

                }
            })
        }
    }

    fun initBaiduStatus(){
        try {
            val appInfo = this.packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            // Reads the channel name from the BaiduMobAd_CHANNEL meta-data entry of this app's
            // manifest, which is why GET_META_DATA is passed.
            val channelName = appInfo?.metaData?.get("BaiduMobAd_CHANNEL") as String
            StatService.setAppChannel(this, channelName, true)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // Statistics start outside the try, so they still begin when the package lookup throws
        // NameNotFoundException.
        StatService.start(this)
    }

    override fun statusBarStyle(): StatusBarStyle {
        return StatusBarStyle.PRIMARY_COLOR_WHITE
    }
    override fun layoutId(): Int = R.layout.activity_welcome

}
