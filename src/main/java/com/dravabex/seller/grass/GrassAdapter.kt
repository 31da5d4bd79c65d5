/*
 * Binds feed entries into a RecyclerView, picking one of three layouts by item type. For every
 * entry, convert fills the shared header: author, time, store, use count, an optional
 * related-goods block and a forward button. It then fills the type-specific body: text plus an
 * image grid backed by ImageAdapter, a link card, or a video cover with a play button. The forward
 * button picks its target screen from the entry's show_type, while the body branch uses the
 * holder's itemViewType. The shared views are looked up by the same ids whatever the type.
 */
package com.dravabex.seller.grass

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dravabex.seller.R
import com.dravabex.seller.activity.MediaPlayerActivity
import com.dravabex.seller.activity.SendFriendLinkActivity
import com.dravabex.seller.activity.WebViewActivity
import com.dravabex.seller.friend.openFriendPhotoAlbum
import com.dravabex.seller.friend.SendFriendCircleActivity
import com.dravabex.seller.goods.GoodsDetailActivity
import com.dravabex.seller.grass.entry.GrassImages
import com.dravabex.seller.grass.entry.MultipleGrassItem
import com.dravabex.seller.utils.ImageBuilder
import com.dravabex.seller.utils.ImageLoadUtils
import com.dravabex.seller.utils.TimeUtils

import java.util.ArrayList

class GrassAdapter(data: MutableList<MultipleGrassItem>) : BaseMultiItemQuickAdapter<MultipleGrassItem, BaseViewHolder>(data) {

    /**
     * Registers one layout per type constant, so the base adapter inflates the layout matching
     * each item's type.
     */
    init {
        // 1: images, 2: link, 3: video
        addItemType(MultipleGrassItem.GRASS_TYPE_IMAGES, R.layout.grass_images_item)
        addItemType(MultipleGrassItem.GRASS_TYPE_LINK, R.layout.grass_link_item)
        addItemType(MultipleGrassItem.GRASS_TYPE_VIDEO, R.layout.grass_video_item)
    }

    override fun convert(helper: BaseViewHolder, item: MultipleGrassItem) {
        val grassInfo = item.grassInfo
        //转发到朋友圈
        val grassApFriendCl = helper.getView<ConstraintLayout>(R.id.grassApFriendCL)
        // The listener captures this binding's grassInfo. Because convert runs again whenever a
        // holder is reused, the button always forwards the entry currently shown. With no grass
        // data, only the feed id is passed. Otherwise link and video entries send their own
        // fields, and any other show_type sends text and images.
        grassApFriendCl.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                if (grassInfo?.grass == null) {
                    SendFriendCircleActivity.start(mContext, false, grassInfo?.feed_id!!.toString())
                    return
                }
                if (grassInfo.show_type == MultipleGrassItem.GRASS_TYPE_LINK) {
                    SendFriendLinkActivity.start(mContext, grassInfo.grass.content, grassInfo.link.cover,
                            grassInfo.link.text, grassInfo.link.url, grassInfo.feed_id.toString())
                } else if (grassInfo.show_type == MultipleGrassItem.GRASS_TYPE_VIDEO) {
                    SendFriendCircleActivity.startVideo(mContext, grassInfo.video.text, grassInfo.video.url, grassInfo.video.cover,false,grassInfo.feed_id.toString())
                } else {
                    SendFriendCircleActivity.newStart(mContext, grassInfo.grass.content, grassInfo.grass.images, false, grassInfo.feed_id.toString())
                }
            }
        })

        // The avatar is drawn rounded, and the default avatar is shown if loading fails.
        ImageLoadUtils.loadRoundImage(ImageBuilder(mContext, grassInfo?.author_avatar, helper.getView(R.id.grassApIv))
                .setError(R.drawable.icon_default_avatar))

        helper.getView<TextView>(R.id.grassApNameTv).text = grassInfo?.author_name
        // After the !! on this line, Kotlin treats grassInfo as non-null for the rest of convert,
        // which is why later lines drop the safe calls.
        helper.getView<TextView>(R.id.grassApTimeTv).text = TimeUtils.getDateShow(grassInfo?.create_time!!)

        helper.getView<TextView>(R.id.grassApAddressTv).text = grassInfo.store_name

        // The count is written only when positive; at zero the view's text is cleared.
        if (grassInfo.usetimes > 0) {
            helper.getView<TextView>(R.id.grassApUseNumberTv).text = grassInfo.usetimes.toString()  + "次使用"
        } else {
            helper.getView<TextView>(R.id.grassApUseNumberTv).text = ""
        }

        //关联商品 是否显示
        val grassApCl = helper.getView<ConstraintLayout>(R.id.grassImageCl)
        val view = helper.getView<View>(R.id.grassApLine)
        val goods = grassInfo.goods
        // A null or empty cover hides both the goods block and its divider line. Both visibilities
        // are set on every bind, so a recycled holder never keeps the previous entry's state.
        if (TextUtils.isEmpty(goods.cover)) {
            grassApCl.visibility = View.GONE
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
            grassApCl.visibility = View.VISIBLE
            val goodsIv = helper.getView<ImageView>(R.id.grassGoodsIv)
            // These two labels are searched inside the goods block itself rather than through the
            // holder.
            val goodsName = grassApCl.findViewById<TextView>(R.id.grassGoodsNameTv)
            goodsName.text = "货号：" + grassInfo.goods.number
            val goodsDetailTv = grassApCl.findViewById<TextView>(R.id.grassGoodsDetailsTv)
            goodsDetailTv.text = "名称：" + grassInfo.goods.name
            if (goods.cover != "") {
                ImageLoadUtils.loadImage(ImageBuilder(mContext, goods.cover, goodsIv)
                        .setPlaceHolder(R.drawable.icon_default_square_round)
                        .setError(R.drawable.icon_default_error_square_round))
            }

        }

        // The tap opens the goods detail screen with goods_id passed as a string.
        if (grassApCl.visibility == View.VISIBLE) {
            grassApCl.setOnClickListener(object : View.OnClickListener {

                override fun onClick(v: View?) {
                    GoodsDetailActivity.start(mContext, grassInfo.goods.goods_id.toString())
                }
            })
        }


        // From here the body depends on the holder's view type, which matches the layout
        // registered in init.
        if (helper.itemViewType == MultipleGrassItem.GRASS_TYPE_IMAGES) {
            //内容对象
            val grassApContentTv = helper.getView<TextView>(R.id.grassApContentTv)
            val grassApContentRv = helper.getView<RecyclerView>(R.id.grassApContentRv)

            // Null or empty content hides the text view instead of leaving a blank gap.
            if (TextUtils.isEmpty(grassInfo.grass.content)) {
                grassApContentTv.visibility = View.GONE
            } else {
                grassApContentTv.visibility = View.VISIBLE
                grassApContentTv.text = grassInfo.grass.content
            }

            //图片列表
            if (grassInfo.grass.images.isEmpty()) {
                grassApContentRv.visibility = View.GONE
            } else {
                grassApContentRv.visibility = View.VISIBLE
                val iList = ArrayList<String>()
                for (images in grassInfo.grass.images) {
                    iList.add(images.big)
                }
                // A new three-column grid manager and a new ImageAdapter are created on each bind.
                // The true flag selects ImageAdapter's feed sizing rules.
                grassApContentRv.layoutManager = GridLayoutManager(mContext, 3)
                val grassImagesAdapter = ImageAdapter(grassInfo.grass.images as MutableList<GrassImages>, true)
                grassApContentRv.adapter = grassImagesAdapter

                grassImagesAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {

                    // The full list of big URLs is rebuilt on each tap, so the album opens on the
                    // tapped image with every image available. For example, tapping the third of
                    // five thumbnails passes position 2 and five URLs, along with the tapped
                    // cell's ImageView.
                    override fun onItemClick(adapter1: BaseQuickAdapter<*, out BaseViewHolder>, view: View, position: Int) {
                        val list = grassInfo.grass.images
                        val imageViewApHIv = view.findViewById<ImageView>(R.id.imageApIv)
                        var iList = ArrayList<String>()
                        for (images in list) {
                            iList.add(images.big)
                        }
                        openFriendPhotoAlbum(position, iList, mContext, imageViewApHIv)
                    }
                })
            }

        } else if (helper.itemViewType == MultipleGrassItem.GRASS_TYPE_LINK) {
            val grassLinkIv = helper.getView<ImageView>(R.id.grassLinkIv)
            val grassLinkRv = helper.getView<ConstraintLayout>(R.id.grassLinkContentRv)
            // The link cover shows a placeholder while loading and an error drawable if loading
            // fails.
            ImageLoadUtils.loadImage(ImageBuilder(mContext, grassInfo.link.cover, grassLinkIv)
                    .setPlaceHolder(R.drawable.icon_default_square_round)
                    .setError(R.drawable.icon_default_error_square_round))
            val grassLinkTv = helper.getView<TextView>(R.id.grassLinkTv)
            grassLinkTv.text = grassInfo.link.text

            // Tapping the card opens the web view with the link's url, text and cover.
            grassLinkRv.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    WebViewActivity.start(mContext, grassInfo.link.url, grassInfo.link.text, grassInfo.link.cover, false)
                }
            })
        } else if (helper.itemViewType == MultipleGrassItem.GRASS_TYPE_VIDEO){
            val grassVideoBg = helper.getView<ImageView>(R.id.grassVideoBgIv)
            val grassVideo = helper.getView<ImageView>(R.id.grassVideoPlay)
            // The cover load runs even when the cover is empty, in which case the placeholder and
            // error drawables are what appear.
            ImageLoadUtils.loadImage(ImageBuilder(mContext, grassInfo.video.cover, grassVideoBg)
                    .setPlaceHolder(R.drawable.icon_default_square_round)
                    .setError(R.drawable.icon_default_error_square_round))

            // The play button is shown only when a cover exists. Its click plays video.url, not
            // the cover.
            if (TextUtils.isEmpty(grassInfo.video.cover)){
                grassVideo.visibility = View.GONE
            }else{
                grassVideo.visibility = View.VISIBLE

                grassVideo.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        MediaPlayerActivity.start(mContext,grassInfo.video.url)
                    }
                })

            }
        }


    }


}
