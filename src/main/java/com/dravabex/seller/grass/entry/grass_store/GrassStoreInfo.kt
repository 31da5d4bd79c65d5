package com.dravabex.seller.grass.entry.grass_store

/**
 * Field names keep the payload's snake_case spelling, so renaming one changes the key it is read
 * from under default field mapping.
 */
data class GrassStoreInfo(

    /**
     *
     * 发布者头像
     */
    val author_avatar: String,

    val author_id: Int,

    /**
     * 发布者名字
     */
    val author_name: String,

    /**
     * 创建时间
     */
    val create_time: Long,

    /**
     * feed id
     */
    val feed_id: Int,

    /**
     * 草闻数据
     */
    val grass: GrassStoreGrass,

    /**
     * 是否采用
     */
    val isMadeMine: Int,

    /**
     * 0 草闻 必选  1为 图片 视频链接
     */
    val show_type:Int,

    /**
     * 店名
     */
    val store_name: String,

    /**
     * 使用次数
     */
    val usetimes: Int,

    /**
     * 视频数据
     */
    val video: GrassStoreVideo
)
