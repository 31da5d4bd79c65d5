/*
 * Wraps ArticleInfoData as the typed data of a getMoreArticleInfo response.
 */
package com.dravabex.seller.more

import com.dravabex.common.base.BaseResponse

data class ArticleInfoEntry(override val data: ArticleInfoData) : BaseResponse()
