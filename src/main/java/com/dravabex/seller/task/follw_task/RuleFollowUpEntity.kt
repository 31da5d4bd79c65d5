/*
 * Holds a follow-up rule's app, article, consumer, QR code, share and source details.
 */
package com.dravabex.seller.task.follw_task

/**
 * Every field is non-null; all are Strings except shareType, so construction needs all twelve
 * values.
 */
data class RuleFollowUpEntity(
        val appIcon: String,
        val appId: String,
        val appName: String,
        val appPath: String,
        val articleId: String,
        val articleUrl: String,
        val consumerId: String,
        val qrCodeUrl: String,
        val shareAppId: String,
        val shareType: Int,
        val sourceId: String,
        val title: String
)
