/*
 * Shows a screen of task orders split into five tabs, each backed by its own TaskListItemFragment
 * inside a ViewPager. initView wires the back button, then initAdapter creates the pager adapter,
 * fills the shared fragments list from fragmentTitles and builds a CommonNavigator whose title
 * views and line indicator draw the tab strip. The MagicIndicator follows the pager's scrolling,
 * and tapping a title moves the pager, so the strip and the pages stay in step.
 */
package com.tordavel.app.ui.task

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager

import com.tordavel.app.R
import com.tordavel.app.adapter.ItemPagerAdapter
import com.tordavel.app.base.BaseActivity
import com.tordavel.app.data.StatusBarStyle
import com.tordavel.app.widget.OrderListTitleView

import kotlinx.android.synthetic.main.activity_task_order_list.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class TaskOrderListActivity: BaseActivity() {
    override fun pageName(): String {
        return javaClass.simpleName
    }
    override fun statusBarStyle(): StatusBarStyle {
        return StatusBarStyle.PRIMARY_COLOR_WHITE
    }

    /**
     * Starts empty and is filled once per call to initAdapter; its positions must line up with
     * fragmentTitles, because the navigator counts tabs by this list but reads their labels from
     * the array.
     */
    var fragments = ArrayList<Fragment>()
    var fragmentTitles = arrayOf("全部", "待填写","审核中", "已完成", "已放弃")
    override fun initView() {
        btnBack.setOnClickListener {
            finish()
        }
        initAdapter()
    }

    private var channelPagerAdapter: ItemPagerAdapter? = null
    private fun initAdapter() {
        // If the layout has no viewPager, no fragments, adapter or navigator are created, and the
        // screen shows only the back button.
        if (viewPager != null) {
            channelPagerAdapter = ItemPagerAdapter(supportFragmentManager, fragments)
            viewPager.adapter = channelPagerAdapter

            // A limit of 5 on each side of the current page covers all five pages from any
            // position (from page 0, pages up to index 5 are kept), so no tab fragment is
            // destroyed while the user swipes.
            viewPager.offscreenPageLimit = 5

            viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
                override fun onPageScrollStateChanged(state: Int) {
                    magicIndicator.onPageScrollStateChanged(state)
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
                }

                override fun onPageSelected(position: Int) {
                    magicIndicator.onPageSelected(position)
                }
            })
            // Each fragment gets its tab label and position as arguments, so the fragment at index
            // 2 receives the third title and index 2.
            fragmentTitles.withIndex().forEach {(index,title)->
                TaskListItemFragment().apply {
                    arguments = Bundle().apply {
                        putString("title",title)
                        putInt("index",index)
                    }
                }.apply {
                    fragments.add(this)
                }
            }
            // The fragments were added after the adapter was attached, so the pager only learns
            // the new page count when the list is handed over and a change is announced.
            channelPagerAdapter!!.updateData(fragments)
            channelPagerAdapter!!.notifyDataSetChanged()

            val commonNavigator = CommonNavigator(this)
            // Adjust mode spreads the titles across the full width instead of letting them scroll.
            commonNavigator.isAdjustMode = true
            commonNavigator.adapter = object : CommonNavigatorAdapter() {
                override fun getCount(): Int {
                    // The count of five comes from the fragments list, while getTitleView indexes
                    // fragmentTitles, so the two must stay the same length.
                    return if (fragments == null) 0 else fragments.size
                }

                override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                    val titleView = OrderListTitleView(context)
                    titleView.setPaddingLeftRight(0.0)
                    titleView.paint.isFakeBoldText = true
                    titleView.textSize = 14f
                    titleView.text = fragmentTitles[index]

                    titleView.setNormalColor(Color.parseColor("#ACA9A9"))
                    titleView.setSelectedColor(resources.getColor(R.color.colorPrimaryDark))
                    // A tap on a title selects the matching page, and the pager then moves the
                    // indicator through its listeners.
                    titleView.setOnClickListener {
                        viewPager.currentItem = index
                    }
                    return titleView
                }

                override fun getIndicator(context: Context): IPagerIndicator? {
                    val indicator = LinePagerIndicator(context)
                    // The underline is only as wide as the title text, 2 dp high with rounded
                    // ends.
                    indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                    indicator.setColors(resources.getColor(R.color.colorPrimaryDark))
                    indicator.lineHeight = UIUtil.dip2px(context, 2.0).toFloat()
                    indicator.roundRadius = 3f
                    return indicator
                }
            }
            magicIndicator.navigator = commonNavigator
            ViewPagerHelper.bind(magicIndicator, viewPager)
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_task_order_list
    }
}
