/*
 * Base screen that subclasses complete through four abstract hooks: onCreate sets the layout from
 * layoutId(), styles the status bar from statusBarStyle(), then calls initView(). While started it
 * receives EventBus messages on the main thread and handles the logout and login-redirect events.
 * While resumed it reports page timing to StatService under pageName(). On destroy it cancels OkGo
 * requests tagged with this activity and releases the ImmersionBar.
 */
package com.tordavel.app.base

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.baidu.mobstat.StatService
import com.gyf.barlibrary.ImmersionBar
import com.tordavel.app.R
import com.tordavel.app.data.StatusBarStyle
import com.tordavel.app.data.UserInfoManager
import com.tordavel.app.ui.sign.LoginActivity
import com.tordavel.app.utils.EventAction
import com.tordavel.app.utils.EventMessage
import com.lzy.okgo.OkGo
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseActivity : AppCompatActivity() {

    abstract fun layoutId(): Int

    abstract fun initView()

    abstract fun statusBarStyle(): StatusBarStyle

    abstract fun pageName(): String

    private var mImmersionBar: ImmersionBar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId())

        // The bar is styled after setContentView and before initView, so initView runs in an
        // already styled window.
        initImmersionBar()
        initView()
    }

    private fun initImmersionBar() {
        val style = statusBarStyle()
        // Each styled branch resets earlier ImmersionBar settings first. The primary-color styles
        // also fit system windows, so content sits below the colored bar, while the transparent
        // styles draw under it. BYPASSED falls to else and leaves mImmersionBar null, so init and
        // destroy are skipped.
        mImmersionBar = when {
            style == StatusBarStyle.TRANSPARENT_BLACK ->
                ImmersionBar.with(this).reset()
                        .transparentStatusBar()
                        .statusBarDarkFont(true)
            style == StatusBarStyle.TRANSPARENT_WHITE ->
                ImmersionBar.with(this).reset()
                        .transparentStatusBar()
                        .statusBarDarkFont(false)
            style == StatusBarStyle.PRIMARY_COLOR_BLACK ->
                ImmersionBar.with(this).reset()
                        .statusBarColor(R.color.colorPrimary)
                        .statusBarDarkFont(true)
                        .fitsSystemWindows(true)
            style == StatusBarStyle.PRIMARY_COLOR_WHITE ->
                ImmersionBar.with(this).reset()
                        .statusBarColor(R.color.colorPrimary)
                        .statusBarDarkFont(false)
                        .fitsSystemWindows(true)
            else -> null
        }
        mImmersionBar?.init()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEventMessage(event: EventMessage<*>) {
        when (event.code) {
            EventAction.LOGIN_OUT -> {
                // All pending OkGo requests across the app are cancelled, not just this
                // activity's, before logout is called on the user manager.
                OkGo.getInstance().cancelAll()
                UserInfoManager.instance(this).logout()
            }
            EventAction.TO_LOGIN -> startActivity(Intent(this@BaseActivity, LoginActivity::class.java))
            else -> {
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only requests tagged with this activity are stopped here.
        OkGo.getInstance().cancelTag(this@BaseActivity)
        mImmersionBar?.destroy()
    }

    override fun onStart() {
        super.onStart()
        // This is paired with unregister in onStop. EventBus throws if the same subscriber
        // registers twice, so the pair must stay balanced.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onPause() {
        super.onPause()
        StatService.onPageEnd(this, pageName())
        StatService.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        StatService.onPageStart(this, pageName())
        StatService.onResume(this)
    }
}
