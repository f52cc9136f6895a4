package com.tordavel.app.widget

import android.content.Context
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

/**
 * Tab title of the task order list: a colour-changing title whose side padding is given in dp.
 */
class OrderListTitleView(context: Context?) : ColorTransitionPagerTitleView(context) {

    fun setPaddingLeftRight(dp: Double) {
        val px = UIUtil.dip2px(context, dp)
        setPadding(px, paddingTop, px, paddingBottom)
    }
}
