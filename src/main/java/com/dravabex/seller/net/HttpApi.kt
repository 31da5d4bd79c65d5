package com.dravabex.seller.net

import com.alibaba.fastjson.JSONObject
import com.dravabex.common.base.BaseResponse
import com.dravabex.seller.customer.entry.HandOverEntry
import com.dravabex.seller.customer.entry.UnKnowCustomerEntry
import com.dravabex.seller.customer.entry.customer_details.CustomerDetailsEntry
import com.dravabex.seller.customer.entry.new_add.NewAddCustomerEntry
import com.dravabex.seller.customer_list.entry.CustomerEntry
import com.dravabex.seller.database.entry.CustomerListEntry
import com.dravabex.seller.fragment.home.entry.HomeEntry
import com.dravabex.seller.fragment.home.entry.TaskEntry
import com.dravabex.seller.friend.friend_entry.FriendEntry
import com.dravabex.seller.friend.friend_entry.failure.FailureEntry
import com.dravabex.seller.goods.entry.GoodsEntry
import com.dravabex.seller.goods.entry.code_goods.CodeGoodsEntry
import com.dravabex.seller.goods.entry.goods_details.GoodsDetailsEntry
import com.dravabex.seller.goods.recommend.GoodsREntry
import com.dravabex.seller.grass.entry.GrassEntry
import com.dravabex.seller.grass.entry.grass_store.GrassStoreEntry
import com.dravabex.seller.im.image.entrry.IMImageEntry
import com.dravabex.seller.im.money_related.entry.MoneyStatusEntry
import com.dravabex.seller.marketing.entry.MarketingDetailsEntry
import com.dravabex.seller.marketing.entry.MarketingEntry
import com.dravabex.seller.menu.entry.WechatEntry
import com.dravabex.seller.message.MessageCountEntry
import com.dravabex.seller.message.MessageEntry
import com.dravabex.seller.more.ArticleInfoEntry
import com.dravabex.seller.order.entry.OrderRecord
import com.dravabex.seller.order.entry.exit_order.ExitOrderEntry
import com.dravabex.seller.order.entry.order_details.OrderDetailsEntry
import com.dravabex.seller.order.entry.order_exit_list.ExitOrderListEntry
import com.dravabex.seller.order.entry.order_result.OrderResultEntry
import com.dravabex.seller.order.order_goods.OrderGoodsEntry
import com.dravabex.seller.order.order_goods.order.SOrderEntry
import com.dravabex.seller.phrases.model.OtherGroupEntry
import com.dravabex.seller.phrases.model.unknown.UnKnownEntry
import com.dravabex.seller.qr_code.QrCodeEntry
import com.dravabex.seller.ranking.entry.RankingEntry
import com.dravabex.seller.task.follw_task.FollwTaskEntry
import com.dravabex.seller.task.goods_recommend.GoodsRecommendEntry
import com.dravabex.seller.task.loss_retrieve.LossRetrieveEntry
import com.dravabex.seller.task.return_visit.ReturnVisitEntry
import com.dravabex.seller.user_center.UserCenterEntry
import com.dravabex.seller.user_input.entry.BaseExitOrderEntry
import com.dravabex.seller.user_input.entry.search.SearchConsumerEntry
import com.dravabex.seller.wallet.entry.MoneyEntry
import com.dravabex.seller.wallet.entry.MoneyRedEntry
import com.dravabex.seller.wallet.entry.details.PaymentDetailsEnry
import kotlinx.coroutines.Deferred
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * 网络请求接口Retrofit管理类
 */
interface HttpApi {


    /**
     * 登录接口
     *
     * @param content 网络请求的数据
     */
    @POST("account/login/mobile")
    fun login(@Body content: String): Call<String>

    /**
     * 获取用户信息
     */
    @GET("account/get/userinfo")
    fun getUserInfo(): Deferred<UserCenterEntry>

    /**
     * 获取最近添加的顾客列表
     */
    @GET("/consumer/getLastAddList")
    fun getLastAddList(): Deferred<com.dravabex.seller.customer.entry.customer.CustomerEntry>

    /**
     * 修改顾客个人信息
     */
    @POST("consumer/setConsumerInfo")
    fun setConsumerInfo(@Body content: String): Call<String>


    /**
     * 我的邀请信息
     *
     * @param start 开始时间
     * @param end 结束时间
     * @param searchType 搜索类型 0：查询总数据 1：查询天级别数据 2：查询周级别数据 3：查询月级别数据
     * @param contentType 内容类型 0：自定义时间  1：日（今天）2：周（本周）3：月（本月）
     */
    @GET("home/getMyDataDetail")
    fun getMyDataDetail(@Query("start") start: Long, @Query("end") end: Long, @Query("searchType") searchType: Int, @Query("contentType") contentType: Int): Call<String>

    /**
     * 获取排行榜列表
     */
    @GET("home/getMyDataDetail")
    fun getRankingListAsync(@QueryMap map: Map<String, String>): Deferred<RankingEntry>

    /**
     * 手机号发送登录验证码
     *
     * @param content 网络请求的数据
     */
    @POST("account/sendCode")
    fun sendCode(@Body content: String): Call<String>

    /**
     * 检查版本升级
     */
    @GET("upgrade/get")
    fun checkUpgradeInfo(@Query("app_type") appType: Int): Call<String>

    /**
     * 接收客户相关数据
     *
     * @param page 页码,从0开始
     * @param type 0:推荐（全部）  1：点赞
     * @param day 1:全部  2：三日
     * @param source_type 来源 0：网站、1：库存 2：商城
     */
    @GET("feeds/list")
    fun getFeedsList(@Query("page") page: Int, @Query("type") type: Int, @Query("day_type") day: Int, @Query("source_type") source_type: Int): Call<String>

    /**
     * 接收客户相关数据
     *
     * @param page 页码,从0开始
     * @param type 0:推荐（全部）  1：点赞
     * @param day 1:全部  2：三日
     * @param source_type 来源 0：网站、1：库存 2：商城
     */
    @GET("feeds/list")
    fun getFeedsList1(@Query("page") page: Int, @Query("type") type: Int, @Query("day_type") day: Int, @Query("source_type") source_type: Int): Deferred<GrassEntry>

    /**
     * 创建草
     *
     */
    @POST("feeds/createFeeds")
    fun createFeeds(@Body content: String): Call<String>


    /**
     * 获取上传文件所需的数据，签名，凭证等等
     *
     */
    @GET("file/getUploadData")
    fun getUploadData(): Call<String>

    /**
     * 获取朋友圈详情
     */
    @GET("wechat/getFRDetails")
    fun getFriendCircleDetail(@Query("circleId") circleId: String): Call<String>


    /**
     * 获取草列表
     *
     * @param goodsId 某件商品的id
     */
    @GET("goods/feeds")
    fun getGoodsGrass(@Query("goods_id") goodsId: String): Call<String>

    /**
     * 获取草列表
     *
     * @param goodsId 某件商品的id
     */
    @GET("goods/feeds")
    fun getGrassList(@Query("goods_id") goodsId: String): Deferred<GrassStoreEntry>

    /**
     * 获取商品列表
     *
     * @param page 页码,从0开始
     * @param companyId 商铺的id
     */
    @GET("goods/list")
    fun getGoodsList(@Query("company_id") companyId: Int, @Query("page") page: Int): Call<String>


    /**
     * 获取最新上架的商品
     *
     */
    @GET("goods/lastShelve")
    fun getLastShelveGoods(): Call<String>

    /**
     * 获取商品详情
     *
     * @param goodsId 某件商品的id
     */
    @GET("goods/details")
    fun getGoodsDetail(@Query("goods_id") goodsId: String): Call<String>

    /**
     * 根据商品名搜索商品
     *
     * @param companyId 所属公司的id
     * @param keyword 关键字
     */
    @GET("goods/search")
    fun searchGoods(@Query("company_id") companyId: Int, @Query("keyword") keyword: String): Call<String>

    /**
     * 根据条形码搜索商品
     *
     * @param barcode 商品条形码
     */
    @GET("goods/barcode")
    fun searchGoodsByBarcode(@Query("barcode") barcode: String): Deferred<CodeGoodsEntry>

    /**
     * 获取商品图文
     *
     * @param goodsId 某件商品的id
     */
    @GET("goods/texts")
    fun getGoodsDescriptions(@Query("goods_id") goodsId: String): Call<String>

    /**
     * 获取商品图片
     *
     * @param goodsId 某件商品的id
     */
    @GET("goods/images")
    fun getGoodsImages(@Query("goods_id") goodsId: String): Call<String>

    /**
     * 关闭任务
     *
     */
    @PUT("task/changeStatus/{id}")
    fun changeTaskStatus(@Path("id") id: Long): Call<String>

    /**
     * 结束任务
     */
    @POST("task/overTask")
    fun overTask(@Body content: String): Call<String>

    /**
     * 获取单个顾客的信息
     *
     * @param consumerId 客户id
     */
    @GET("consumer/getConsumerDetail")
    fun getConsumerDetail(@Query("consumerId") consumerId: Long): Call<String>


    /**
     * 发送更换手机号码验证码
     *
     */
    @POST("employee/sendChangeCode")
    fun sendChangeCode(@Body content: String): Call<String>
    /**
     * 确认更换手机号码
     *
     */
    @POST("employee/confirmChangeMobile")
    fun confirmChangeMobile(@Body content: String): Call<String>


    /**
     * 获取朋友圈列表
     *
     */
    @GET("wechat/getFRClist")
    fun getCricleList(@QueryMap map: Map<String, String>): Call<String>


    /**
     * 获取标签管理列表
     *
     */
    @GET("tag/getTagManageList")
    fun getTagManageList(): Call<String>

    /**
     * 修改标签
     */
    @PUT("tag/optionSingleTag")
    fun updateSingleTag(@Body content: String): Call<String>

    /**
     * 修改标签客户列表
     */
    @PUT("tag/updateTagConsumerList")
    fun updateTagConsumerList(@Body content: String): Call<String>

    /**
     * 修改顾客标签
     */
    @PUT("tag/optionTag")
    fun updateConsumerTag(@Body content: String): Call<String>

    /**
     * 创建新标签
     */
    @POST("tag/createTag")
    fun createTag(@Body content: String): Call<String>

    /**
     * 发送一条朋友圈说说
     */
    @POST("wechat/sendFRCircle")
    fun sendFriendCircle(@Body content: String): Call<String>

    /**
     * 获取单个任务的详细信息
     */
    @GET("task/getTaskDetailList")
    fun getTaskDetail(@Query("empTaskDetailsId") empTaskDetailsId: Long, @Query("empTaskType") empTaskType: Int): Call<String>


    /**
     * 根据标签获取顾客
     */
    @GET("tag/getConsumerByTagId")
    fun getConsumerByTagId(@Query("tagId") tagId: Long): Call<String>

    /**
     * 微信点赞朋友圈
     */
    @POST("wechat/likeFRCircle")
    fun doLikeFriendCircle(@Body content: String): Call<String>


    /**
     * 微信删除朋友圈
     */
    @POST("wechat/deleteFRCircle")
    fun deleteFriendCircle(@Body content: String): Call<String>

    /**
     * 微信回复朋友圈
     */
    @POST("wechat/commentFRCircle")
    fun commentFriendCircle(@Body content: String): Call<String>


    /**
     * 提交订单
     *
     */
    @POST("record/light")
    fun inputOrder(@Body content: String): Call<String>

    /**
     * 提交订单
     *
     */
    @POST("/record/light")
    fun inputOrder(@Body order: JSONObject): Deferred<OrderRecord>


    /**
     * 搜索朋友号
     *
     */
    @GET("add/searchFriendForward")
    fun searchFriendForward(@Query("weChatAccount") weChatAccount: String): Call<String>


    /**
     * 添加朋友号
     *
     */
    @POST("add/addFriendForward")
    fun addFriendForward(@Body content: String): Call<String>

    /**
     * 获取朋友圈
     *
     */
    @GET("wechat/getFRClist")
    fun getFriendCircle(@Query("page") page: Int): Call<String>

    /**
     * 获取订单列表
     *
     */
    @GET("record/get/victory")
    fun getOrderListAsync(): Deferred<SOrderEntry>

    /**
     * 获取订单详情
     *
     */
    @GET("record/get/victoryDetail")
    fun getOrderDetail(@Query("recordId") recordId: Long): Deferred<OrderDetailsEntry>


    /**
     * 获取订单列表
     *
     */
    @GET("record/get/victory")
    fun getOrderList(): Call<String>

    /**
     * 修改订单信息
     *
     */
    @POST("record/change")
    fun updateOrder(@Body content: String): Call<String>

    /**
     * 获取标签列表
     *
     */
    @GET("tag/getTagList")
    fun getTagList(@Query("consumerId") consumerId: Long): Call<String>

    /**
     * 修改用户头像
     */
    @PUT("employee/changeEmpCover")
    fun changeEmpCover(@Body content: String): Call<String>


    /**
     * 删除一条说说
     */
    @DELETE("feeds/del/{id}")
    fun deleteFeeds(@Path("id") id: String): Call<String>

    /**
     * 获取顾客列表
     *
     */
    @GET("consumer/list")
    fun getCustomers(): Call<String>

    /**
     * 获取顾客列表
     *
     */
    @GET("consumer/list")
    fun getCustomers(@QueryMap map: Map<String, String>): Deferred<com.dravabex.seller.customer.entry.customer.CustomerEntry>

    /**
     * 获取公司内人员（辅导人和管理人）列表
     */
    @GET("employee/guideAndManager")
    fun getEmployeeList(): Deferred<HandOverEntry>

    /**
     * 转交客户
     */
    @PUT("employee/transfer")
    fun employeeTransfer(@Body employee: JSONObject): Deferred<BaseResponse>

    /**
     * 获取客户列表
     *
     * @param map 查询参数
     *
     */
    @GET("/consumer/simple/consumerList")
    fun getConsumerList(@QueryMap map: Map<String, String>): Deferred<CustomerListEntry>
    /**
     * 搜索客户列表
     *
     * @param map 查询参数
     *
     */
    @GET("consumer/search/consumerList")
    fun getConsumerListAsync(@QueryMap map: Map<String, String>): Deferred<SearchConsumerEntry>

    /**
     * 获取潜在客户列表
     */
    @GET("/consumer/potential/consumerList")
    fun getPotentialCustomers(@QueryMap map: Map<String, String>): Deferred<com.dravabex.seller.customer.entry.customer.CustomerEntry>

    /**
     * 获取客户信息
     *
     * @param consumerId 客户id
     */
    @GET("/consumer/{consumerId}")
    fun getCustomerDetails(@Path("consumerId") consumerId: String): Deferred<CustomerDetailsEntry>

    /**
     * 获取用户的相关信息
     *
     */
    @GET("/consumer/recordList/{consumerId}")
    fun getConsumeData(@Path("consumerId") consumerId: String): Call<String>

    /**
     * 获取商品详情
     *
     */
    @GET("/goods/{goodsId}")
    fun getShoppingInfo(@Path("goodsId") goodsId: String): Deferred<GoodsDetailsEntry>

    /**
     * 搜索SPU商品列表
     *
     */
    @GET("/goods/spu/search")
    fun getSPUShoppingList(@QueryMap map: Map<String, String>): Deferred<GoodsEntry>

    /**
     * 搜索SKU商品列表
     *
     */
    @GET("/goods/sku/search")
    fun getSKUShoppingList(@QueryMap map: Map<String, String>): Deferred<OrderGoodsEntry>

    /**
     * 获取商品评论列表
     *
     */
    @GET("/goods/comments/{goodsId}")
    fun getGoodsComments(@Path("goodsId") goodsId: String): Call<String>

    /**
     * 获取二维码
     *
     */
    @GET("add/getAppQr")
    fun getUserQR(): Deferred<QrCodeEntry>

    /**
     * 通过公众号id获取顾客信息
     *
     */
    @GET("/consumer/simple/account/{accountId}")
    fun getAccount(@Path("accountId") accountId: String): Deferred<CustomerEntry>

    /**
     * 获取库存首页信息
     *
     */
    @GET("home/getMydata")
    fun getHomeDataAsync(): Deferred<HomeEntry>

    /**
     * 获取库存首页信息
     */
    @GET("home/getMydata")
    fun getMyData(): Call<String>

    /**
     * 获取最新添加的微友号
     *
     */
    @GET("/consumer/latest/consumerList")
    fun getNewAddCustomerListAsync(@QueryMap map: Map<String, String>): Deferred<NewAddCustomerEntry>

    /**
     * 获取未查看通知数量
     * 不需要参数
     */
    @GET("notice/num")
    fun getNoticeNum(): Deferred<MessageCountEntry>


    /**
     * 获取消息列表
     *
     */
    @GET("notice/list")
    fun getMessageList(@Query("page") page: Int, @Query("size") size: Int): Deferred<MessageEntry>


    /**
     * 获取最近添加的顾客列表
     */
    @GET("consumer/getLastAddList")
    fun getLastAddConsumerList(): Call<String>

    /**
     * 获取用户的任务列表信息
     */
    @GET("task/getTaskList")
    fun getTaskList(@Query("type") type: Int, @Query("page") page: Int, @Query("size") size: Int): Call<String>

    /**
     * 获取用户的任务列表信息
     */
    @GET("task/getTaskList")
    fun getTaskListAsync(@QueryMap map: Map<String, String>): Deferred<TaskEntry>

    /**
     * 随机获取N篇文章信息
     * @param consumerId   客户会员id，必填
     * @param page 页数，必填
     * @param size 每页的类目数量，必填
     */
    @GET("task/getMoreArticleInfo")
    fun getMoreArticleInfo(@Query("consumerId") consumerId: Long, @Query("page") page: Int, @Query("size") size: Int): Deferred<ArticleInfoEntry>

    /**
     * 获取更多文章信息
     *
     */
    @GET("task/getMoreArticleInfo")
    fun getMoreArticleInfo1(@Query("consumerId") consumerId: Long, @Query("page") page: Int, @Query("size") size: Int): Call<String>

    /**
     * 随机获取N件商品信息
     * @param consumerId   客户会员id，必填
     * @param page 页数，必填
     * @param size 每页的类目数量，必填
     */
    @GET("task/getMoreGoodsInfo")
    fun getMoreGoodsRecommend(@Query("consumerId") consumerId: Int, @Query("page") page: Int, @Query("size") size: Int): Deferred<GoodsREntry>

    /**
     * 获取聊天中推荐的商品
     */
    @GET("goods/chat/moreGoodsInfo")
    fun getRecommendGoods(@QueryMap map: Map<String, String>): Deferred<GoodsREntry>

    /**
     * 获取消息大图
     * @param msgId   消息ID，必填
     */
    @GET("/message/bigImage")
    fun getIMImageBigPath(@Query("msgId") msgId: String): Deferred<IMImageEntry>

    /**
     * 手动下载视频
     */
    @Streaming
    @GET
    fun downloadMp4(@Url url: String): Deferred<ResponseBody>

    /**
     * 随机获取N件商品信息
     * @param consumerId   客户会员id，必填
     * @param page 页数，必填
     * @param size 每页的类目数量，必填
     */
    @GET("task/getMoreGoodsInfo")
    fun getMoreGoodsInfo(@Query("consumerId") consumerId: Long, @Query("page") page: Int, @Query("size") size: Int): Call<String>

    /**
     * 获取随机N件商品推荐任务详细
     * @param empTaskDetailsId 任务详情Id
     * @param empTaskType   任务类型所有/当天
     */
    @GET("task/getTaskDetailList")
    fun getRecommendDetail(@Query("empTaskDetailsId") empTaskDetailsId: Long, @Query("empTaskType") empTaskType: Int): Deferred<GoodsRecommendEntry>

    /**
     * 获取推荐流失客户推荐任务详细
     * @param empTaskDetailsId 任务详情Id
     * @param empTaskType   任务类型所有/当天
     */
    @GET("task/getTaskDetailList")
    fun getLossRetrieveDetail(@Query("empTaskDetailsId") empTaskDetailsId: Long, @Query("empTaskType") empTaskType: Int): Deferred<LossRetrieveEntry>

    /**
     * 获取回访任务详细
     * @param empTaskDetailsId 任务详情Id
     * @param empTaskType   任务类型所有/当天
     */
    @GET("task/getTaskDetailList")
    fun getReturnVisitDetail(@Query("empTaskDetailsId") empTaskDetailsId: Long, @Query("empTaskType") empTaskType: Int): Deferred<ReturnVisitEntry>

    /**
     * 获取跟进任务详细
     * @param empTaskDetailsId 任务详情Id
     * @param empTaskType   任务类型所有/当天
     */
    @GET("task/getTaskDetailList")
    fun getFollowTaskDetail(@Query("empTaskDetailsId") empTaskDetailsId: Long, @Query("empTaskType") empTaskType: Int): Deferred<FollwTaskEntry>

    /**
     * 用户提交反馈
     */
    @POST("complaint/feedback")
    fun commitFeedback(@Body body: JSONObject): Deferred<BaseResponse>

    /**
     * 查询配置好的微信
     */
    @GET("/wechat/list")
    fun getDeviceList(): Deferred<WechatEntry>

    /**
     * 获取快捷话术分组
     */
    @GET("quickTalk/getAllGroups")
    fun getOtherGroup(@Query("page") page: Int, @Query("size") size: Int): Deferred<OtherGroupEntry>

    /**
     * 获取分组下的快捷话术
     */
    @GET("quickTalk/getTalksByGroupId")
    fun getUnKnownList(@Query("groupId") groupId: String?, @Query("page") page: Int, @Query("size") size: Int): Deferred<UnKnownEntry>


    /**
     * 获取未知客户列表
     */
    @GET("/consumer/unassign")
    fun getUnKnowCustomerList(@QueryMap map: Map<String, String>): Deferred<UnKnowCustomerEntry>

    /**
     * 提交退款信息
     */
    @POST("/record/cancel/{recordDetailId}")
    fun exitOrder(@Path("recordDetailId") recordDetailId: Int): Deferred<BaseExitOrderEntry>

    /**
     * 搜索同事
     */
    @GET("employee/search")
    fun searchColleagues(@Query("keyword") keyword: String): Deferred<HandOverEntry>


    /**
     * 获取退款列表
     */
    @GET("/record/cancel/list")
    fun getExitOrderListAsync(@QueryMap map: Map<String, String>): Deferred<ExitOrderListEntry>


    /**
     * 获取退款列表详情
     */
    @GET("/record/cancel/{quitRecordId}")
    fun exitOrderDetails(@Path("quitRecordId") quitRecordId: String): Deferred<ExitOrderEntry>

    /**
     * 领取微信红包
     */
    @POST("/wechat/takeMoney")
    fun takeMoney(@Body body: JSONObject): Deferred<MoneyEntry>

    /**
     * 查询用户红点状态
     * @param consumerId 用户ID
     */
    @GET("/wechat/weChatMoney/consumer")
    fun getConsumerMoneyStatus(@Query("consumerId") consumerId: Int): Deferred<MoneyStatusEntry>

    /**
     * 通过拆红包的小key查询相信信息
     * @param consumerId 用户ID
     * @param moneyKey 红点Redis小key
     */
    @GET("/wechat/weChatMoney/get")
    fun wechatMoney(@Query("consumerId") consumerId: Int, @Query("moneyKey") moneyKey: String): Deferred<MoneyRedEntry>

    /**
     * 获取红包明细列表
     * @param map 查询参数
     */
    @GET("/wechat/weChatMoney/list")
    fun getPaymentList(@QueryMap map: Map<String, String>): Deferred<PaymentDetailsEnry>

    /**
     *  添加好友前验证
     */
    @POST("add/addFriendAfterDel")
    fun addFriendAfterDel(@Body content: String): Call<String>

    /**
     * 根据状态code，获取完成的返回结果
     */
    @GET("/wechat/circle/list")
    fun getWechatCircleListAsync(@QueryMap map: Map<String, String>): Deferred<FriendEntry>

    /**
     * 获取朋友圈任务失败的文案
     */
    @GET("/wechat/circle/fail/list")
    fun getFailureListAsync(): Deferred<FailureEntry>

    /**
     * 重试朋友圈任务
     */
    @POST("/wechat/circle/retry")
    fun postCircleRetryAsync(@Body body: JSONObject): Deferred<BaseResponse>

    /**
     * 客户确认收货
     * @param recordId 收货的单号
     */
    @POST("record/confirm/{recordId}")
    fun confirmOrderAsync(@Path("recordId") recordId: String): Deferred<BaseResponse>

    /**
     * 获取订单详情
     *
     */
    @GET("record/get/victoryDetail")
    fun getOrderResultAsync(@Query("recordId") recordId: String): Deferred<OrderResultEntry>


    /**
     * 更换微信编号
     * @param content 请求数据
     */
    @POST("record/updateConsumer")
    fun updateRecordConsumerId(@Body content: JSONObject): Deferred<BaseResponse>

    /**
     * 删除订单
     * @param recordId 收货的单号
     */
    @POST("record/delete/{recordId}")
    fun deleteOrder(@Path("recordId") recordId: String): Deferred<BaseResponse>

    /**
     * 获取优惠券
     */
    @GET("coupon/list")
    fun getMarketingListAsync(@QueryMap map: Map<String, String>): Deferred<MarketingEntry>

    /**
     *  获取优惠券详情
     */
    @GET("coupon/detail/{couponId}")
    fun getMarketingDetailsAsync(@Path("couponId") couponId: String): Deferred<MarketingDetailsEntry>

    /**
     *  更新信息
     */
    @PUT("notice/status")
    fun updateMessage(): Deferred<BaseResponse>


    /**
     * 操作退款
     */
    @POST("/record/cancel/confirm")
    fun exitOrderOk(@Body body: JSONObject): Deferred<BaseResponse>

    /**
     * 根据核销码获取优惠券详情
     */
    @GET("coupon/get")
    fun getCouponDetailsAsync(@Query("checkId") checked: String): Deferred<MarketingDetailsEntry>

    /**
     * 优惠券核销
     */
    @POST("coupon/check")
    fun couponCheck(@Body checkId: JSONObject): Deferred<BaseResponse>

}
