package com.dravabex.seller.menu.entry

/**
 * WechatStatusAdapter shows status 1 as normal and all other values as abnormal.
 */
data class WechatInfo(val accountId: String,  //微信号
                      val avatar: String,  //微信头像
                      val id: Int,   //账号id
                      val nick: String,  //微信名称
                      val status: Int,    //状态
                      val consumerNum: Int, //消费者人数
                      val storeName: String  //店铺名称
)
