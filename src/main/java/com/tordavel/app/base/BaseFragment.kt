package com.tordavel.app.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.baidu.mobstat.StatService
import com.tordavel.app.utils.EventMessage
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Subclasses supply the layout, a page name for the StatService page statistics, and initData,
 * which runs once the view exists.
 */
abstract class BaseFragment : Fragment() {

    abstract fun layout(): Int

    abstract fun pageName(): String

    abstract fun initData()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(layout(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
    }

    /**
     * Events arrive on the main thread, between onStart and onStop. Login-out and to-login are left
     * to the host activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEventMessage(event: EventMessage<*>) {
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onPause() {
        super.onPause()
        StatService.onPageEnd(activity, pageName())
    }

    override fun onResume() {
        super.onResume()
        StatService.onPageStart(activity, pageName())
    }
}
