/*
 * Pager adapter that shows one full-size ImageView per string in the list, loading each one with
 * Glide, and closes the zoom view when a page is tapped.
 */
package com.dravabex.seller.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.dravabex.seller.utils.ZoomTutorial

/**
 * 查看图片的Adapter
 */
class WatchImageAdapter(mContext: Context?, mZoomTutorial: ZoomTutorial?, mList: MutableList<String>) : PagerAdapter() {
    private var mContext: Context? = null
    /**
     * Holds its own copy of the given list, so getCount stays fixed even if the caller's list
     * changes later.
     */
    private val mList = ArrayList<String>()
    private var mZoomTutorial: ZoomTutorial? = null

    init {
        this.mContext = mContext
        this.mList.addAll(mList)
        this.mZoomTutorial = mZoomTutorial
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // instantiateItem returns the ImageView itself as the page key, so comparing identity with
        // the view decides ownership.
        return view == `object`
    }

    override fun instantiateItem(
            container: ViewGroup,
            position: Int
    ): Any {
        val img = ImageView(mContext)
        mContext?.let {
            Glide.with(it).load(mList[position]).into(img)
        }
        container.addView(img, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        // A tap passes the page position to closeZoomAnim and does nothing when no ZoomTutorial
        // was given.
        img.setOnClickListener { v ->
            if (mZoomTutorial != null) {
                mZoomTutorial!!.closeZoomAnim(position)
            }
        }
        return img
    }

    override fun destroyItem(
            container: ViewGroup,
            position: Int,
            `object`: Any
    ) {
        // The key is the ImageView added in instantiateItem, so removing it undoes that addView.
        container.removeView(`object` as View)
    }

    override fun getCount(): Int {
        return mList.size
    }


}
