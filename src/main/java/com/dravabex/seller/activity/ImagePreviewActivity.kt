/*
 * Shows full-screen, zoomable previews of a list of image URLs or local file paths in a swipeable
 * pager, with a current/total title, an optional save button and an optional delete button.
 * Callers go through the companion start helpers, which pack the list, start index, save flag and
 * button type into the intent, and initData reads them back and wires up the pager, title and
 * buttons. images and currentIndex are shared by the pager listener, the delete handler, saveImage
 * and ImageAdapter, so all of them read the same list and position. Each deletion is posted on the
 * default EventBus as an ImageDeleteEvent.
 */
package com.dravabex.seller.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.app.ActivityOptionsCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import uk.co.senab.photoview.PhotoView
import com.dravabex.common.base.BaseActivity
import com.dravabex.seller.R
import com.dravabex.seller.event.ImageDeleteEvent
import com.dravabex.seller.grass.entry.grass_store.GrassStoreImage
import com.dravabex.seller.model.GoodsImage
import com.dravabex.seller.utils.ImageBuilder
import com.dravabex.seller.utils.ImageLoadUtils
import com.dravabex.seller.utils.PermissionUtils
import com.dravabex.seller.utils.StringUtils
import com.dravabex.seller.utils.ToastUtils

import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

import java.io.File

import kotlinx.android.synthetic.main.activity_big_image.*

import org.greenrobot.eventbus.EventBus

class ImagePreviewActivity : BaseActivity() {

    companion object {

        /** 显示保存图片按钮 **/
        private const val KEY_SHOW_SAVE = "image_save"

        /** 图片路径 **/
        private const val KEY_IMAGE_LIST = "image_list"

        /** 起始图片下标 **/
        private const val KEY_START_INDEX = "start_index"

        /** 右侧按钮类型 **/
        private const val KEY_RIGHT_TYPE = "right_type"

        @JvmOverloads
        fun start(context: Context, images: ArrayList<String>, startIndex: Int, view:ImageView?, showSave: Boolean = true) {
            val intent = Intent(context, ImagePreviewActivity::class.java)
            intent.putStringArrayListExtra(KEY_IMAGE_LIST, images)
            intent.putExtra(KEY_START_INDEX, startIndex)
            intent.putExtra(KEY_SHOW_SAVE, showSave)
            if (view != null) {
                val compat =
                    ActivityOptionsCompat.makeSceneTransitionAnimation(ActivityUtils.getTopActivity(), view, "JumpNames")
                context.startActivity(intent, compat.toBundle())
            } else {
                context.startActivity(intent)
            }
        }

        @JvmOverloads
        fun startImage(context: Context, goodsImageList: List<GoodsImage>, startIndex: Int, showSave: Boolean = true, type: Int = RIGHT_TYPE_NONE) {
            val images = arrayListOf<String>()
            for (image in goodsImageList) {
                images.add(image.big)
            }
            start(context, images, startIndex, showSave, type)
        }

        @JvmOverloads
        fun start(context: Context, goodsImageList: List<GrassStoreImage>, startIndex: Int, showSave: Boolean = true, type: Int = RIGHT_TYPE_NONE) {
            val images = arrayListOf<String>()
            // Destructuring takes the first component of each GrassStoreImage as its image path.
            for ((imageUrl) in goodsImageList) {
                images.add(imageUrl)
            }
            start(context, images, startIndex, showSave, type)
        }

        fun start(context: Context, images: ArrayList<String>?, startIndex: Int, showSave: Boolean , type: Int) {

            val intent = Intent(context, ImagePreviewActivity::class.java)
            intent.putStringArrayListExtra(KEY_IMAGE_LIST, images)
            intent.putExtra(KEY_START_INDEX, startIndex)
            intent.putExtra(KEY_SHOW_SAVE, showSave)
            intent.putExtra(KEY_RIGHT_TYPE, type)
            context.startActivity(intent)
        }

        /** 不显示右侧按钮 **/
        const val RIGHT_TYPE_NONE = -1

        /** 右侧按钮为删除按钮 **/
        const val RIGHT_TYPE_DELETE = 1

        private const val REQUEST_CODE_PERMISSION = 11
    }

    override fun getLayoutRes(): Int{
        return R.layout.activity_big_image
    }

    override fun initView() {

    }

    /**
     * Replaced by the intent's list in initData. The delete handler removes items from it in
     * place, and ImageAdapter reads its size and entries directly.
     */
    private var images: MutableList<String>? = mutableListOf()
    private var currentIndex: Int = 0
    private var rightType: Int = 0

    private var adapter: ImageAdapter? = null

    override fun initData() {
        images = intent.getStringArrayListExtra(KEY_IMAGE_LIST)
        // With no images there is nothing to page through, so the activity closes before any view
        // is set up.
        if (images == null || images!!.isEmpty()) {
            finish()
            return
        }

        // The save button stays visible unless the extra is explicitly false.
        if (!intent.getBooleanExtra(KEY_SHOW_SAVE, true)) {
            tvSaveImage.visibility = View.GONE
        }

        rightType = intent.getIntExtra(KEY_RIGHT_TYPE, RIGHT_TYPE_NONE)

        if (rightType == RIGHT_TYPE_DELETE) {
            titleBar.setRightText("删除")
            titleBar.setRightStyle(16, Color.BLACK)

            titleBar.setRightListener(View.OnClickListener {

                // Removes the page now shown and clamps the index to the new last item. For
                // example, deleting index 2 of 3 images leaves 2 images and index 1, so the title
                // becomes 2/2. Deleting the only remaining image leaves the index at -1, and the
                // screen then finishes.
                val deleteImage = images!!.removeAt(currentIndex)
                if (currentIndex >= images!!.size) {
                    currentIndex = images!!.size - 1
                }
                // ImageAdapter reports every page as POSITION_NONE, so this rebuilds all pages and
                // the removed image is no longer shown.
                adapter?.notifyDataSetChanged()

                titleBar.setTitle("${currentIndex + 1}/${images!!.size}")

                // 删除图片
                // 做Eventbus通知
                EventBus.getDefault().post(ImageDeleteEvent(deleteImage))

                // 关闭界面
                if (images!!.isEmpty()) {
                    finish()
                }
            })
        }


        currentIndex = intent.getIntExtra(KEY_START_INDEX, 0)
        adapter = ImageAdapter()
        viewPager.adapter = adapter
        // The start index is used as given, so it must lie between 0 and the list size minus 1.
        viewPager.currentItem = currentIndex

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageSelected(position: Int) {
                currentIndex = position
                titleBar.setTitle("${position + 1}/${images!!.size}")
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageScrollStateChanged(state: Int) {}
        })

        titleBar.setTitle("${currentIndex + 1}/${images!!.size}")

        tvSaveImage.setOnClickListener(View.OnClickListener {
            val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            // Write access to external storage is requested at click time. If it is refused, a
            // permission dialog is shown with REQUEST_CODE_PERMISSION, the code that
            // onRequestPermissionsResult checks for.
            RxPermissions(this).request(*permissions)
                .subscribe(Consumer<Boolean> { aBoolean ->
                    if (aBoolean!!) {
                        saveImage()
                    } else {
                        PermissionUtils.showPermissionDialog(getMActivity(),
                            PermissionUtils.getPermissionTip(*permissions), REQUEST_CODE_PERMISSION)
                    }
                })
        })
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == REQUEST_CODE_PERMISSION) {
            // Counts as granted only when at least one result came back and every result is
            // PERMISSION_GRANTED. An empty result array counts as denied.
            var granted = grantResults.isNotEmpty()
            for (grant in grantResults) {
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    granted = false
                    break
                }
            }
            if (granted) {
                saveImage()
            }
        }
    }

    fun saveImage() {
        // Saves the image on the page currently selected. Success shows a toast, and a failure is
        // only logged.
        ImageLoadUtils.saveImage(getMActivity(), images!![currentIndex], object : ImageLoadUtils.ImageDownloadListener {
            override fun onSuccess(file: File) {
                ToastUtils.showToast("图片保存成功！")
            }

            override fun onFail(e: Exception) {
                LogUtils.e(StringUtils.getNotNullStr(e.message))
            }
        })
    }

    override fun onBackPressed() {
        // Clearing the transition before super.onBackPressed turns off the exit animation. The
        // preference flag is then set on every back press, including those triggered by tapping a
        // page.
        overridePendingTransition(0, 0)
        super.onBackPressed()
        SPUtils.getInstance().put("is_refresh_grass", true)
    }

    inner class ImageAdapter : PagerAdapter() {

        override fun getCount(): Int {
            return images?.size ?: 0
        }

        /**
         * instantiateItem returns the PhotoView itself as the page key, so an identity comparison
         * is enough.
         */
        override fun isViewFromObject(view: View, any: Any): Boolean {
            return view === any
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val imageView = PhotoView(getMActivity())
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
            imageView.layoutParams = params
            imageView.setBackgroundColor(Color.BLACK)

            // 网络图片加载显示
            val imagePath = images!![position]
            // Any path beginning with http, which also covers https, is loaded as a URL.
            // Everything else is treated as a local file path.
            if (imagePath.startsWith("http")) {
                ImageLoadUtils.loadImage(ImageBuilder(getMActivity(), imagePath, imageView)
                    .setError(R.drawable.icon_default_error_square_rectangle)
                    .setScaleType(ImageView.ScaleType.FIT_CENTER))
            } else {
                ImageLoadUtils.loadImage(ImageBuilder(getMActivity(), File(imagePath), imageView)
                    .setError(R.drawable.icon_default_error_square_rectangle)
                    .setScaleType(ImageView.ScaleType.FIT_CENTER))
            }

            // Tapping an image closes the preview the same way the back key does.
            imageView.setOnClickListener {
                onBackPressed()
            }

            container.addView(imageView)
            return imageView
        }

        override fun getItemPosition(`object`: Any): Int {
            return PagerAdapter.POSITION_NONE
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // The key is the view added in instantiateItem, so it is removed directly from the
            // pager.
            container.removeView(`object` as View?)
        }
    }
}
