/*
 * Shows a delivery-address form and saves it through AddressHttpHelper, either adding a new
 * address or updating the one passed in. initView fills the form from the intent extra when there
 * is one, which also sets isEdit; otherwise address starts as an empty DataBean. The region comes
 * from pickRegion's chained dialogs, each list loaded by the id of the previous pick, and is
 * written into address only after the fourth pick. save copies the text fields into the same bean,
 * checks them in a fixed order and shows the first one that is missing.
 */
package com.tordavel.app.ui.address

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.tordavel.app.R
import com.tordavel.app.base.BaseActivity
import com.tordavel.app.bean.httpresp.BaseResponse
import com.tordavel.app.bean.httpresp.MyAddress
import com.tordavel.app.data.StatusBarStyle
import com.tordavel.app.http.HttpHelper.AddressHttpHelper
import com.tordavel.app.http.callback.DialogCallback
import me.zenvatra.locationaddressparser.AddressParse
import me.zenvatra.locationaddressparser.LocalName

/**
 * Adds an address, or edits the one passed by [start]. The region is picked in four steps:
 * province, city, area and street.
 */
class AddressAddActivity : BaseActivity() {

    companion object {
        private const val EXTRA_ADDRESS = "address"

        @JvmStatic
        fun start(activity: Activity, bean: MyAddress.DataBean?) {
            val intent = Intent(activity, AddressAddActivity::class.java)
            // With a null bean no extra is set, so the screen opens in add mode.
            bean?.let { intent.putExtra(EXTRA_ADDRESS, it) }
            activity.startActivity(intent)
        }
    }

    /**
     * In edit mode this is the bean from the intent, so fields not on the form are sent back as
     * received.
     */
    private var address = MyAddress.DataBean()
    /**
     * Decides in save whether updateMyAddress or addMyAddress is called.
     */
    private var isEdit = false

    override fun layoutId(): Int = R.layout.activity_address_add

    override fun statusBarStyle(): StatusBarStyle = StatusBarStyle.PRIMARY_COLOR_WHITE

    override fun pageName(): String = javaClass.simpleName

    override fun initView() {
        (intent.getSerializableExtra(EXTRA_ADDRESS) as MyAddress.DataBean?)?.let {
            address = it
            isEdit = true
            // Only edit mode changes the title; adding keeps the layout's own title.
            findViewById<TextView>(R.id.tvTitle).text = "编辑收货地址"
            findViewById<EditText>(R.id.edName).setText(it.name)
            findViewById<EditText>(R.id.edPhone).setText(it.mobile)
            findViewById<EditText>(R.id.edAddress).setText(it.address)
            // The region has no input field, so its text is built from the bean.
            showRegion()
        }
        findViewById<TextView>(R.id.btnBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvRegion).setOnClickListener { pickRegion() }
        findViewById<TextView>(R.id.btnSave).setOnClickListener { save() }
    }

    private fun showRegion() {
        // The parts are joined with no separator; for example province "A", city "B", area "C" and
        // street "D" show as "ABCD".
        findViewById<TextView>(R.id.tvRegion).text = address.province + address.city + address.area + address.street
    }

    private fun pickRegion() {
        val parse = AddressParse(this)
        // Each pick opens the next dialog. Leaving any dialog early keeps the old region, because
        // the bean is written only inside the innermost step.
        choose("选择省份", parse.provinces) { province ->
            choose("选择城市", parse.getCities(province.id)) { city ->
                choose("选择区县", parse.getAreas(city.id)) { area ->
                    choose("选择街道", parse.getTowns(area.id)) { town ->
                        address.province = province.name
                        address.city = city.name
                        address.area = area.name
                        address.street = town.name
                        showRegion()
                    }
                }
            }
        }
    }

    /**
     * The dialog shows names and returns the LocalName at the tapped index; both come from the
     * same list, so the indexes match.
     */
    private fun choose(title: String, items: List<LocalName>, picked: (LocalName) -> Unit) {
        AlertDialog.Builder(this).setTitle(title)
                .setItems(items.map { it.name }.toTypedArray()) { _, which -> picked(items[which]) }
                .show()
    }

    private fun save() {
        // Fields are trimmed, so text of spaces alone counts as empty.
        address.name = findViewById<EditText>(R.id.edName).text.toString().trim()
        address.mobile = findViewById<EditText>(R.id.edPhone).text.toString().trim()
        address.address = findViewById<EditText>(R.id.edAddress).text.toString().trim()
        // Checks run in this order and only the first failure is shown. The region is tested by
        // street alone because all four parts are set together.
        val missing = when {
            address.name.isEmpty() -> "请输入收货人姓名"
            address.mobile.isEmpty() -> "请输入手机号码"
            address.street.isNullOrEmpty() -> "请选择所在地区"
            address.address.isEmpty() -> "请输入详细地址"
            else -> null
        }
        if (missing != null) {
            Toast.makeText(this, missing, Toast.LENGTH_SHORT).show()
            return
        }
        val callback = object : DialogCallback<BaseResponse>(this, "正在保存...") {
            override fun onLogicSuccess(response: BaseResponse) {
                Toast.makeText(this@AddressAddActivity, "保存成功", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
        // Both calls share one callback, so success shows a toast and closes the screen in either
        // mode.
        if (isEdit) {
            AddressHttpHelper.updateMyAddress(this, address, callback)
        } else {
            AddressHttpHelper.addMyAddress(this, address, callback)
        }
    }
}
