/*
 * Binds each coupon goods record to a list item built from item_save_money: the title, a sold
 * count, a square image sized to half the screen width, a struck-through list price and the price
 * after the coupon. Tapping the item opens SaveMoneyDetailActivity with the record passed as the
 * "data" extra.
 */
package com.tordavel.app.ui.save

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.util.DisplayMetrics
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tordavel.app.R
import com.tordavel.app.bean.httpresp.SaveMoneyGoodsData.TbkDgItemCouponGetResponseBean.ResultsBean.TbkCouponBean
import com.tordavel.app.widget.CustomRoundAngleImageView
import net.lucode.hackware.magicindicator.buildins.UIUtil

/**
 * 省钱Adapter
 */
class SaveMoneyAdapter(
    var activity: Activity,
    datas: ArrayList<TbkCouponBean>
) : BaseQuickAdapter<TbkCouponBean, SaveMoneyAdapter.DataViewHolder?>(R.layout.item_save_money, datas) {

    override fun convert(holder: DataViewHolder?, data: TbkCouponBean?) {
        // A null holder or record leaves the row unbound.
        holder?:return
        data?:return
        holder.tvTitle.text = data.title
        // Sold count is issued coupons minus remaining ones, e.g. 1000 − 760 gives "240人购买".
        holder.tvSaleNum.text = "${data.coupon_total_count - data.coupon_remain_count}人购买"
        setViewParams(holder.ivAvatar)
        var goodsPic = data.pict_url
        // A URL starting with "/" is treated as scheme-relative, so "https:" is prefixed before
        // Glide loads it.
        if (goodsPic.substring(0, 1) == "/") {
            goodsPic = "https:" + goodsPic
        }
        Glide.with(activity).load(goodsPic).into(holder.ivAvatar)
        holder.tvPrice.text = "￥${data.zk_final_price}"
        holder.tvPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG // 得到TextView的画笔对象
        val couponInfo = data.coupon_info
        // The coupon amount is the text after "减" up to but excluding the last character, e.g.
        // "满20元减5元" yields "5".
        val couponStart = couponInfo.indexOf("减") + 1
        val couponEnd = data.coupon_info.length - 1
        val coupon = couponInfo.substring(couponStart, couponEnd)
        // With zk_final_price 19.9 and coupon 5, this shows "￥14.90".
        holder.tvServerMoney.text = "￥" + String.format("%.2f", (data.zk_final_price.toFloat() - coupon.toFloat()))
        holder.item.setOnClickListener {
            val intent = Intent(activity, SaveMoneyDetailActivity::class.java)
            intent.putExtra("data", data)
            activity.startActivity(intent)
        }
    }

    private fun setViewParams(view: View) {
        val manager = activity.windowManager
        val outMetrics = DisplayMetrics()
        manager.defaultDisplay.getMetrics(outMetrics)
        val width = outMetrics.widthPixels
        val params = view.layoutParams
        // Width and height are equal, making the image square, e.g. 1080 px wide at density 3
        // gives 540 − 54 = 486 px.
        params.width = width / 2 - UIUtil.dip2px(activity, 18.0)
        params.height = width / 2 - UIUtil.dip2px(activity, 18.0)
        view.layoutParams = params
    }

    /**
     * Child views are looked up once, when the holder is created, and reused on every bind.
     */
    class DataViewHolder(view: View) : BaseViewHolder(view) {
        var ivAvatar: CustomRoundAngleImageView = view.findViewById(R.id.ivAvatar)
        var tvTitle: TextView = view.findViewById(R.id.tvTitle)
        var tvSaleNum: TextView = view.findViewById(R.id.tvSaleNum)
        var item: LinearLayout = view.findViewById(R.id.item)
        var tvServerMoney: TextView = view.findViewById(R.id.tvServerMoney)
        var tvPrice: TextView = view.findViewById(R.id.tvPrice)
    }

}
