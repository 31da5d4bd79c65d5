/*
 * Gives the XPopup image viewer Glide-based loading. One method draws an image into a view at its
 * source size, and the other downloads it to a local file.
 */
package com.dravabex.seller.menu

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.lxj.xpopup.interfaces.XPopupImageLoader
import java.io.File

class ImageLoader : XPopupImageLoader {
    override fun loadImage(position: Int, url: Any, imageView: ImageView) {
        Glide.with(imageView).load(url).override(Target.SIZE_ORIGINAL).into(imageView)
    }

    override fun getImageFile(context: Context, uri: Any): File? {
        try {
            // Blocks the calling thread until Glide has the file. Any exception is printed and the
            // method returns null.
            return Glide.with(context).downloadOnly().load(uri).submit().get()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
