/*
 * Shows one free-trial product and lets the user apply for the trial or toggle it as a favourite.
 * The Product from the launching intent supplies the title and tryProductId. Each onResume hides
 * the button bar and fetches the detail again; callback then fills the image pager, the collection
 * marker and the apply button. The fetched detail is kept in freeProductDetail, which the
 * collection button reads and the add and delete callbacks update locally before redrawing. An
 * image-click event opens a full-screen viewer over imageList, and dismissing it moves the pager
 * to the last image viewed.
 */
package com.tordavel.app.ui.free

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.Toast

import com.tordavel.app.R
import com.tordavel.app.adapter.ProductImagePagerAdapter
import com.tordavel.app.base.BaseActivity
import com.tordavel.app.bean.extra.Product
import com.tordavel.app.bean.httpresp.BaseResponse
import com.tordavel.app.bean.httpresp.FreeProductDetail
import com.tordavel.app.data.IntentArgumentKey
import com.tordavel.app.data.StatusBarStyle
import com.tordavel.app.data.UserInfoManager
import com.tordavel.app.http.HttpHelper.ProductHttpHelper
import com.tordavel.app.http.HttpHelper.UserProductHttpHelper
import com.tordavel.app.http.callback.DialogCallback
import com.tordavel.app.http.callback.JsonCallback
import com.tordavel.app.ui.address.AddressAddActivity
import com.tordavel.app.ui.setting.SettingActivity
import com.tordavel.app.ui.sign.LoginActivity
import com.tordavel.app.utils.EventAction
import com.tordavel.app.utils.EventMessage
import com.tordavel.app.widget.CommonDialog
import com.nidoog.pandasleep.utils.LDialogCallback
import com.nidoog.pandasleep.utils.dialog
import com.stfalcon.frescoimageviewer.ImageViewer
import kotlinx.android.synthetic.main.activity_product_detail.*

class FreeProductDetailActivity : BaseActivity() {

    // Set in initView and dereferenced with !! afterwards, so it must be assigned before onResume
    // or any click handler runs.
    var product: Product? = null

    // Pager fragments, one per image URL, rebuilt by initViewPager on every detail response.
    var imagePagers: ArrayList<Fragment> = ArrayList()
    var imageAdapter: ProductImagePagerAdapter? = null
    // URLs of the current detail's images; initViewPager replaces the reference, and
    // showImageViewer passes it to the full-screen viewer.
    var imageList = ArrayList<String>()
    var imageViewer: ImageViewer? = null
    // Last image shown in the full-screen viewer, written by its change listener and applied to
    // the pager when the viewer is dismissed.
    var imageViewerPosition: Int = 0

    // Null until the first detail response arrives; while null, the collection button does
    // nothing.
    var freeProductDetail: FreeProductDetail.DataBean? = null

    override fun pageName(): String = this::class.java.simpleName

    override fun onEventMessage(event: EventMessage<*>) {
        super.onEventMessage(event)
        // Only the image-click event is acted on here; other codes are left to the base class.
        if (event.code == EventAction.IMAGE_VIEWER_CLICK) {
            showImageViewer()
        }
    }

    override fun statusBarStyle(): StatusBarStyle {
        return StatusBarStyle.TRANSPARENT_BLACK
    }

    override fun layoutId(): Int = R.layout.activity_product_detail

    override fun initView() {
        // A missing extra makes this non-null cast throw, so the activity requires a Product in
        // the intent.
        product = intent.getSerializableExtra(IntentArgumentKey.KEY_INTENT_LONG_PRODUCT) as Product

        tvTitle.text = product!!.title
        vpImage.addOnPageChangeListener(onPageChangeListener)
        btnBack.setOnClickListener {
            finish()
        }

        // Chooses delete or add from the last fetched collection flag.
        btnCollection.setOnClickListener {
            if (freeProductDetail != null) {
                if (freeProductDetail!!.isIsCollection) {
                    deleteCollection()
                } else {
                    addCollection()
                }
            }
        }

        btnApply.setOnClickListener {
            applyTrial()
        }
    }

    override fun onResume() {
        super.onResume()
        // The bar stays hidden until the fetch succeeds. The fetch repeats on every resume, so
        // state refreshes after returning from the login, address or settings screens.
        layoutButton.visibility = View.GONE
        ProductHttpHelper.getFreeProductDetail(this, product!!.tryProductId, callback)
    }

    var onPageChangeListener = object: ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {

        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        override fun onPageSelected(position: Int) {
            // Pager positions start at zero but are shown from one, so position 0 displays 1 next
            // to the total from tvImageSize.
            tvImageIndex.text = (position + 1).toString()
        }
    }

    fun applyTrial() {
        val userInfoManager = UserInfoManager.instance(this)
        // A logged-out user gets a confirm dialog instead of a request; confirming opens login
        // flagged as coming from inside the app.
        if (!userInfoManager.isLogin()) {
            dialog(title = "号赚", content = "登录之后才可以申请试用，是否去登录？",
                    positiveText = "确认", negativeText = "取消", dialogCallback = object : LDialogCallback() {
                override fun onPositiveClick() {
                    super.onPositiveClick()
                    val intent = Intent(this@FreeProductDetailActivity, LoginActivity::class.java)
                    intent.putExtra(IntentArgumentKey.KEY_INTENT_BOOLEAN_FROM_APP, true)
                    startActivity(intent)
                }
            })
        } else {
            // On success the button is switched to the applied state locally without refetching,
            // and the auto-apply prompt may follow.
            UserProductHttpHelper.applyFreeTrial(this, product!!.tryProductId, object : DialogCallback<BaseResponse>(this, "正在申请") {
                override fun onLogicSuccess(response: BaseResponse) {
                    Toast.makeText(this@FreeProductDetailActivity, "已提交试用申请", Toast.LENGTH_SHORT).show()
                    btnApply.text = "已报名"
                    btnApply.isEnabled = false
                    autoTrialDialog()
                }

                override fun onLogicError(response: BaseResponse) {
                    // The exact server error text is compared. Only this message offers the
                    // address screen; any other error goes to the parent callback's handling.
                    if (response.errorMessage == "您还没有填写收货地址") {
                        this@FreeProductDetailActivity.dialog(title = "号赚", content = "您还没有填写收货地址，是否去填写收货地址？",
                                positiveText = "确认", negativeText = "取消", dialogCallback = object : LDialogCallback() {
                            override fun onPositiveClick() {
                                super.onPositiveClick()
                                startActivity(Intent(this@FreeProductDetailActivity, AddressAddActivity::class.java))
                            }
                        })
                    } else {
                        super.onLogicError(response)
                    }
                }
            })
        }
    }

    fun autoTrialDialog() {
        val userInfoManager = UserInfoManager.instance(this)
        val userInfo = userInfoManager.getUserInfo()
        // The prompt appears only when the stored user info has auto-apply off; its negative
        // button has no listener and only closes it.
        if (!userInfo.isIsAutoApplyTry) {
            CommonDialog(this@FreeProductDetailActivity)
                    .builder()
                    .setTitle("试用申请已报名")
                    .setContentMsg("亲，你可以试试系统自动报名，不用每次活动都手动报名哦！")
                    .setPositiveBtn("去开启", object : CommonDialog.OnPositiveListener {
                        override fun onPositive(view: View?) {
                            startActivity(Intent(this@FreeProductDetailActivity, SettingActivity::class.java))
                        }
                    }).setNegativeBtn("取消", null).show()
        }
    }

    var callback = object : JsonCallback<FreeProductDetail>() {
        override fun onLogicSuccess(response: FreeProductDetail) {
            // Stored before the views are built, so the collection button and later add and delete
            // callbacks can read and modify it.
            freeProductDetail = response.data
            initViewPager(response)
            initCollectionInfo(response.data)
            layoutButton.visibility = View.VISIBLE
            // State 0 allows applying, 1 means already applied, and any other value is shown as
            // ended and disabled; for example, state 2 disables the button.
            if (freeProductDetail!!.state == 0) {
                btnApply.text = "报名申领试用"
                btnApply.isEnabled = true
            } else if (freeProductDetail!!.state == 1) {
                btnApply.text = "已报名"
                btnApply.isEnabled = false
            } else {
                btnApply.text = "活动已结束"
                btnApply.isEnabled = false
            }
        }
    }

    /**
     * 添加收藏
     */
    fun addCollection() {
        // Same login gate as applyTrial, with its own dialog text.
        val userInfoManager = UserInfoManager.instance(this)
        if (!userInfoManager.isLogin()) {
            dialog(title = "号赚", content = "登录之后才可以收藏，是否去登录？",
                    positiveText = "确认", negativeText = "取消", dialogCallback = object : LDialogCallback() {
                override fun onPositiveClick() {
                    super.onPositiveClick()
                    val intent = Intent(this@FreeProductDetailActivity, LoginActivity::class.java)
                    intent.putExtra(IntentArgumentKey.KEY_INTENT_BOOLEAN_FROM_APP, true)
                    startActivity(intent)
                }
            })
        } else {
            // The local flag is changed only after the server confirms, then the marker is redrawn
            // without refetching the detail.
            UserProductHttpHelper.addCollection(this, product!!.tryProductId, object : JsonCallback<BaseResponse>() {
                override fun onLogicSuccess(response: BaseResponse) {
                    Toast.makeText(this@FreeProductDetailActivity, "已收藏", Toast.LENGTH_SHORT).show()
                    freeProductDetail!!.isIsCollection = true
                    initCollectionInfo(freeProductDetail!!)
                }
            })
        }

    }

    /**
     * 删除收藏
     */
    fun deleteCollection() {
        // No login check here. The method is reached only when the fetched detail already marks
        // the item as collected.
        UserProductHttpHelper.deleteCollection(this, product!!.tryProductId, object : JsonCallback<BaseResponse>() {
            override fun onLogicSuccess(response: BaseResponse) {
                Toast.makeText(this@FreeProductDetailActivity, "已取消收藏", Toast.LENGTH_SHORT).show()
                freeProductDetail!!.isIsCollection = false
                initCollectionInfo(freeProductDetail!!)
            }
        })
    }

    fun showImageViewer() {
        // A new viewer is built on each click and starts at the pager's current page.
        imageViewer = ImageViewer.Builder(this, imageList)
                .setStartPosition(vpImage.currentItem)
                .hideStatusBar(false)
                .setImageChangeListener(object : ImageViewer.OnImageChangeListener {
                    override fun onImageChange(position: Int) {
                        imageViewerPosition = position
                    }
                })
                .setOnDismissListener(object : ImageViewer.OnDismissListener {
                    override fun onDismiss() {
                        // Passing false skips the smooth scroll, so the pager jumps straight to
                        // the image last viewed.
                        vpImage.setCurrentItem(imageViewerPosition, false)
                    }
                }).show()
    }

    fun initCollectionInfo(response: FreeProductDetail.DataBean) {
        // Text and icon both follow isIsCollection; this runs after each fetch and after each add
        // or delete.
        if (response.isIsCollection) {
            tvCollection.text = "已收藏"
            imgCollection.setBackgroundResource(R.mipmap.collection_s_icon)
        } else {
            tvCollection.text = "收藏"
            imgCollection.setBackgroundResource(R.mipmap.collection_u_icon)
        }
    }

    fun initViewPager(response: FreeProductDetail) {
        // Cleared first so that repeated responses (one per onResume) do not append duplicate
        // pages.
        imagePagers.clear()
        imageList = response.data.images
        indexLayout.visibility = View.VISIBLE
        tvImageSize.text = imageList.size.toString()
        // A new adapter is attached on every call while the list is still empty; the pages are
        // added below, then updateData and notifyDataSetChanged publish them.
        imageAdapter = ProductImagePagerAdapter(supportFragmentManager, imagePagers)
        vpImage.adapter = imageAdapter
        // The limit counts pages kept on each side of the current one, so setting it to the image
        // count keeps every page alive; with 4 images, no fragment is destroyed while swiping.
        vpImage.offscreenPageLimit = imageList.size
        imageList.forEach {
            var productImageVpFragment = ProductImageVpFragment()
            val bundle: Bundle = Bundle()
            // Each fragment gets its single image URL through its arguments bundle.
            bundle.putString(IntentArgumentKey.KEY_INTENT_STRING_URL, it)
            productImageVpFragment.arguments = bundle
            imagePagers.add(productImageVpFragment)
        }
        imageAdapter!!.updateData(imagePagers)
        imageAdapter!!.notifyDataSetChanged()
    }
}
