/*
 * Shows one trial task product and drives its apply, shop-name check and order-number submission
 * flow. getProductDetailInfo loads the detail on start, on pull-to-refresh, after each action and
 * when a countdown reaches zero. Each successful load stores the detail in taskProductDetail,
 * stops any running countdown and redraws the screen through setUi. The isIsApply flag splits the
 * screen into an applied state, with steps, a platform button and an order-number popup, and a
 * not-applied state, with a grab button or a countdown to the next assignment. Countdowns run in
 * LastTimeCounter, which posts EventBus events tagged with their countdown type; onEventMessage
 * turns them into tip text or a reload.
 */
package com.tordavel.app.ui.task

import android.os.CountDownTimer
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.blankj.utilcode.util.IntentUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.facebook.drawee.view.SimpleDraweeView
import com.tordavel.app.R
import com.tordavel.app.base.BaseActivity
import com.tordavel.app.bean.httpresp.BaseResponse
import com.tordavel.app.bean.httpresp.TaskProductDetail
import com.tordavel.app.data.IntentArgumentKey
import com.tordavel.app.data.PackageName
import com.tordavel.app.data.StatusBarStyle
import com.tordavel.app.http.HttpHelper.ProductHttpHelper
import com.tordavel.app.http.HttpHelper.UserProductHttpHelper
import com.tordavel.app.http.callback.DialogCallback
import com.tordavel.app.http.callback.JsonCallback
import com.tordavel.app.utils.EventAction
import com.tordavel.app.utils.EventMessage
import com.tordavel.app.utils.InputMethodUtils
import com.tordavel.app.utils.TimeSwitch
import com.tordavel.app.utils.ToastUtil
import com.tordavel.app.utils.WebViewSettingUtils
import org.greenrobot.eventbus.EventBus

class TaskProductDetailActivity : BaseActivity() {

    /**
     * Read from the launching intent and sent unchanged with every request; it is 0 when the extra
     * is missing.
     */
    private var productId: Long = 0

    /**
     * Null until the first successful load. Every UI method and click handler reads it with !!, so
     * they rely on a load having finished first.
     */
    private var taskProductDetail: TaskProductDetail.DataBean? = null

    /**
     * The current countdown. A new one is created only after cancelTimeCounter, so at most one
     * timer posts ticks at a time.
     */
    private var lastTimeCounter: LastTimeCounter? = null

    /**
     * Tag for the deadline to fill in the order number. onEventMessage compares
     * TimeCountActionData.type against it.
     */
    val FROM_TYPE_EXECUT=1

    /**
     * Tag for the countdown until the next assignment opens. onEventMessage handles any type other
     * than FROM_TYPE_EXECUT as this one.
     */
    var FROM_TYPE_TRAILER=2

    override fun pageName(): String {
        return this.javaClass.simpleName
    }

    override fun statusBarStyle(): StatusBarStyle {
        return StatusBarStyle.PRIMARY_COLOR_WHITE
    }

    override fun layoutId(): Int {
        return R.layout.activity_product_detail_v2
    }

    /**
     * Listeners are attached before the first load returns, so a tap can arrive while
     * taskProductDetail is still null.
     */
    override fun initView() {
        productId = intent.getLongExtra(IntentArgumentKey.KEY_INTENT_LONG_PRODUCT, 0)

        setListener()

        getProductDetailInfo()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the timer so it no longer posts tick events after the screen is destroyed.
        cancelTimeCounter()
    }

    /**
     * Errors from cancel are printed and swallowed. The field keeps the cancelled timer, which
     * later calls simply cancel again.
     */
    private fun cancelTimeCounter() {
        if (lastTimeCounter != null) {
            try {
                lastTimeCounter!!.cancel()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

        }
    }

    /**
     * Shared reload used by initView, pull-to-refresh, postOderNumber, applyProduct,
     * startEndTimeCounter and expired countdowns.
     */
    private fun getProductDetailInfo() {
        ProductHttpHelper.getTaskProductDetail(this, productId, object : DialogCallback<TaskProductDetail>(this) {
            override fun onLogicSuccess(response: TaskProductDetail) {
                taskProductDetail = response.data

                // Stops the old countdown before setUi can start a new one from the freshly loaded
                // remaining times.
                cancelTimeCounter()
                setUi()
            }

            override fun onFinish() {
                super.onFinish()
                // Clears the pull-to-refresh spinner when the request ends. The null check covers
                // a layout that has no swipeRefreshLayout.
                if (findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout) != null) {
                    findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                }
            }
        })
    }

    private fun setListener() {
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener { getProductDetailInfo() }

        //返回
        findViewById<TextView>(R.id.btnBack).setOnClickListener { finish() }

        //申请
        findViewById<TextView>(R.id.btnApply).setOnClickListener {
            // One button, two jobs. After applying, it opens the order-number popup, freshly
            // reset, and raises the keyboard on the shop-name field. Before applying, it sends the
            // apply request.
            if (taskProductDetail!!.isIsApply) {
                //填写订单号
                setInputOrderLayoutUi()
                findViewById<LinearLayout>(R.id.layout_input_order).visibility = View.VISIBLE
                InputMethodUtils.show(this, findViewById(R.id.et_shop_name))
            } else {
                applyProduct()
            }
        }

        //关闭提交订单号弹窗
        findViewById<ImageView>(R.id.btnDialogClose).setOnClickListener {
            findViewById<LinearLayout>(R.id.layout_input_order).visibility = View.GONE
            InputMethodUtils.hide(this, findViewById(R.id.et_shop_name))
        }

        //确认提交订单号
        findViewById<TextView>(R.id.btn_ok).setOnClickListener {
            // shopName stays empty unless orderType is 3. In that case the shop name is required;
            // the order number is required for every type.
            var shopName = ""
            if (taskProductDetail!!.orderType == 3) {
                shopName = findViewById<EditText>(R.id.et_shop_name).text.toString()
                if (shopName.isEmpty()) {
                    ToastUtil.getInstance().show("请填写店铺名称")
                    return@setOnClickListener
                }
            }

            val orderNumber = findViewById<EditText>(R.id.et_order_number).text.toString()
            if (orderNumber.isEmpty()) {
                ToastUtil.getInstance().show("请填写订单编号")
                return@setOnClickListener
            }

            postOderNumber(shopName, orderNumber)

        }

        //验证店铺名称
        findViewById<TextView>(R.id.btn_check_shop_name).setOnClickListener {
            // Only checks that the field is non-empty. checkShopName then unlocks order-number
            // entry when the server accepts the name.
            val shopName = findViewById<EditText>(R.id.et_shop_name).text.toString()
            if (shopName.isEmpty()) {
                ToastUtil.getInstance().show("请填写店铺名称")
                return@setOnClickListener
            }

            checkShopName(shopName)
        }

        //打开购物平台
        findViewById<TextView>(R.id.btn_open_taobao).setOnClickListener { openPlatformApp() }


        //点击弹窗区域关闭弹窗
        findViewById<LinearLayout>(R.id.layout_input_order).setOnClickListener {
            // Tapping the popup's background area closes it the same way the close button does.
            findViewById<LinearLayout>(R.id.layout_input_order).visibility = View.GONE
            InputMethodUtils.hide(this, findViewById(R.id.et_shop_name))
        }

    }

    /**
     * 填写订单号
     */
    private fun postOderNumber(shopName: String, orderNumber: String) {
        // On success, hides the popup and the apply and open buttons and shows a waiting tip, then
        // reloads so setTipsUi redraws from the server's order state.
        UserProductHttpHelper.postOrderNumber(this, productId, shopName, orderNumber, object : DialogCallback<BaseResponse>(this, "正在提交...") {
            override fun onLogicSuccess(response: BaseResponse) {
                ToastUtil.getInstance().show("提交成功，请等待审核")
                findViewById<LinearLayout>(R.id.layout_input_order).visibility = View.GONE
                findViewById<TextView>(R.id.tvTip).text = "审核中，预计9天后解冻下单费和补贴"
                findViewById<TextView>(R.id.btnApply).visibility = View.GONE
                findViewById<TextView>(R.id.btn_open_taobao).visibility = View.GONE

                getProductDetailInfo()
            }
        })
    }

    /**
     * 验证店铺名称
     */
    private fun checkShopName(shopName: String) {
        // Uses JsonCallback rather than DialogCallback. On success, it unlocks the order-number
        // field and the OK button and disables the verify button. On a logic error, it only shows
        // tv_shop_error, so the order-number entry stays locked.
        UserProductHttpHelper.checkShopName(this, shopName, productId, object : JsonCallback<BaseResponse>() {
            override fun onLogicSuccess(response: BaseResponse) {
                //验证通过
                findViewById<EditText>(R.id.et_order_number).isEnabled = true
                findViewById<TextView>(R.id.btn_ok).isEnabled = true
                findViewById<TextView>(R.id.tv_shop_error).visibility = View.GONE
                findViewById<TextView>(R.id.btn_check_shop_name).isEnabled = false
                findViewById<TextView>(R.id.btn_check_shop_name).text = "已验证"
                ToastUtil.getInstance().show("验证通过，请填写订单号")

                findViewById<EditText>(R.id.et_order_number).requestFocus()
            }

            override fun onLogicError(response: BaseResponse) {
                super.onLogicError(response)
                findViewById<TextView>(R.id.tv_shop_error).visibility = View.VISIBLE
            }
        })

    }

    /**
     * 申请试用
     */
    private fun applyProduct() {
        // The reload sits in onFinish rather than onLogicSuccess, so it runs when the request ends
        // and not only after a success toast.
        UserProductHttpHelper.applyTaskTrial(this, productId, object : DialogCallback<BaseResponse>(this, "正在申请") {
            override fun onLogicSuccess(response: BaseResponse) {
                Toast.makeText(this@TaskProductDetailActivity, "恭喜抢到试用名额", Toast.LENGTH_SHORT).show()
            }

            override fun onFinish() {
                super.onFinish()
                getProductDetailInfo()
            }
        })
    }

    /**
     * Later calls overwrite visibility set by earlier ones. setTipsUi resets layout_step from
     * isIsApply after setStepInfoUi may have hidden it, and setOpenBtnUi sets btn_open_taobao
     * last.
     */
    private fun setUi() {
        setBaseInfoUi()
        setStepInfoUi()
        setTipsUi()
        setInputOrderLayoutUi()
        setDescriptionUi()
        setOpenBtnUi()
    }

    private fun setOpenBtnUi() {
        // The platform button is visible only after applying, matching what setTipsUi sets for the
        // same flag.
        if (taskProductDetail!!.isIsApply) {
            findViewById<TextView>(R.id.btn_open_taobao).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.btn_open_taobao).visibility = View.GONE
        }

        val text = "打开" + taskProductDetail!!.taskPlatformName
        findViewById<TextView>(R.id.btn_open_taobao).text = text
    }

    private fun openPlatformApp() {
        var packageName: String

        // Picks the launch package by a substring match on the platform name. A name matching none
        // of the three falls back to PackageName.TB.
        if (taskProductDetail!!.taskPlatformName.contains("淘宝")) {
            packageName = PackageName.TB
        } else if (taskProductDetail!!.taskPlatformName.contains("京东")) {
            packageName = PackageName.JD
        } else if (taskProductDetail!!.taskPlatformName.contains("拼多多")) {
            packageName = PackageName.PDD
        } else {
            packageName = PackageName.TB
        }

        // Launch failures, such as the app not being installed, are caught and shown as a toast
        // naming the platform.
        try {
            startActivity(IntentUtils.getLaunchAppIntent(packageName))
        } catch (ex: Exception) {
            ex.printStackTrace()
            ToastUtils.showShort("您的手机还未安装" + taskProductDetail!!.taskPlatformName + "APP")
        }

    }

    private fun setDescriptionUi() {
        WebViewSettingUtils.set(findViewById(R.id.webView))
        // Renders the description as HTML with no base URL, after WebViewSettingUtils configures
        // the view.
        findViewById<WebView>(R.id.webView).loadDataWithBaseURL(null, "" + taskProductDetail!!.description, "text/html", "UTF-8", null)
    }

    /**
     * Runs on every reload and every time the popup opens. It clears both fields, re-enables
     * verification, hides the error text and locks the order number and OK.
     */
    private fun setInputOrderLayoutUi() {
        findViewById<TextView>(R.id.btn_check_shop_name).isEnabled = true

        findViewById<TextView>(R.id.btn_check_shop_name).text = "验证"
        findViewById<EditText>(R.id.et_shop_name).setText("")
        findViewById<EditText>(R.id.et_order_number).setText("")
        findViewById<TextView>(R.id.tv_shop_error).visibility = View.GONE

        findViewById<EditText>(R.id.et_order_number).isEnabled = false
        findViewById<TextView>(R.id.btn_ok).isEnabled = false

        // For orderType 3, the order number and OK stay locked until checkShopName succeeds. Other
        // types hide the shop row and unlock them right away.
        if (taskProductDetail!!.orderType == 3) {
            findViewById<LinearLayout>(R.id.layout_shop_name).visibility = View.VISIBLE

            findViewById<EditText>(R.id.et_order_number).isEnabled = false
            findViewById<TextView>(R.id.btn_ok).isEnabled = false
        } else {
            findViewById<LinearLayout>(R.id.layout_shop_name).visibility = View.GONE
            findViewById<EditText>(R.id.et_order_number).isEnabled = true
            findViewById<TextView>(R.id.btn_ok).isEnabled = true
        }
    }

    private fun setBaseInfoUi() {
        // Uses the first image URL, so imageUrls must hold at least one entry.
        findViewById<SimpleDraweeView>(R.id.imgCover).setImageURI(taskProductDetail!!.imageUrls[0])
        findViewById<TextView>(R.id.tvTitle).text = taskProductDetail!!.title
        // The header shows serviceMoney, while tvServiceMoney in setTipsUi shows money.
        findViewById<TextView>(R.id.tvMoney).text = "￥" + taskProductDetail!!.serviceMoney
    }

    private fun setTipsUi() {
        if (taskProductDetail!!.isIsApply) {
            findViewById<TextView>(R.id.tvServiceMoney).text = "￥" + taskProductDetail!!.money
            findViewById<LinearLayout>(R.id.layout_net_time).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layout_service_money).visibility = View.VISIBLE
            findViewById<TextView>(R.id.btnApply).visibility = View.VISIBLE
            findViewById<TextView>(R.id.btnApply).text = "填写订单号"

            findViewById<LinearLayout>(R.id.layout_no_apply).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layout_step).visibility = View.VISIBLE
            findViewById<TextView>(R.id.btn_open_taobao).visibility = View.VISIBLE

            // The fill-order button stays only while orderState is 0; any other state hides it.
            if (taskProductDetail!!.orderState == 0) {
                findViewById<TextView>(R.id.btnApply).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.btnApply).visibility = View.GONE
            }

            when (taskProductDetail!!.orderState) {
                2//已完成
                -> findViewById<TextView>(R.id.tvTip).text = "订单完成，下单费解冻到余额并获得佣金"

                1 //审核中
                -> {
                    // Divides by the number of seconds in a day. For example, 200000 gives 2.31
                    // and shows 2. 30000 gives 0.35, which falls in 0..1 and is raised to 1, so a
                    // wait under a day reads as one day.
                    var day = taskProductDetail!!.waitSuccessLastTime / (60 * 60 * 24.0f)
                    if (day in 0.0f..1.0f) {
                        day = 1.0f
                    }
                    findViewById<TextView>(R.id.tvTip).text = "审核中，预计" + day.toInt() + "天后解冻下单费和补贴"
                }
                0//待完成
                -> startEndTimeCounter()
                -1
                -> findViewById<TextView>(R.id.tvTip).text = "超时未填写订单号"

                -2 ->

                    findViewById<TextView>(R.id.tvTip).text = "订单已被取消资格"
                -3 ->

                    findViewById<TextView>(R.id.tvTip).text = "订单已放弃"

                else -> {
                }
            }

        } else {
            // Not applied. isIsExecuting means grabbing is open now; otherwise the screen shows
            // the next assignment time and a countdown to it.
            if (taskProductDetail!!.isIsExecuting) {
                //正在抢试用
                findViewById<TextView>(R.id.btnApply).visibility = View.VISIBLE
                findViewById<TextView>(R.id.btnApply).text = "立即抢试用"

                findViewById<TextView>(R.id.tvTip).text = "下单完成后返还下单费和获得补贴"
                findViewById<TextView>(R.id.tvServiceMoney).text = "￥" + taskProductDetail!!.money

                findViewById<LinearLayout>(R.id.layout_net_time).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layout_service_money).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.btnApply).visibility = View.GONE
                findViewById<TextView>(R.id.tvNetTime).text = taskProductDetail!!.nextAssignTime
                findViewById<LinearLayout>(R.id.layout_net_time).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.layout_service_money).visibility = View.GONE

                //倒计时
                cancelTimeCounter()
                // Converts seconds to milliseconds; for example, 90 gives a 90000 ms countdown. No
                // timer starts when the value is 0 or less.
                if (taskProductDetail!!.nextAssignLastTime > 0) {
                    lastTimeCounter = LastTimeCounter(taskProductDetail!!.nextAssignLastTime * 1000, FROM_TYPE_TRAILER)
                    lastTimeCounter!!.start()
                }
            }
            // Runs for both not-applied branches. It hides the steps and the platform button and
            // shows the not-applied block.
            findViewById<LinearLayout>(R.id.layout_no_apply).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layout_step).visibility = View.GONE
            findViewById<TextView>(R.id.btn_open_taobao).visibility = View.GONE
        }
    }

    /**
     * Builds the steps from orderType. Type 1 shows two text steps with no image. Types 3 and 4
     * show three steps plus the product image and shop name. Any other type hides layout_step.
     */
    private fun setStepInfoUi() {
        val stepImage = findViewById<ImageView>(R.id.step_image)
        Glide.with(stepImage.context).load(taskProductDetail!!.taskImageUrl)
                .apply(RequestOptions().placeholder(R.drawable.bg_imageview_placeholder)
                        .error(R.drawable.bg_imageview_placeholder)).into(stepImage)

        if (taskProductDetail!!.orderType == 1) {
            //淘口令
            findViewById<TextView>(R.id.tvStep1).text = "第一步：复制淘口令“" + taskProductDetail!!.taoPassword + "”"
            findViewById<TextView>(R.id.tvStep2).text = "第二步：打开" + taskProductDetail!!.taskPlatformName + "跳转商品详情"
            findViewById<TextView>(R.id.tvStep3).visibility = View.GONE
            findViewById<ImageView>(R.id.step_image).visibility = View.GONE
        } else if (taskProductDetail!!.orderType == 3) {
            //模拟搜索下单
            findViewById<TextView>(R.id.tvStep1).text = "第一步：使用" + taskProductDetail!!.taskPlatformName + "搜索关键字“" + taskProductDetail!!.taskSearchKeyword + "”"
            findViewById<TextView>(R.id.tvStep2).text = "第二步：找到以下商品"
            val searchImage = findViewById<ImageView>(R.id.step_image)
            Glide.with(searchImage.context).load(taskProductDetail!!.taskImageUrl)
                    .apply(RequestOptions().placeholder(R.drawable.bg_imageview_placeholder)
                            .error(R.drawable.bg_imageview_placeholder)).into(searchImage)
            findViewById<ImageView>(R.id.step_image).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvStep3).text = "第三步：核对店铺名称“" + taskProductDetail!!.taskShopName + "”下单"
        } else if (taskProductDetail!!.orderType == 4) {
            //口令链接下单
            findViewById<TextView>(R.id.tvStep1).text = "第一步：复制淘口令“" + taskProductDetail!!.taoPassword + "”去淘宝"
            findViewById<TextView>(R.id.tvStep2).text = "第二步：进入口令链接，找到以下商品"
            val linkImage = findViewById<ImageView>(R.id.step_image)
            Glide.with(linkImage.context).load(taskProductDetail!!.taskImageUrl)
                    .apply(RequestOptions().placeholder(R.drawable.bg_imageview_placeholder)
                            .error(R.drawable.bg_imageview_placeholder)).into(linkImage)
            findViewById<ImageView>(R.id.step_image).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvStep3).text = "第三步：核对店铺名称“" + taskProductDetail!!.taskShopName + "”下单"
        } else {
            findViewById<LinearLayout>(R.id.layout_step).visibility = View.GONE
        }
    }


    /**
     * 开始下单结束倒计时
     */
    private fun startEndTimeCounter() {
        // Starts a timer only when the user has applied, orderGetTime is non-empty and orderState
        // is 0. If writeLastTime has run out (0 or less), it reloads the detail instead of
        // counting.
        cancelTimeCounter()

        if (taskProductDetail!!.isIsApply)

            if (!taskProductDetail!!.orderGetTime.isNullOrEmpty())

                if (taskProductDetail!!.orderState == 0)

                    if (taskProductDetail!!.writeLastTime > 0) {
                        lastTimeCounter = LastTimeCounter(taskProductDetail!!.writeLastTime * 1000, FROM_TYPE_EXECUT)
                        lastTimeCounter!!.start()
                    } else {
                        getProductDetailInfo()
                    }
    }

    /**
     * Ticks every 1000 ms. It holds no reference to the activity and reaches it only through
     * EventBus events that carry its from tag. onFinish posts time 0, which the handler treats as
     * expired.
     */
    class LastTimeCounter(millisInFuture: Long, var from: Int) : CountDownTimer(millisInFuture, 1000) {

        override fun onTick(millisUntilFinished: Long) {
            EventBus.getDefault().post(EventMessage(
                    EventAction.ACTION_LAST_TIME_COUNTER,
                    TimeCountActionData(from, millisUntilFinished)))
        }

        override fun onFinish() {
            EventBus.getDefault().post(EventMessage(
                    EventAction.ACTION_LAST_TIME_COUNTER,
                    TimeCountActionData(from, 0)))
        }
    }

    /**
     * Event payload: which countdown posted it (type) and the remaining milliseconds (time).
     */
    class TimeCountActionData(var type: Int, var time: Long)

    override fun onEventMessage(event: EventMessage<*>) {
        super.onEventMessage(event)

        if (event.code == EventAction.ACTION_LAST_TIME_COUNTER) {
            // The cast assumes that every event with this action code carries a
            // TimeCountActionData.
            val data = event.data as TimeCountActionData
            val millisUntilFinished = data.time


            if (data.type == FROM_TYPE_EXECUT) {

                if (millisUntilFinished > 0) {
                    // Converts milliseconds to whole seconds before formatting; for example,
                    // 3725000 becomes 3725.
                    val lastTime = TimeSwitch.secondsToTime(millisUntilFinished / 1000, "HH:mm:ss")
                    findViewById<TextView>(R.id.tvTip).text = lastTime + "未填写自动放弃订单"

                } else {
                    // Time 0 comes from the timer's onFinish. The reload cancels this timer and
                    // lets setUi decide what comes next.
                    getProductDetailInfo()
                }

            } else {

                if (millisUntilFinished > 0) {
                    // Uses a format with a day field, since the wait for the next assignment can
                    // exceed 24 hours.
                    findViewById<TextView>(R.id.tvTip).text = "距开抢时间还有：" +TimeSwitch.secondsToTime(millisUntilFinished / 1000, "d天 HH:mm:ss" )

                } else {
                    // Once the countdown expires, the reload redraws the not-applied state, which
                    // may now offer the grab button.
                    getProductDetailInfo()
                }
            }

        }
    }

}
