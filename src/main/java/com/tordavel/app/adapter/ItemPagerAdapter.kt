package com.tordavel.app.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/**
 * Pages of list fragments; the list is read live, so changes need updateData or a notify.
 */
class ItemPagerAdapter(fm: FragmentManager, private var list: ArrayList<Fragment>) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = list[position]

    override fun getCount(): Int = list.size

    fun updateData(list: ArrayList<Fragment>) {
        this.list = list
    }
}
