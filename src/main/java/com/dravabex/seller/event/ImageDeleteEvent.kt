package com.dravabex.seller.event

/**
 * Posted by the image preview when the image at url is deleted.
 */
class ImageDeleteEvent(val url: String)
