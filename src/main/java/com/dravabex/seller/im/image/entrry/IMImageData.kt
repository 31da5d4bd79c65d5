/*
 * Holds an image's URL paired with the id of its message.
 */
package com.dravabex.seller.im.image.entrry

data class IMImageData(
    val imageUrl: String,
    val msgId: String
)
