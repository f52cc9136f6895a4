/*
 * Loads the full tag list along with the user's chosen tags, shows them through UserTagsAdapter in
 * a RecyclerView, and sends the selection back when the screen is destroyed. The response handler
 * fills the shared datas list and creates the adapter. onDestroy later reads the adapter's list,
 * so saving depends on the load having finished.
 */
package com.tordavel.app.ui.setting

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.tordavel.app.R
import com.tordavel.app.adapter.UserTagsAdapter
import com.tordavel.app.base.BaseActivity
import com.tordavel.app.bean.httpresp.AllTags
import com.tordavel.app.bean.httpresp.UserTags
import com.tordavel.app.data.StatusBarStyle
import com.tordavel.app.http.HttpHelper.UserInfoHttpHelper
import com.tordavel.app.http.callback.JsonCallback
import com.tordavel.app.widget.grid

import java.util.ArrayList

class UserTagsActivity : BaseActivity() {

    /**
     * Rebuilt on each tag response, with one entry per tag in the full list, in response order.
     */
    var datas :ArrayList<UserTags> = ArrayList()

    /**
     * Stays null until the tag request succeeds, and onDestroy uses that null to skip saving.
     */
    var adapter:UserTagsAdapter? = null

    override fun pageName(): String {
        return  this::class.java.simpleName
    }

    override fun layoutId(): Int {
        return R.layout.activity_user_tags
    }

    override fun statusBarStyle(): StatusBarStyle {
        return StatusBarStyle.PRIMARY_COLOR_WHITE
    }

    override fun initView() {
        findViewById<TextView>(R.id.btnBack).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })

        UserInfoHttpHelper.getUserTags(this,object : JsonCallback<AllTags>(){
            override fun onLogicSuccess(response: AllTags) {
                // Cleared first so that a repeated response cannot append a second copy of the
                // tags.
                datas.clear()
                var userTags = response.data.userTags
                for(item in response.data.allTags){
                    val tag = UserTags()
                    tag.name = item.name
                    // A tag is marked selected when its name matches any of the user's tags, e.g.
                    // all [a, b, c] with user [b] gives a=false, b=true, c=false.
                    if(isUserSelectedTag(item.name,userTags)){
                        tag.isSelected = true
                    }else{
                        tag.isSelected = false
                    }
                    datas.add(tag)
                }
                adapter = UserTagsAdapter(this@UserTagsActivity,datas)
                with(findViewById<RecyclerView>(R.id.recyclerView)){
                    // Inside with, the bare adapter means the RecyclerView's property, so the
                    // activity's field has to be named explicitly.
                    adapter = this@UserTagsActivity.adapter
                    grid(this@UserTagsActivity,3)
                }
                adapter!!.notifyDataSetChanged()
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        var str : String = ""
        // The tags were never loaded, so there is nothing to save
        val tagsAdapter = adapter ?: return
        // Selected names are joined with a trailing comma, e.g. a and c selected gives "a,c,", and
        // with none selected nothing is appended.
        for(item in tagsAdapter.datas){
            if(item.isSelected){
                str = str + item.name + ","
            }
        }
        UserInfoHttpHelper.setUserTags(this,str)
    }

    /**
     * This is a linear search by name. The list passed in is the user's own tags.
     */
    fun isUserSelectedTag(tag: String, userTags:ArrayList<AllTags.DataBean.UserTagsBean>): Boolean {
        for(item in userTags){
            if(item.name == tag){
                return true
            }
        }
        return false
    }
}
