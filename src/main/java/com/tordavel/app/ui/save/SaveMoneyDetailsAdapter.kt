/*
 * Fills each row of the detail list by loading that entry's img URL into the row's single image
 * with Glide, bound to the activity. The list it is given is the one the activity clears and
 * refills, so its notifyDataSetChanged calls redraw these rows.
 */
package com.tordavel.app.ui.save

import android.app.Activity
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tordavel.app.R
import com.tordavel.app.bean.httpresp.SaveMoneyGoodsDetail

class SaveMoneyDetailsAdapter(var activity: Activity, datas: ArrayList<SaveMoneyGoodsDetail.DataBean>) :
        BaseQuickAdapter<SaveMoneyGoodsDetail.DataBean, SaveMoneyDetailsAdapter.DataViewHolder>(R.layout.item_save_money_details, datas){

    override fun convert(holder: DataViewHolder?, data: SaveMoneyGoodsDetail.DataBean?) {
        // If the holder or the entry is null, the row is left as it was.
        if (holder != null && data != null){
            Glide.with(activity).load(data.img).into(holder.imgProductDetail)
        }
    }

    class DataViewHolder(view: View) : BaseViewHolder(view){
        /**
         * Found once when the holder is created, then reused each time the row is bound again.
         */
        var imgProductDetail: ImageView = view.findViewById(R.id.imgProductDetail)
    }
}
