/*
 * Renders CustomImageMessage bubbles in the RongCloud chat list and opens them full screen.
 * newView inflates the layout and caches its views in a holder stored in the view tag, and
 * bindView then reuses that holder. bindView shows either a blurred local copy for
 * burn-after-reading messages or the thumbnail URL, plus the upload percentage while sending. On
 * click, the viewer opens the local file, the original URL, or a large-image URL fetched by
 * message uid, falling back to the thumbnail.
 */
package com.dravabex.seller.im.image

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.lxj.xpopup.XPopup
import com.dravabex.seller.R
import com.dravabex.seller.http.HttpHelper
import com.dravabex.seller.menu.ImageLoader
import com.dravabex.seller.utils.Utils
import io.rong.imkit.model.ProviderTag
import io.rong.imkit.model.UIMessage
import io.rong.imkit.widget.provider.IContainerItemProvider
import io.rong.imlib.model.Message
import io.rong.message.utils.BitmapUtil
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * The framework's own progress indicator is off because bindView draws the percentage in its own
 * text view.
 */
@ProviderTag(
    messageContent = CustomImageMessage::class,
    showReadState = true,
    showProgress = false
)
class CustomImageMessageItemProvider : IContainerItemProvider.MessageProvider<CustomImageMessage>() {

    private class ViewHolder {
        var img: ImageView? = null
        var message: TextView? = null
    }

    override fun newView(context: Context, group: ViewGroup): View {
        // Inflated without a parent, so the list container lays it out when the view is attached.
        val view = LayoutInflater.from(context).inflate(R.layout.im_image_item, null)
        val holder = ViewHolder()
        holder.message = view.findViewById(R.id.rc_msg)
        holder.img = view.findViewById(R.id.rcCustomImg)
        view.tag = holder
        return view
    }

    @SuppressLint("SetTextI18n")
    override fun bindView(
        v: View,
        position: Int,
        content: CustomImageMessage?,
        message: UIMessage
    ) {
        // Assumes the view came from newView; any other tag causes a ClassCastException.
        val holder = v.tag as ViewHolder
        // Burn-after-reading content is loaded synchronously from its local path and blurred with
        // radius 5 at scale 0.25. If decoding fails, the image view is left as it was.
        if (content != null && content.isDestruct) {
            //模糊
            val localCap = io.rong.imageloader.core.ImageLoader.getInstance()
                .loadImageSync(content.localPath.toString())
            if (localCap != null) {
                val blurry = BitmapUtil.getBlurryBitmap(v.context, localCap, 5f, 0.25f)
                holder.img?.setImageBitmap(blurry)
            }
        } else {
            // A null content results in an empty URL being passed.
            Utils.imLoadIntoUseFitWidth(v.context, content?.imageUrl ?: "", holder.img)
        }
        // For example, progress 42 while SENDING shows "42%"; at 100, or in any other status, the
        // label is hidden, which also clears it on reused views.
        val progress = message.progress
        if (message.sentStatus == Message.SentStatus.SENDING && progress < 100) {
            holder.message!!.text = "$progress%"
            holder.message!!.visibility = View.VISIBLE
        } else {
            holder.message!!.visibility = View.GONE
        }
    }

    override fun getContentSummary(context: Context, data: CustomImageMessage?): Spannable {
        // Type 2 gets a fixed dynamic-image label, and every other type gets the shared image
        // string resource.
        if (data != null && data.imageType == 2) {
            return SpannableString("[动态图片]")
        }
        return SpannableString(context.getString(R.string.rc_message_content_image))
    }

    /**
     * Returns null; the overload that takes a Context supplies the visible summary.
     */
    override fun getContentSummary(data: CustomImageMessage?): Spannable? {
        return null
    }

    override fun onItemClick(
        view: View,
        position: Int,
        content: CustomImageMessage?,
        message: UIMessage
    ) {
        if (null == content) return
        // The double-bang throws if the clicked view has no rcCustomImg child.
        val imageView = view.findViewById<ImageView>(R.id.rcCustomImg)!!

        // 阅后即焚
        if (content.isDestruct) {
            // The viewer is given the local file Uri, so no network request is made.
            XPopup.Builder(view.context)
                .asImageViewer(imageView, Uri.parse(content.localPath), ImageLoader())
                .show()
            return
        }

        // Without an original URL, the image is fetched by message uid with the thumbnail as
        // fallback; if imageUrl is also null, the click does nothing.
        if (TextUtils.isEmpty(content.originUrl)) {
            content.imageUrl?.let { fetch(view.context, message, it, imageView) }
        } else {
            XPopup.Builder(view.context)
                .asImageViewer(imageView, content.originUrl, ImageLoader())
                .show()
        }
    }

    /**
     * Runs on a MainScope, so the request is awaited and the viewer is shown on the main thread. A
     * null message sends an empty uid. Code 0 shows the server's imageUrl, while any other code or
     * any exception shows the passed thumbnail URL instead.
     */
    fun fetch(context: Context, message: UIMessage?, imageUrl: String, imageView: ImageView) {
        MainScope().launch {
            try {
                val data = HttpHelper.getShoppingGuiDeData.getIMImageBigPath(message?.uId ?: "").await()
                if (data.code == 0) {
                    XPopup.Builder(context)
                        .asImageViewer(imageView, data.data.imageUrl, ImageLoader())
                        .show()
                } else {
                    XPopup.Builder(context)
                        .asImageViewer(imageView, imageUrl, ImageLoader())
                        .show()
                }
            } catch (e: Exception) {
                XPopup.Builder(context)
                    .asImageViewer(imageView, imageUrl, ImageLoader())
                    .show()
                // Logged after the fallback viewer is already shown.
                LogUtils.e(e.message)
            }
        }
    }

    companion object {
        private const val TAG = "CustomImageMessageItemProvider"
    }
}
