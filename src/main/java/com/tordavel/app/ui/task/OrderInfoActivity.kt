/*
 * Shows one order, fetched by the id passed in the intent, and reloads it on every resume, after a
 * cancel and when the countdown ends. Each successful fetch stops any running countdown, stores
 * the result in orderDetail and redraws the fixed fields and then the state-dependent status text
 * and buttons. In state 0 a LastTimeCounter posts the remaining time over EventBus each second,
 * and onEventMessage writes it into the status text. The button handlers read orderDetail, so they
 * depend on a fetch having completed.
 */
package com.tordavel.app.ui.task

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.tordavel.app.R
import com.tordavel.app.base.BaseActivity
import com.tordavel.app.bean.httpresp.BaseResponse
import com.tordavel.app.bean.httpresp.OrderDetail
import com.tordavel.app.data.IntentArgumentKey
import com.tordavel.app.data.StatusBarStyle
import com.tordavel.app.http.HttpHelper.UserProductHttpHelper
import com.tordavel.app.http.callback.DialogCallback
import com.tordavel.app.utils.EventAction
import com.tordavel.app.utils.EventMessage
import com.tordavel.app.utils.TimeSwitch
import com.blankj.utilcode.util.ToastUtils

import org.greenrobot.eventbus.EventBus

class OrderInfoActivity : BaseActivity(){

    /**
     * Read once in initView; stays 0 when the intent carries no such extra.
     */
    private var orderId:Long = 0L

    /**
     * Set only when state 0 is drawn with time left, and replaced on each such redraw.
     */
    private var lastTimeCounter : LastTimeCounter ? = null

    /**
     * Stops the running countdown, if any, so an old timer does not keep posting ticks beside a
     * new one or after the page is gone.
     */
    private fun cancelTimeCounter(){
        if(null != lastTimeCounter){
            try {
                lastTimeCounter?.cancel()
            } catch (ex: Exception){
                ex.printStackTrace()
            }
        }
    }

    /**
     * Cancelled before super so the timer stops posting events once the activity is being torn
     * down.
     */
    override fun onDestroy() {
        cancelTimeCounter()
        super.onDestroy()
    }

    override fun statusBarStyle(): StatusBarStyle = StatusBarStyle.PRIMARY_COLOR_WHITE

    override fun layoutId(): Int = R.layout.activity_order_info

    override fun pageName(): String = this.localClassName

    /**
     * Refetching here reloads the order when the user returns from the pages the buttons open.
     */
    override fun onResume() {
        super.onResume()
        getOrderDetail()
    }

    override fun initView() {
        orderId = intent.getLongExtra(IntentArgumentKey.KEY_INTENT_LONG_PRODUCT,0L)

        findViewById<TextView>(R.id.btnBack).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.btnDetail).setOnClickListener {
            val intent = Intent(this,TaskProductDetailActivity::class.java)
            var bundle = Bundle()
            // Uses the non-null assertion, so a tap before the first fetch succeeds throws.
            bundle.putLong(IntentArgumentKey.KEY_INTENT_LONG_PRODUCT,orderDetail!!.productId)
            intent.putExtras(bundle)
            startActivity(intent)
        }

        findViewById<TextView>(R.id.btnAction).setOnClickListener {
            // States 0 and 1 open the order-input page for the product; -1, -2 and -3 delete the
            // order; state 2 matches no branch, and its button is hidden anyway.
            when(orderDetail!!.state){
                0, 1 -> {
                    val intent = Intent(this,InputOrderInfoActivity::class.java)
                    intent.putExtra(InputOrderInfoActivity.INTENT_OBJ_PRODUCT,orderDetail!!.productId)
                    startActivity(intent)
                }
                -1, -2, -3 -> {
                    // On success the order no longer exists, so the page closes instead of
                    // reloading.
                    UserProductHttpHelper.deleteOrder(this,orderDetail!!.orderId,object : DialogCallback<BaseResponse>(this,"正在删除订单..."){
                        override fun onLogicSuccess(response: BaseResponse) {
                            ToastUtils.showShort("删除成功")
                            finish()
                        }
                    })
                }
            }
        }

        findViewById<TextView>(R.id.btnCancelOrder).setOnClickListener {
            // After cancelling, the detail is reloaded so the status text and buttons follow the
            // server's new state.
            UserProductHttpHelper.cancelOrder(this,orderDetail!!.orderId,object : DialogCallback<BaseResponse>(this,"正在放弃订单..."){
                override fun onLogicSuccess(response: BaseResponse) {
                    ToastUtils.showShort("已放弃订单")
                    getOrderDetail()
                }
            })
        }

    }

    /**
     * Latest fetched order data; null until the first successful fetch.
     */
    private var orderDetail : OrderDetail.DataBean ? = null

    internal fun getOrderDetail(){
        UserProductHttpHelper.orderDetail(this,orderId,object : DialogCallback<OrderDetail>(this){
            override fun onLogicSuccess(response: OrderDetail) {
                // Cancelled before redrawing; setStateInfo starts a fresh timer only if the order
                // is still in state 0 with time left.
                cancelTimeCounter()
                orderDetail = response.data
                updateUi()
            }
        })
    }

    private fun updateUi(){
        setBaseInfo()
        setStateInfo()

    }

    /**
     * Counter ticks carry milliseconds left, divided by 1000 before formatting, so 3,725,000 ms is
     * formatted as 3725 seconds. A value of 0, posted by onFinish, takes the else branch and
     * reloads the order to pick up its new state.
     */
    override fun onEventMessage(event: EventMessage<*>) {
        super.onEventMessage(event)
        when(event.code){
            EventAction.ACTION_LAST_TIME_COUNTER -> {
                val lastTime = event.data as Long
                if(lastTime > 0){
                    val strTime = TimeSwitch.secondsToTime(lastTime/1000,"HH:mm:ss")
                    val tvState = findViewById<TextView>(R.id.tvState)
                    tvState.text = "${strTime}未填写自动放弃订单"
                }else{
                    getOrderDetail()
                }
            }
        }
    }

    private fun setBaseInfo(){
        // The first image URL is used as the cover picture.
        findViewById<SimpleDraweeView>(R.id.imgCover).setImageURI(orderDetail!!.imageUrls[0])
        findViewById<TextView>(R.id.tvProductTitle).text = orderDetail!!.title
        // The service money is shown in two separate views with the same value.
        findViewById<TextView>(R.id.tvServerMoney).text = "￥${orderDetail!!.serviceMoney.toString()}"
        findViewById<TextView>(R.id.tvServerMoney2).text = "￥${orderDetail!!.serviceMoney.toString()}"
        findViewById<TextView>(R.id.tvMoney).text = "￥${orderDetail!!.money.toString()}"
        findViewById<TextView>(R.id.tv_order_number).text = orderDetail!!.orderNumber

        findViewById<TextView>(R.id.tv_shop_name).text = orderDetail!!.shopName

    }

    /**
     * Sets, per state, the status text, the action button's label, background and text colour, and
     * whether the cancel button shows.
     */
    private fun setStateInfo(){
        when(orderDetail!!.state){
            0 -> {
                findViewById<TextView>(R.id.btnAction).text = "填写订单号"
                findViewById<TextView>(R.id.btnAction).setBackgroundResource(R.drawable.bg_common_button)
                findViewById<TextView>(R.id.btnAction).setTextColor(0xFFFFFFFF.toInt())
                // writeLastTime is in seconds here and is multiplied by 1000 for the timer, so 600
                // seconds gives a 600,000 ms countdown ticking once a second.
                val strTime = TimeSwitch.secondsToTime(orderDetail!!.writeLastTime,"HH:mm:ss")
                findViewById<TextView>(R.id.tvState).text = "${strTime}未填写自动放弃订单"
                findViewById<TextView>(R.id.btnCancelOrder).visibility = View.VISIBLE
                if(orderDetail!!.writeLastTime > 0){
                    lastTimeCounter = LastTimeCounter(orderDetail!!.writeLastTime*1000)
                    lastTimeCounter?.start()
                }
            }
            1 -> {
                // Remaining seconds in days; less than one day shows as one
                var inDays = (orderDetail!!.waitSuccessLastTime)/(24.00f*3600.00f)
                if(inDays >= 0 && inDays < 1){
                    inDays = 1.0f
                }
                findViewById<TextView>(R.id.tvState).text = "审核中，预计${inDays.toInt()}天后解冻下单费和补贴"
                findViewById<TextView>(R.id.btnAction).text = "修改订单"
                findViewById<TextView>(R.id.btnAction).setBackgroundResource(R.drawable.bg_white_button)
                findViewById<TextView>(R.id.btnAction).setTextColor(0xFF000000.toInt())
                // The modify button is shown only while editNum is 0, so an order can be edited
                // only before its first edit.
                if(orderDetail!!.editNum > 0){
                    findViewById<TextView>(R.id.btnAction).visibility = View.GONE
                }else{
                    findViewById<TextView>(R.id.btnAction).visibility = View.VISIBLE
                }
                findViewById<TextView>(R.id.btnCancelOrder).visibility = View.GONE
            }
            // Completed orders offer no action and no cancel.
            2 -> {
                findViewById<TextView>(R.id.tvState).text = "订单完成，下单费解冻到余额并获得佣金"
                findViewById<TextView>(R.id.btnAction).visibility = View.GONE
                findViewById<TextView>(R.id.btnAction).setBackgroundResource(R.drawable.bg_white_button)
                findViewById<TextView>(R.id.btnAction).setTextColor(0xFF000000.toInt())
                findViewById<TextView>(R.id.btnCancelOrder).visibility = View.GONE
            }
            -1 -> {
                // States -1, -2 and -3 set up the button identically as a delete action and differ
                // only in the status text.
                findViewById<TextView>(R.id.tvState).text = "订单已放弃，超时未填写订单号"
                findViewById<TextView>(R.id.btnAction).text = "删除"
                findViewById<TextView>(R.id.btnAction).setBackgroundResource(R.drawable.bg_white_button)
                findViewById<TextView>(R.id.btnAction).setTextColor(0xFF000000.toInt())
                findViewById<TextView>(R.id.btnCancelOrder).visibility = View.GONE
            }
            -2 -> {
                findViewById<TextView>(R.id.tvState).text = "已被取消资格"
                findViewById<TextView>(R.id.btnAction).text = "删除"
                findViewById<TextView>(R.id.btnAction).setBackgroundResource(R.drawable.bg_white_button)
                findViewById<TextView>(R.id.btnAction).setTextColor(0xFF000000.toInt())
                findViewById<TextView>(R.id.btnCancelOrder).visibility = View.GONE
            }
            -3 -> {
                findViewById<TextView>(R.id.tvState).text = "订单已放弃"
                findViewById<TextView>(R.id.btnAction).text = "删除"
                findViewById<TextView>(R.id.btnAction).setBackgroundResource(R.drawable.bg_white_button)
                findViewById<TextView>(R.id.btnAction).setTextColor(0xFF000000.toInt())
                findViewById<TextView>(R.id.btnCancelOrder).visibility = View.GONE
            }
        }

    }

    // Posts the remaining time over EventBus every second, and 0 when finished
    class LastTimeCounter(millisInFuture: Long) : CountDownTimer(millisInFuture, 1000) {
        override fun onFinish() {
            // Posting 0 at the end makes the receiver reload the order rather than show a time.
            EventBus.getDefault().post(EventMessage<Long>(EventAction.ACTION_LAST_TIME_COUNTER, 0))
        }

        override fun onTick(millisUntilFinished: Long) {
            // Called about every 1000 ms with the milliseconds still remaining.
            EventBus.getDefault().post(EventMessage<Long>(EventAction.ACTION_LAST_TIME_COUNTER, millisUntilFinished))
        }
    }
}
