/*
 * Hosts seven tab fragments in R.id.content. Each one is built the first time its tab is selected,
 * and after that it is only hidden or shown, so it keeps its state. The login state is read in
 * initView and checked again on every resume. If it changed, the account and snatch fragments are
 * dropped and rebuilt. While the activity is resumed and logged in, it keeps a chat socket open.
 * The socket's unread count is cached here, fragments read it through getUnreadCount, and each
 * change is announced on EventBus.
 */
package com.tordavel.app.ui.main

import android.support.v4.app.Fragment
import android.widget.TextView
import com.tordavel.app.R
import com.tordavel.app.WebSocket.ChatBean
import com.tordavel.app.WebSocket.ServerConnection
import com.tordavel.app.base.BaseActivity
import com.tordavel.app.data.StatusBarStyle
import com.tordavel.app.data.UserInfoManager
import com.tordavel.app.http.api.Host
import com.tordavel.app.ui.circle.CircleFragment
import com.tordavel.app.ui.consult.ConsultFragment
import com.tordavel.app.ui.free.FreeProductFragment
import com.tordavel.app.ui.save.SaveMoneyFragment
import com.tordavel.app.ui.task.TaskProductFragment
import com.tordavel.app.utils.EventAction
import com.tordavel.app.utils.EventMessage
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The tab host opened after log in: trial products, bound accounts, snatch (web), news, coupons,
 * circle and mine. The accounts and snatch tabs need a login and show ToLoginFragment without one.
 */
class MainActivity : BaseActivity() {

    /**
     * These values are positions in both tabs and fragments. Tabs 3, 4 and 6 have no constant, so
     * createFragment uses literals and its else branch for them.
     */
    companion object {
        const val TAB_TASK = 0
        const val TAB_ACCOUNT = 1
        const val TAB_SNATCH = 2
        const val TAB_CIRCLE = 5
    }

    /**
     * The lookup is lazy, so the views are found on first use in initView rather than while the
     * activity is being constructed.
     */
    private val tabs by lazy {
        arrayOf(R.id.tabTask, R.id.tabAccount, R.id.tabSnatch, R.id.tabConsult, R.id.tabSave, R.id.tabCircle, R.id.tabMine)
                .map { findViewById<TextView>(it) }
    }
    /**
     * One slot per tab. A slot is null until its tab is first selected, and again after onResume
     * drops a login-only tab.
     */
    private val fragments = arrayOfNulls<Fragment>(7)
    /**
     * A value of -1 means no tab is shown. selectTab then hides nothing and its same-index check
     * cannot match, which is why onResume resets it to -1 to force a rebuild.
     */
    private var current = -1
    /**
     * createFragment reads this snapshot, and onResume compares the current login state against
     * it.
     */
    private var loggedIn = false
    private var unreadCount = 0
    private var connection: ServerConnection? = null

    /**
     * CreateCircleActivity posts ACTION_CREATE_CIRCLE while this activity is stopped, so this
     * subscriber stays registered for the activity's whole life.
     */
    private val createCircleSubscriber = object {
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onEventMessage(event: EventMessage<*>) {
            // Any other event code is ignored.
            if (event.code == EventAction.ACTION_CREATE_CIRCLE) {
                // selectTab builds the circle fragment if it does not exist yet, so the cast below
                // finds it before refresh is called.
                selectTab(TAB_CIRCLE)
                (fragments[TAB_CIRCLE] as CircleFragment?)?.refresh()
            }
        }
    }

    override fun layoutId(): Int = R.layout.activity_main

    override fun statusBarStyle(): StatusBarStyle = StatusBarStyle.PRIMARY_COLOR_WHITE

    override fun pageName(): String = javaClass.simpleName

    fun getUnreadCount(): Int = unreadCount

    override fun initView() {
        loggedIn = UserInfoManager.instance(this).isLogin()
        // The index from forEachIndexed matches the tab constants because tabs is in the same
        // order.
        tabs.forEachIndexed { index, tab -> tab.setOnClickListener { selectTab(index) } }
        EventBus.getDefault().register(createCircleSubscriber)
        selectTab(TAB_TASK)
    }

    /**
     * Indexes 3 and 4 use literals, and the else branch covers 6 (Mine) and any other index.
     */
    private fun createFragment(index: Int): Fragment = when (index) {
        TAB_TASK -> TaskProductFragment()
        TAB_ACCOUNT -> if (loggedIn) FreeProductFragment() else ToLoginFragment()
        TAB_SNATCH -> if (loggedIn) SnatchFragment() else ToLoginFragment()
        3 -> ConsultFragment()
        4 -> SaveMoneyFragment()
        TAB_CIRCLE -> CircleFragment()
        else -> MineFragment()
    }

    fun selectTab(index: Int) {
        if (index == current) {
            // Tapping the selected trial tab again scrolls its list back to the top.
            if (index == TAB_TASK) {
                EventBus.getDefault().post(EventMessage<Any>(EventAction.ACTION_CLICK_PRODUCT_LIST))
            }
            return
        }
        val transaction = supportFragmentManager.beginTransaction()
        if (current >= 0) {
            // The previously shown fragment is hidden, not removed, so its views and state
            // survive.
            fragments[current]?.let { transaction.hide(it) }
        }
        val fragment = fragments[index]
        if (fragment == null) {
            // The new fragment is added to the container and cached, so later selections only show
            // it.
            fragments[index] = createFragment(index).also { transaction.add(R.id.content, it) }
        } else {
            transaction.show(fragment)
        }
        // The commit runs at once, so the fragment is attached when this returns, and it does not
        // throw if the state was already saved.
        transaction.commitNowAllowingStateLoss()
        // Exactly one tab ends up marked selected.
        tabs.forEachIndexed { i, tab -> tab.isSelected = i == index }
        current = index
    }

    override fun onResume() {
        super.onResume()
        // After logging out or in from a screen above, the login-only tabs are built again.
        val login = UserInfoManager.instance(this).isLogin()
        // Nothing is rebuilt unless the login state actually changed since the last check.
        if (login != loggedIn) {
            loggedIn = login
            val transaction = supportFragmentManager.beginTransaction()
            for (i in arrayOf(TAB_ACCOUNT, TAB_SNATCH)) {
                // Removing both login-dependent fragments makes the next selection call
                // createFragment again with the new loggedIn value.
                fragments[i]?.let { transaction.remove(it) }
                fragments[i] = null
            }
            transaction.commitNowAllowingStateLoss()
            if (current == TAB_ACCOUNT || current == TAB_SNATCH) {
                val index = current
                // Resetting current skips the same-index early return, and nothing gets hidden
                // because the old fragment was already removed.
                current = -1
                selectTab(index)
            }
        }
        // The socket is opened on every resume and closed in onPause, so each resume creates one
        // new connection.
        connectChat()
    }

    /**
     * The chat server's GetChatRoomOnly frame carries the number of unread customer-service
     * messages shown on the Mine tab.
     */
    private fun connectChat() {
        if (!loggedIn) {
            // Logging out clears the badge, and an event is posted only if the count was not
            // already 0.
            setUnreadCount(0)
            return
        }
        // The login sign goes in the query string of the chat host URL.
        connection = ServerConnection(Host.getChatHost() + "?sign=" + UserInfoManager.instance(this).loginSign)
        connection!!.connect(object : ServerConnection.ServerListener {
            override fun onNewMessage(message: ChatBean<*>) {
                if (message.commandType == "GetChatRoomOnly") {
                    // For this command type, the frame's content is read as ContentBean.
                    setUnreadCount((message.content as ChatBean.ContentBean).notReadMessageCount)
                }
            }

            override fun onStatusChange(status: ServerConnection.ConnectionStatus) {
            }
        })
    }

    private fun setUnreadCount(count: Int) {
        // Only changes are posted, so repeated frames carrying the same count send no event.
        if (count != unreadCount) {
            unreadCount = count
            EventBus.getDefault().post(EventMessage<Any>(EventAction.ACTION_UPDATE_CHAT_TIP))
        }
    }

    override fun onPause() {
        super.onPause()
        // This pairs with connectChat in onResume, and clearing the field lets the next resume
        // create a fresh connection.
        connection?.disconnect()
        connection = null
    }

    override fun onBackPressed() {
        // The snatch tab walks its page history first; it returns true when Back is left to us.
        val fragment = fragments[current]
        if (fragment is SnatchFragment && !fragment.onBackPressed()) {
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        // This matches the register call in initView, so the subscriber is removed only when the
        // activity ends.
        EventBus.getDefault().unregister(createCircleSubscriber)
        super.onDestroy()
    }
}
