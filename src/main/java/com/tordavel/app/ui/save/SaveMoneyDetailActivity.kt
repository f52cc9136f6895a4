/*
 * Shows one coupon item, passed in the intent extra "data", with its picture, title, sold count,
 * original price, price after the coupon and end time, plus a list of detail images fetched over
 * the network. initView reads the extra and fills the header through setViews; loadData then runs
 * on every resume and on pull-to-refresh. loadData refills the details list that the adapter also
 * holds, so new rows appear without building a new adapter. Tapping receive checks that the
 * PackageName.TB app is installed and opens the coupon link in it; if it is not installed, the
 * store page is opened instead. data must be set in initView before loadData or getCoupon run,
 * because both dereference it with !!.
 */
package com.tordavel.app.ui.save

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Paint
import android.net.Uri
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.tordavel.app.R
import com.tordavel.app.base.BaseActivity
import com.tordavel.app.bean.httpresp.SaveMoneyGoodsData
import com.tordavel.app.bean.httpresp.SaveMoneyGoodsDetail
import com.tordavel.app.data.PackageName
import com.tordavel.app.data.StatusBarStyle
import com.tordavel.app.http.HttpHelper.TbkHttpHelper
import com.tordavel.app.http.callback.JsonCallback
import com.tordavel.app.utils.ToastUtil
import kotlinx.android.synthetic.main.activity_save_money_detail.*

import net.lucode.hackware.magicindicator.buildins.UIUtil

class SaveMoneyDetailActivity:BaseActivity() {
    private var adapter: SaveMoneyDetailsAdapter?=null
    override fun layoutId(): Int {
        return R.layout.activity_save_money_detail
    }
    override fun statusBarStyle(): StatusBarStyle {
        return StatusBarStyle.PRIMARY_COLOR_WHITE
    }

    override fun pageName(): String {
        return javaClass.simpleName
    }

    override fun onResume() {
        super.onResume()
        loadData()
    }
    override fun initView() {
        btnBack.setOnClickListener { finish() }
        tvReceive.setOnClickListener {
            getCoupon()
        }
        swipeRefreshLayout.setOnRefreshListener { loadData() }
        // Must succeed before onResume calls loadData; if the extra is absent, the cast to a
        // non-null type throws.
        data=intent.getSerializableExtra("data") as SaveMoneyGoodsData.TbkDgItemCouponGetResponseBean.ResultsBean.TbkCouponBean
        setViews()
    }

    /**
     * The same list object goes to the adapter, so it is only cleared and refilled, never
     * reassigned.
     */
    private var details=ArrayList<SaveMoneyGoodsDetail.DataBean>()
    private fun setViews(){
        adapter= SaveMoneyDetailsAdapter(this,details)
        recyclerView.adapter=adapter
        recyclerView.layoutManager=LinearLayoutManager(this)
        setGoodsPic(ivAvatar,data!!.pict_url)
        tvTitle.text=data!!.title
        // Sold count is total minus remaining: 1000 issued with 250 left shows "750人购买".
        tvSaleNum.text=""+(data!!.coupon_total_count-data!!.coupon_remain_count)+"人购买"
        tvPrice.text=data!!.zk_final_price
        tvPrice.paint.flags= Paint.STRIKE_THRU_TEXT_FLAG
        // coupon_info holds the discount amount between "减" and its last character
        val lessMoney=data!!.coupon_info.substring(data!!.coupon_info.indexOf("减")+1,data!!.coupon_info.length-1)
        // With zk_final_price "39.90" and lessMoney "10", this shows "￥29.90"; both strings must
        // parse as floats.
        tvServerMoney.text="￥"+java.lang.String.format("%.2f",data!!.zk_final_price.toFloat()-lessMoney.toFloat())
        tvMoney.text="￥"+lessMoney
        tvEndTime.text=data!!.coupon_end_time
    }
    private fun loadData(){
        TbkHttpHelper.getTbkGoodsDetails(this, data!!.item_url, object : JsonCallback<SaveMoneyGoodsDetail>() {

            override fun onLogicSuccess(response: SaveMoneyGoodsDetail) {
                // An empty result keeps the rows already shown instead of clearing them.
                if (!response.data.isEmpty()) {
                    details.clear()
                    details.addAll(response.data)
                    adapter!!.notifyDataSetChanged()
                }
            }

            override fun onFinish() {
                super.onFinish()
                // Looks the layout up again before stopping the spinner, so nothing is touched if
                // it is gone.
                if (findViewById<View>(R.id.swipeRefreshLayout) != null)
                    findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
            }
        })
    }
    private fun getCoupon(){
        // On false, checkPackage may already have opened the store page, so nothing more is done
        // here.
        if (checkPackage(PackageName.TB))
        {
            var intent: Intent = Intent()
            intent.action = Intent.ACTION_VIEW
            val url = data!!.coupon_click_url
            // Swapping the scheme to "taobao" opens the link in the Taobao app; only the leading
            // "https" is replaced.
            intent.data = Uri.parse(url.replaceFirst(Regex("^https"),"taobao"))
            startActivity(intent)
        }
    }

    private fun checkPackage(tb_pkg_name: String?): Boolean {
        // A null or empty name returns false without a lookup and without opening the store.
        if (tb_pkg_name == null || "" == tb_pkg_name)
            return false
        try
        {
            // Finding the package counts as installed; a missing one throws NameNotFoundException
            // and is handled below.
            packageManager.getApplicationInfo(tb_pkg_name,
                    PackageManager.GET_UNINSTALLED_PACKAGES)
            return true
        }
        catch (e: PackageManager.NameNotFoundException)
        {
            // When the app is missing, opens its store page (with no store, says the app is
            // missing) and returns false, so getCoupon starts nothing further.
            val uri = Uri.parse("market://details?id=$tb_pkg_name")
            val it = Intent(Intent.ACTION_VIEW, uri)
            try {
                startActivity(it)
            } catch (e: ActivityNotFoundException) {
                ToastUtil.getInstance().show("您未安装手机淘宝")
            }
        }

        return false
    }
    private var data: SaveMoneyGoodsData.TbkDgItemCouponGetResponseBean.ResultsBean.TbkCouponBean?=null
    private fun setGoodsPic(view: ImageView, url:String) {
        val metrics= DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        val widthPixels=metrics.widthPixels
        val layoutParams=view.layoutParams
        // The picture is a square as wide as the screen less 24dp: a 1080px screen at density 3
        // gives 1080 - 72 = 1008px per side.
        layoutParams.width=widthPixels-UIUtil.dip2px(this,24.0)
        layoutParams.height=widthPixels-UIUtil.dip2px(this,24.0)
        view.layoutParams=layoutParams
        var url=url
        // A URL that starts with "/", such as "//host/pic.jpg", gets "https:" put in front so
        // Glide can load it.
        if (url.substring(0,1)=="/")
            url="https:"+url
        Glide.with(this).load(url).into(view)
    }
}
