/*
 * Binds each TaskProductList.DataBean to one row of the view_task_prodcut_list layout through
 * BaseQuickAdapter, which calls convert for each row it shows. convert reads the views cached by
 * the nested ViewHolder, fills price, title and cover, then switches the row between a preview
 * state and a live state by the item's flags. A tap on a row starts TaskProductDetailActivity with
 * the product id in a Bundle, using the Context passed to the constructor.
 */
package com.tordavel.app.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.tordavel.app.R
import com.tordavel.app.bean.httpresp.TaskProductList
import com.tordavel.app.data.IntentArgumentKey
import com.tordavel.app.ui.task.TaskProductDetailActivity

class TaskProductListAdapter(private var context: Context, data: ArrayList<TaskProductList.DataBean>) :
        BaseQuickAdapter<TaskProductList.DataBean, TaskProductListAdapter.ViewHolder>(R.layout.view_task_prodcut_list, data) {
    @SuppressLint("SetTextI18n")
    override fun convert(holder: ViewHolder?, item: TaskProductList.DataBean?) {
        // Holder and item are force-unwrapped, so a null from the base adapter throws here; the
        // price is a yuan sign followed by the toString form of serviceMoney.
        holder!!.tvMoney.text = "￥" + item!!.serviceMoney.toString()
        holder.tvTitle.text = item.title
        // Only the first URL is shown, so imageUrls must hold at least one entry or the index
        // throws.
        holder.imgCover.setImageURI(item.imageUrls[0])

        // Rows are reused, so each branch sets visibility explicitly; without both, a recycled row
        // would keep the previous item's state.
        if (item.isShowType) {
            holder.layout_type.visibility = View.VISIBLE
        } else {
            holder.layout_type.visibility = View.GONE
        }
        // Pre-heat items show the next assign time in place of the money section and get the time
        // icon; all others show money and the hot icon.
        if (item.isPreHeat) {
            holder.layout_net_time.visibility = View.VISIBLE
            holder.layout_service_money.visibility = View.GONE
            holder.tvNetTime.text = item.nextAssignTime
            holder.tvType.text = "试用预告"
            setDrawableLeft(holder.tvType, R.mipmap.time_icon)

        } else {
            holder.layout_net_time.visibility = View.GONE
            holder.layout_service_money.visibility = View.VISIBLE
            holder.tvServiceMoney.text = "￥" + item.money.toString()
            holder.tvType.text = "正在热抢"
            setDrawableLeft(holder.tvType, R.mipmap.hot_icon)
        }

        // The listener is replaced on every bind, so a click always opens the item currently bound
        // to this row.
        holder.item.setOnClickListener {
            val intent = Intent(this@TaskProductListAdapter.context, TaskProductDetailActivity::class.java)
            val  bundle= Bundle()
            bundle.putLong(IntentArgumentKey.KEY_INTENT_LONG_PRODUCT, item.getProductId())
            intent.putExtras(bundle)
            context.startActivity(intent)

        }
    }

    /**
     * Sets the drawable at its intrinsic size on the left, 16 pixels from the text, and clears the
     * other compound drawables.
     */
    private fun setDrawableLeft(textView: TextView, id: Int) {
        val img = context.resources.getDrawable(id)
        val spacePixel = 16
        textView.compoundDrawablePadding = spacePixel
        textView.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null)
    }

    /**
     * Each child view is looked up once when the holder is created, so convert only reads fields;
     * a cast fails if the layout lacks an id or holds another view type.
     */
    class ViewHolder(view: View) : BaseViewHolder(view) {
        var tvMoney: TextView = view.findViewById(R.id.tvMoney) as TextView
        var tvServiceMoney: TextView = view.findViewById(R.id.tvServiceMoney) as TextView
        var tvTitle: TextView = view.findViewById(R.id.tvTitle) as TextView
        var imgCover: SimpleDraweeView = view.findViewById(R.id.imgCover) as SimpleDraweeView
        var item: LinearLayout = view.findViewById(R.id.item) as LinearLayout
        var layout_net_time: LinearLayout = view.findViewById(R.id.layout_net_time) as LinearLayout
        var layout_service_money: LinearLayout = view.findViewById(R.id.layout_service_money) as LinearLayout
        var tvType: TextView = view.findViewById(R.id.tvType) as TextView
        var layout_type: LinearLayout = view.findViewById(R.id.layout_type) as LinearLayout
        var tvNetTime: TextView = view.findViewById(R.id.tvNetTime) as TextView
    }
}
