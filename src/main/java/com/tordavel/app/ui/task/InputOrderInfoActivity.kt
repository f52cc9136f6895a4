/*
 * Collects order details for a task product and sends them to the server. The screen reads a
 * product id from its intent, loads the product detail, fills in the header and then sets up the
 * form according to the order type. For order type 3, the shop name must pass a server check
 * before the order number field and OK button are unlocked. OK validates the inputs, then posts
 * the shop name and order number and closes the screen on success. The shared state is
 * taskProductDetail, set by the detail callback; until it is set, neither button reaches the
 * server.
 */
package com.tordavel.app.ui.task

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.tordavel.app.R
import com.tordavel.app.base.BaseActivity
import com.tordavel.app.bean.httpresp.BaseResponse
import com.tordavel.app.bean.httpresp.TaskProductDetail
import com.tordavel.app.data.StatusBarStyle
import com.tordavel.app.http.HttpHelper.ProductHttpHelper
import com.tordavel.app.http.HttpHelper.UserProductHttpHelper
import com.tordavel.app.http.callback.DialogCallback
import com.tordavel.app.http.callback.JsonCallback
import com.tordavel.app.utils.ToastUtil

class InputOrderInfoActivity : BaseActivity() {
    /**
     * Taken from the intent extra, or 0 when the extra is absent, and sent unchanged in the detail
     * request.
     */
    private var productId: Long = 0
    /**
     * Stays null until getProductDetailInfo succeeds; the !! uses further down rely on being
     * reached only after that.
     */
    private var taskProductDetail: TaskProductDetail.DataBean? = null

    companion object {
        /**
         * Intent extra key; callers must store the product id as a Long, since it is read with
         * getLongExtra.
         */
        val INTENT_OBJ_PRODUCT = "INTENT_OBJ_PRODUCT"
    }

    override fun layoutId(): Int = R.layout.activity_input_order_info
    override fun pageName(): String = localClassName
    override fun statusBarStyle(): StatusBarStyle = StatusBarStyle.PRIMARY_COLOR_WHITE

    override fun initView() {
        productId = intent.getLongExtra(INTENT_OBJ_PRODUCT, 0)

        findViewById<TextView>(R.id.btnBack).setOnClickListener {
            finish()
        }

        // An empty shop name shows a toast; a click before the detail has loaded does nothing,
        // because the check needs the detail's productId.
        findViewById<TextView>(R.id.btn_check_shop_name).setOnClickListener {
            val etShopName = findViewById<EditText>(R.id.et_shop_name)
            val userShopInput = etShopName.text.toString()
            if (userShopInput.isEmpty()) {
                ToastUtil.getInstance().show("请填写店铺名称")
            } else if (taskProductDetail != null) {
                checkShopName(userShopInput)
            }
        }

        findViewById<TextView>(R.id.btn_ok).setOnClickListener {
            // Nothing is checked or submitted until the detail has loaded.
            if (taskProductDetail == null) return@setOnClickListener
            // For order types other than 3, the shop name stays an empty string and is still sent
            // in the submit request.
            var shopNameInput = ""
            if (taskProductDetail!!.orderType == 3) {
                val etShopName = findViewById<EditText>(R.id.et_shop_name)
                shopNameInput = etShopName.text.toString()
                if (shopNameInput.isEmpty()) {
                    ToastUtil.getInstance().show("请填写店铺名称")
                    return@setOnClickListener
                }
            }

            // The order number is required for every order type.
            val etOrderNumber = findViewById<EditText>(R.id.et_order_number)
            val orderNumberInput = etOrderNumber.text.toString()
            if (orderNumberInput.isEmpty()) {
                ToastUtil.getInstance().show("请填写订单编号")
                return@setOnClickListener
            }

            postOderNumber(shopNameInput, orderNumberInput)
        }

        getProductDetailInfo()
    }

    /**
     * Called only from the detail success callback, so taskProductDetail is set here; every other
     * order type gets the order number field and OK button unlocked at once.
     */
    private fun setInputOrderLayoutUi() {
        // Order type 3 needs the shop name verified before the order number can be entered
        if (taskProductDetail!!.orderType == 3) {
            val laShopName = findViewById<LinearLayout>(R.id.layout_shop_name)
            laShopName.visibility = View.VISIBLE
            val etOrderNumber = findViewById<EditText>(R.id.et_order_number)
            etOrderNumber.isEnabled = false
            val btnOk = findViewById<TextView>(R.id.btn_ok)
            btnOk.isEnabled = false
        } else {
            val laShopName = findViewById<LinearLayout>(R.id.layout_shop_name)
            laShopName.visibility = View.GONE
            val etOrderNumber = findViewById<EditText>(R.id.et_order_number)
            etOrderNumber.isEnabled = true
            val btnOk = findViewById<TextView>(R.id.btn_ok)
            btnOk.isEnabled = true
        }
    }

    /**
     * Sends the productId from the loaded detail, not the intent's productId field. On success,
     * the check button is disabled and relabelled so the name can't be checked again, and focus
     * moves to the order number; only the success case is handled here.
     */
    private fun checkShopName(shopName: String) {
        UserProductHttpHelper.checkShopName(
            this, shopName, taskProductDetail!!.productId,
            object : JsonCallback<BaseResponse>() {
                override fun onLogicSuccess(response: BaseResponse) {
                    val etOrderNumber = findViewById<EditText>(R.id.et_order_number)
                    etOrderNumber.isEnabled = true

                    val btnOk = findViewById<TextView>(R.id.btn_ok)
                    btnOk.isEnabled = true

                    val btnCheckShopName = findViewById<TextView>(R.id.btn_check_shop_name)
                    btnCheckShopName.isEnabled = false
                    btnCheckShopName.text = "已验证"

                    ToastUtil.getInstance().show("验证通过，请填写淘宝订单号")
                    findViewById<EditText>(R.id.et_order_number).requestFocus()
                }
            }
        )
    }

    /**
     * A progress dialog is shown while the request runs; on success a toast appears and the
     * activity finishes.
     */
    private fun postOderNumber(shopName: String, orderNumber: String) {
        UserProductHttpHelper.postOrderNumber(
            this, taskProductDetail!!.productId, shopName, orderNumber,
            object : DialogCallback<BaseResponse>(this, "正在提交...") {
                override fun onLogicSuccess(response: BaseResponse) {
                    ToastUtil.getInstance().show("提交成功，请等待审核")
                    finish()
                }
            }
        )
    }

    private fun getProductDetailInfo() {
        ProductHttpHelper.getTaskProductDetail(
            this, productId,
            object : DialogCallback<TaskProductDetail>(this) {
                override fun onLogicSuccess(response: TaskProductDetail) {
                    // Stored before the views are filled, because setInputOrderLayoutUi and both
                    // click handlers read this field.
                    taskProductDetail = response.data

                    findViewById<TextView>(R.id.tvProductTitle).text = taskProductDetail!!.title
                    findViewById<SimpleDraweeView>(R.id.imgCover).setImageURI(taskProductDetail!!.imageUrls[0])
                    // The text is the yen sign followed by serviceMoney's toString, so a value of
                    // 12.5 shows as ￥12.5.
                    findViewById<TextView>(R.id.tvMoney).text = "￥" + taskProductDetail!!.serviceMoney.toString()

                    setInputOrderLayoutUi()
                }
            }
        )
    }
}
