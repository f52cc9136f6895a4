/*
 * Binds task product orders to list rows, choosing each row's status text and action button from
 * the order's isIsShop flag and numeric state. A Timer and a Handler form a one-second countdown
 * for state-0 orders. Binding a state-0 row schedules one tick, which lowers every state-0 order's
 * writeLastTime and refreshes the list on the main thread. That refresh rebinds the rows and
 * schedules the next tick. The action button either deletes the order through
 * UserProductHttpHelper and drops it from datas, or opens InputOrderInfoActivity. Tapping the row
 * opens OrderInfoActivity for the order.
 */
package com.tordavel.app.adapter

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.tordavel.app.R
import com.tordavel.app.bean.httpresp.BaseResponse
import com.tordavel.app.bean.httpresp.UserTaskProductOrder
import com.tordavel.app.data.IntentArgumentKey
import com.tordavel.app.http.HttpHelper.UserProductHttpHelper
import com.tordavel.app.http.callback.DialogCallback
import com.tordavel.app.ui.task.InputOrderInfoActivity
import com.tordavel.app.ui.task.OrderInfoActivity
import com.tordavel.app.utils.TimeSwitch

import java.util.Timer
import java.util.TimerTask

class TaskProductOderListAdapter(
  var activity: Activity,
  var datas: ArrayList<UserTaskProductOrder.DataBean>
)
  : BaseQuickAdapter<UserTaskProductOrder.DataBean, TaskProductOderListAdapter.DataViewHolder>(
  R.layout.view_user_task_product_order,
  datas
) {

  /**
   * Holds at most one pending tick, because each state-0 bind cancels this timer before putting a
   * new one in its place.
   */
  private var timer: Timer = Timer()
  /**
   * Built without an explicit Looper, so it uses the thread that creates the adapter. The
   * message's what value is never read: any message rebinds every row, which restarts the
   * countdown if a state-0 row is still bound.
   */
  private var handler: Handler = object : Handler() {
    override fun handleMessage(msg: Message?) {
      super.handleMessage(msg)
      notifyDataSetChanged()
    }
  }

  /**
   * When the holder or the order is null, the row is left exactly as it was last bound.
   */
  override fun convert(holder: DataViewHolder?, data: UserTaskProductOrder.DataBean?) {

    // 更新界面

    if (holder != null && data != null) {
      holder.tvTitle.text = data.title
      holder.imgCover.setImageURI(data.imageUrls[0])
      // Prefixes the service money with the yuan sign, e.g. 12.5 shows as "￥12.5".
      holder.tvCommissionMoney.text = "￥${data.serviceMoney}"

      // A reused row may come from a completed order, whose icon shows and whose button is hidden.
      holder.iconComplete.visibility = View.GONE
      holder.btnAction.visibility = View.VISIBLE
      // The flag is checked before state, so a flagged order shows as closed with a delete button
      // whatever its state.
      if (data.isIsShop) {
        holder.tvState.text = "订单异常已关闭"
        holder.btnAction.text = "删除"
        holder.btnAction.setBackgroundResource(R.drawable.bg_white_button)
        holder.btnAction.setTextColor(Color.BLACK)
      } else {
        when (data.state) {
          -3  -> {
            holder.tvState.text = "订单已放弃"
            holder.btnAction.text = "删除"
            holder.btnAction.setBackgroundResource(R.drawable.bg_white_button)
            holder.btnAction.setTextColor(Color.BLACK)
          }
          -2  -> {
            holder.tvState.text = "已被取消资格"
            holder.btnAction.text = "删除"
            holder.btnAction.setBackgroundResource(R.drawable.bg_white_button)
            holder.btnAction.setTextColor(Color.BLACK)
          }
          -1  -> {
            holder.tvState.text = "订单已放弃，超时未填写订单号"
            holder.btnAction.text = "删除"
            holder.btnAction.setBackgroundResource(R.drawable.bg_white_button)
            holder.btnAction.setTextColor(Color.BLACK)
          }
          0   -> {
            holder.btnAction.text = "填写订单号"
            holder.btnAction.setBackgroundResource(R.drawable.bg_common_button)
            holder.btnAction.setTextColor(Color.WHITE)
            // The remaining seconds go to TimeSwitch with an hours:minutes:seconds pattern, so the
            // text changes each time the tick decrements them.
            val time = TimeSwitch.secondsToTime(data.writeLastTime, "HH:mm:ss")
            holder.tvState.text = "${time}未填写自动放弃订单"

            // 一秒后减少剩余时间并刷新列表
            val timerTask1 = object : TimerTask() {
              override fun run() {
                // Runs on the timer thread, so the list refresh is handed to the handler, since
                // views may only be touched on the main thread.
                // Only the last bound state-0 row keeps a pending tick, so it counts down them all.
                for (row in datas) if (row.state == 0) row.writeLastTime -= 1
                handler.sendEmptyMessage(1)
              }
            }
            // A cancelled Timer can't take new tasks, so it is replaced.
            timer.cancel()
            timer = Timer()
            // A one-shot delay, not a repeating schedule: the countdown goes on only while
            // refreshes keep binding a state-0 row, and it stops once none is left.
            timer.schedule(timerTask1, 1000)
          }
          1   -> {
            // Converts seconds to days. For example, 172800 gives 2.0 and shows 2 days, 43200
            // gives 0.5 and is raised to 1, and 129600 gives 1.5, which toInt truncates to 1.
            var day: Float = data.waitSuccessLastTime / (60 * 60 * 24).toFloat()
            if (day >= 0 && day < 1) {
              day = 1f
            }
            holder.tvState.text = "审核中，预计${day.toInt()}天后解冻下单费和补贴"
            holder.btnAction.text = "修改订单"
            holder.btnAction.setBackgroundResource(R.drawable.bg_white_button)
            holder.btnAction.setTextColor(Color.BLACK)
            // Once the order has been edited at least once, the modify button is hidden, so only
            // an unedited order can be changed.
            if (data.editNum > 0) {
              holder.btnAction.visibility = View.GONE
            } else {
              holder.btnAction.visibility = View.VISIBLE
            }
          }
          2   -> {
            holder.tvState.text = "订单完成，下单费解冻到余额并获得佣金"
            holder.iconComplete.visibility = View.VISIBLE
            // The button is hidden here, so its label is left as it was from an earlier bind.
            holder.btnAction.visibility = View.GONE
            holder.btnAction.setBackgroundResource(R.drawable.bg_white_button)
            holder.btnAction.setTextColor(Color.BLACK)
          }
        }
      }

      // Set again on every bind so the listener captures this row's current order; a recycled row
      // would otherwise act on the order it showed before.
      holder.btnAction.setOnClickListener(object : View.OnClickListener {
        override fun onClick(it: View) {

          if (data.isIsShop) {
            UserProductHttpHelper.deleteOrder(activity, data.orderId, object : DialogCallback<BaseResponse>(
              activity,
              "正在删除..."
            ) {
              override fun onLogicSuccess(response: BaseResponse) {
                ToastUtils.showShort("删除成功")
                // Removes the order from datas, the list the timer task also walks, and then
                // redraws the list without it.
                datas.remove(data)
                notifyDataSetChanged()
              }
            })
          } else {
            // States not listed, such as 2, have no branch, so a click on them does nothing.
            when (data.state) {
              -3, -2, -1 -> {
                // 删除订单
                UserProductHttpHelper.deleteOrder(activity, data.orderId, object : DialogCallback<BaseResponse>(
                  activity,
                  "正在删除..."
                ) {
                  override fun onLogicSuccess(response: BaseResponse) {
                    ToastUtils.showShort("删除成功")
                    datas.remove(data)
                    notifyDataSetChanged()
                  }
                })
              }
              0, 1       -> {
                // 修改订单
                val intent = Intent(activity, InputOrderInfoActivity::class.java)
                // Passes the product id, not the order id, so the input screen is keyed by
                // product.
                intent.putExtra(InputOrderInfoActivity.INTENT_OBJ_PRODUCT, data.productId)
                activity.startActivity(intent)
              }
            }
          }

        }
      })

      holder.item.setOnClickListener(object : View.OnClickListener {
        override fun onClick(it: View) {
          val intent = Intent(activity, OrderInfoActivity::class.java)
          val bundle = Bundle()
          // The order id is stored under the product key, which is the key OrderInfoActivity is
          // given.
          bundle.putLong(IntentArgumentKey.KEY_INTENT_LONG_PRODUCT, data.orderId)
          intent.putExtras(bundle)
          activity.startActivity(intent)
        }
      })

    }


  }

  /**
   * Looks up and casts each child view once when the row view is created, so convert only reads
   * these fields.
   */
  class DataViewHolder(view: View) : BaseViewHolder(view) {
    var tvTitle: TextView = view.findViewById(R.id.tvTitle) as TextView
    var item: LinearLayout = view.findViewById(R.id.item) as LinearLayout
    var imgCover: SimpleDraweeView = view.findViewById(R.id.imgCover) as SimpleDraweeView
    var tvCommissionMoney: TextView = view.findViewById(R.id.tvCommissionMoney) as TextView
    var tvState: TextView = view.findViewById(R.id.tvState) as TextView
    var btnAction: TextView = view.findViewById(R.id.btnAction) as TextView
    var iconComplete: ImageView = view.findViewById(R.id.iconComplete) as ImageView
  }

}
