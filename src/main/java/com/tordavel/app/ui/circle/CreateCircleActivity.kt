/*
 * Screen for writing a circle post with text and up to three picked images, then sending it
 * through `CircleHttpHelper.createCircle`. A TakePhoto proxy is created lazily and bound to this
 * activity, which forwards `onCreate`, `onSaveInstanceState`, `onActivityResult` and permission
 * results to it. One `pickImages` list is shared with the adapter. Pick results append to it and
 * delete clicks remove from it, and each change refreshes the adapter and the add-image button.
 * After a successful post, the keyboard is hidden, an ACTION_CREATE_CIRCLE event is posted and the
 * activity finishes.
 */
package com.tordavel.app.ui.circle

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.tordavel.app.R
import com.tordavel.app.adapter.CircleImagePickerAdapter
import com.tordavel.app.base.BaseActivity
import com.tordavel.app.bean.httpresp.BaseResponse
import com.tordavel.app.data.StatusBarStyle
import com.tordavel.app.http.HttpHelper.CircleHttpHelper
import com.tordavel.app.http.callback.DialogCallback
import com.tordavel.app.utils.EventAction
import com.tordavel.app.utils.EventMessage
import com.tordavel.app.utils.InputMethodUtils
import com.jph.takephoto.app.TakePhoto
import com.jph.takephoto.app.TakePhotoImpl
import com.jph.takephoto.model.InvokeParam
import com.jph.takephoto.model.TContextWrap
import com.jph.takephoto.model.TImage
import com.jph.takephoto.model.TResult
import com.jph.takephoto.permission.InvokeListener
import com.jph.takephoto.permission.PermissionManager
import com.jph.takephoto.permission.TakePhotoInvocationHandler

import org.greenrobot.eventbus.EventBus

class CreateCircleActivity : BaseActivity(), TakePhoto.TakeResultListener, InvokeListener {

    /**
     * Stays null until `getTakePhoto` runs. `onCreate` calls it, and the add-image click handler
     * relies on that when it dereferences this field with `!!`.
     */
    internal var takePhoto: TakePhoto? = null
    private val pickImageLimit = 3
    /**
     * The same list instance is handed to the adapter in `initView`, so changing it and then
     * calling `notifyDataSetChanged` redraws the picker row.
     */
    private val pickImages = arrayListOf<TImage>()
    private var invokeParam: InvokeParam? = null


    override fun pageName() = "CreateCircleActivity"
    override fun statusBarStyle() = StatusBarStyle.PRIMARY_COLOR_WHITE
    override fun layoutId() = R.layout.activity_create_circle

    /**
     * The proxy wraps a `TakePhotoImpl` that uses this activity as both context and result
     * listener. The activity is also passed to `TakePhotoInvocationHandler.of`, so picker calls go
     * through that handler.
     */
    fun getTakePhoto(): TakePhoto {
        if (takePhoto == null) {
            takePhoto = TakePhotoInvocationHandler.of(this).bind(TakePhotoImpl(this, this)) as TakePhoto
        }
        return takePhoto!!
    }

    override fun invoke(invokeParam: InvokeParam?): PermissionManager.TPermissionType {
        val type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam!!.method)
        // Only a WAIT result stores the param, so that the call is made once the user grants the
        // permission. Other results leave any earlier value in place.
        if (PermissionManager.TPermissionType.WAIT == type) {
            this.invokeParam = invokeParam
        }
        return type
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // `PermissionManager` turns the request code and grant arrays into a permission type. That
        // type is handed on with the param saved by `invoke` and with this activity as listener.
        val type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this)
    }

    override fun takeSuccess(result: TResult?) {
        // Every pick is appended to the images already picked. The picker is asked only for the
        // free slots, so the total stays within the limit.
        pickImages.addAll(result!!.images)
        circleImagePickerAdapter!!.notifyDataSetChanged()
        // Example: with one image already picked, the picker is asked for two. If two come back,
        // the size reaches 3 and the button is hidden.
        if (pickImages.size >= pickImageLimit) {
            findViewById<TextView>(R.id.btnAddImage).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.btnAddImage).visibility = View.VISIBLE
        }
    }

    override fun takeFail(result: TResult?, msg: String?) {

    }

    override fun takeCancel() {

    }

    private var circleImagePickerAdapter: CircleImagePickerAdapter? = null

    // data is null when the picker is cancelled
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // TakePhoto receives the result before the superclass does, so picker results can reach
        // `takeSuccess`, `takeFail` or `takeCancel`.
        getTakePhoto().onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun initView() {

        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.recyclerViewPicker).layoutManager = linearLayoutManager
        circleImagePickerAdapter = CircleImagePickerAdapter(this, pickImages)
        circleImagePickerAdapter!!.setOnDeleteButtonClickListener(object : CircleImagePickerAdapter.DeleteButtonClickListener {
            override fun OnDeleteButtonClick(position: Int) {
                // After a removal the count is below the limit again, so the add button is always
                // shown.
                pickImages.removeAt(position)
                circleImagePickerAdapter!!.notifyDataSetChanged()
                findViewById<TextView>(R.id.btnAddImage).visibility = View.VISIBLE
            }
        })

        findViewById<TextView>(R.id.btnAddImage).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {

                // Requests only the remaining slots, for example 3 - 1 = 2.
                takePhoto!!.onPickMultiple(pickImageLimit - pickImages.size)

            }
        })


        findViewById<TextView>(R.id.btnPost).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                val etContent = findViewById<EditText>(R.id.etContent)
                // Only content longer than the counter's 500 characters blocks posting. Empty
                // content is still sent.
                if (etContent.text.length > 500) {
                    ToastUtils.showShort("字数过长")
                } else {
                    create()
                }
            }
        })

        findViewById<TextView>(R.id.btnBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        findViewById<EditText>(R.id.etContent).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // The counter is rewritten after every edit. The text turns red above 500
                // characters, which is the same bound the post button checks.
                findViewById<TextView>(R.id.tvContentCount).text = "${findViewById<EditText>(R.id.etContent).text.length}/500"
                if (findViewById<EditText>(R.id.etContent).text.length > 500) {
                    findViewById<EditText>(R.id.etContent).setTextColor(Color.RED)
                } else {
                    findViewById<EditText>(R.id.etContent).setTextColor(Color.parseColor("#878787"))
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        findViewById<RecyclerView>(R.id.recyclerViewPicker).adapter = circleImagePickerAdapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Creates the TakePhoto proxy and lets it restore any state saved by
        // `onSaveInstanceState`.
        getTakePhoto().onCreate(savedInstanceState)
    }

    private fun create() {
        // Sends the current text and picked images, with a spinner dialog shown for the duration
        // of the request.
        CircleHttpHelper.createCircle(this, findViewById<EditText>(R.id.etContent).text.toString(), pickImages, object : DialogCallback<BaseResponse>(this, "正在发布...") {
            override fun onLogicSuccess(response: BaseResponse) {
                // Runs only when the response status is true. Any exception thrown here is
                // reported to Bugly by `JsonCallback` rather than crashing the app.
                InputMethodUtils.hide(this@CreateCircleActivity, this@CreateCircleActivity.findViewById<EditText>(R.id.etContent))
                EventBus.getDefault().post(EventMessage<Any>(EventAction.ACTION_CREATE_CIRCLE))
                ToastUtils.showShort("发布成功")
                this@CreateCircleActivity.finish()
            }
        })
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        // Saves TakePhoto's state into the same bundle that `onCreate` passes back to it.
        getTakePhoto().onSaveInstanceState(outState)
    }
}
