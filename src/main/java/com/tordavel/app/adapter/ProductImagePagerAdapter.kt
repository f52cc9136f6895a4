package com.tordavel.app.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

/**
 * Pages of product image fragments; the list is read live, so changes need updateData or a notify.
 */
class ProductImagePagerAdapter(fm: FragmentManager, private var list: ArrayList<Fragment>) : FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = list[position]

    override fun getCount(): Int = list.size

    fun updateData(list: ArrayList<Fragment>) {
        this.list = list
    }
}
