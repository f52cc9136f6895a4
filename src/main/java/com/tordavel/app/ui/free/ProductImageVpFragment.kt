/*
 * Shows one image from the URL in its arguments. When the image is tapped, it posts an
 * IMAGE_VIEWER_CLICK event on the default EventBus and leaves the response to whatever subscribes.
 */
package com.tordavel.app.ui.free

import com.tordavel.app.R
import com.tordavel.app.base.BaseFragment
import com.tordavel.app.data.IntentArgumentKey
import com.tordavel.app.utils.EventAction
import com.tordavel.app.utils.EventMessage
import kotlinx.android.synthetic.main.fragment_product_image.view.*
import org.greenrobot.eventbus.EventBus

class ProductImageVpFragment: BaseFragment() {

    var url = ""

    override fun pageName(): String {
        return javaClass.simpleName
    }

    override fun layout(): Int {
        return R.layout.fragment_product_image
    }

    override fun initData() {
        // Requires arguments that contain the URL key. The !! throws when there are no arguments.
        url = arguments!!.getString(IntentArgumentKey.KEY_INTENT_STRING_URL)
        view!!.imageView.setImageURI(url)


        view!!.imageView.setOnClickListener {
            EventBus.getDefault().post(EventMessage<Any>(EventAction.IMAGE_VIEWER_CLICK))
        }
    }

}
