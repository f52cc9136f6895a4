/*
 * Shows UserTags entries as rows from view_user_tags, each with two checkboxes, cbName and cbTick,
 * that mirror the entry's isSelected flag. Tapping a row flips both boxes together and stores the
 * new state back into datas. A rebound or recycled row therefore shows the current choice.
 */
package com.tordavel.app.adapter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout

import com.tordavel.app.R
import com.tordavel.app.bean.httpresp.UserTags

import java.util.ArrayList

class UserTagsAdapter(var activity: Activity, var datas: ArrayList<UserTags>) : RecyclerView.Adapter<UserTagsAdapter.DataViewHolder>() {

    var itemClickListener: UserTagsAdapter.ItemClickListener? = null
    interface ItemClickListener {
        fun onClick(position: Int, data:UserTags )
    }

    override fun getItemCount(): Int {
        return datas?.size ?: 0
    }

    override fun onBindViewHolder(holder: DataViewHolder, position: Int) {
        val item = datas[position]
        holder.cbName.text = item.name
        // Both boxes are set from the same flag, so they are in step at the start of each bind.
        holder.cbName.isChecked = item.isSelected
        holder.cbTick.isChecked = item.isSelected

        holder.item.setOnClickListener{
            // The listener runs before the toggle, so it sees isSelected as it was before this
            // tap. For example, an unselected tag reaches the listener with false and is stored as
            // true only afterwards.
            if (null != itemClickListener){
                itemClickListener?.onClick(position, item)
            }
            holder.cbName.toggle()
            holder.cbTick.toggle()
            // Writing the state back keeps datas as the source for the next bind of this position.
            datas[position].isSelected = holder.cbName.isChecked
        }
    }

    class DataViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var cbName: CheckBox = view.findViewById<View>(R.id.cbName) as CheckBox
        var cbTick: CheckBox = view.findViewById<View>(R.id.cbTick) as CheckBox
        var item: LinearLayout = view.findViewById<View>(R.id.item) as LinearLayout

    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.view_user_tags, parent, false)
        return DataViewHolder(view)
    }





}
