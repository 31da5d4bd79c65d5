/*
 * Wraps the HTTP API in one lazily created singleton. Most public methods turn their arguments
 * into query values or a fastjson body string, get a Retrofit Call<String> from the shared HttpApi
 * service and enqueue it with the caller's callback, so results arrive asynchronously as raw text.
 * getUploadData is the only method here that runs synchronously and returns its Response directly.
 * The three post senders share the same rules: a nonzero schedule time is checked against a
 * ten-minute threshold, and three flags choose the sendType.
 */
package com.dravabex.seller.net;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.TimeUtils;
import com.dravabex.common.base.AppExecutors;
import com.dravabex.seller.model.BirthdayTaskDetail;
import com.dravabex.seller.model.ConsumerInfo;
import com.dravabex.seller.model.CustomerInfo;
import com.dravabex.seller.model.FeedDetail;
import com.dravabex.seller.model.FollowTaskDetail;
import com.dravabex.seller.model.FriendCircleInfo;
import com.dravabex.seller.model.GoodsDetailInfo;
import com.dravabex.seller.model.GoodsGrass;
import com.dravabex.seller.model.GoodsImage;
import com.dravabex.seller.model.GoodsInfo;
import com.dravabex.seller.model.GoodsRecommendList;
import com.dravabex.seller.model.MyDataList;
import com.dravabex.seller.model.NewRecommendTaskDetail;
import com.dravabex.seller.model.OrderGoods;
import com.dravabex.seller.model.OrderItem;
import com.dravabex.seller.model.ReadingRecommendList;
import com.dravabex.seller.model.RetrieveTaskDetail;
import com.dravabex.seller.model.SellerTask;
import com.dravabex.seller.model.SimpleModel;
import com.dravabex.seller.model.TagConsumerInfo;
import com.dravabex.seller.model.TagGroup;
import com.dravabex.seller.model.TagManageInfo;
import com.dravabex.seller.model.TaskData;
import com.dravabex.seller.model.UpgradeInfo;
import com.dravabex.seller.model.User;
import com.dravabex.seller.model.UserComment;
import com.dravabex.seller.model.VisitTaskDetail;
import com.dravabex.seller.model.WechatInfo;
import com.dravabex.seller.order.entry.OrderEntry;
import com.dravabex.seller.utils.NumberUtils;
import com.dravabex.seller.utils.ToastUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Interceptor;

import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Response;

public class HttpRequest extends BaseRequest {
    /**
     * Created on the first getInstance call and then reused for the life of the process.
     */
    private static HttpRequest instance;

    /**
     * HttpApi proxy built once in the constructor; every request method here goes through this
     * single instance.
     */
    private HttpApi mService;

    private HttpRequest() {
        mService = createService(HttpApi.class);
    }

    /**
     * Synchronized so two threads making the first call at the same time cannot build two
     * instances; later calls take the lock but only return the cached object.
     */
    public static synchronized HttpRequest getInstance(){
        if (instance == null){
            instance = new HttpRequest();
        }
        return instance;
    }

    /**
     * Returns a new single-element list on each call, so CommonHeaderInterceptor is the only
     * interceptor this class supplies.
     */
    @Override
    protected List<Interceptor> getInterceptors() {
        List<Interceptor> list = new ArrayList<>();
        list.add(new CommonHeaderInterceptor());
        return list;
    }

    /**
     * Only the string converter is registered, which matches every HttpApi call in this class
     * being typed Call<String>: callbacks receive the body as text.
     */
    @Override
    protected List<Converter.Factory> getConverterFactory() {
        List<Converter.Factory> list = new ArrayList<>();
        list.add(StringConverterFactory.create());
        return list;
    }

    /************************************** APP **********************************************/
    public void checkUpgrade(ResponseObjectCallback<UpgradeInfo> callback){
        // The argument 1 is fixed here, so callers cannot vary it.
        Call<String> call = mService.checkUpgradeInfo(1);
        call.enqueue(callback);
    }

    /************************************** USER *********************************************/

    public void sendCode(String mobile, ResponseObjectCallback<SimpleModel> callback){
        // The body is serialized here with fastjson, so HttpApi receives a finished JSON string
        // rather than an object.
        JSONObject object = new JSONObject();
        object.put("mobile", mobile);
        Call<String> call = mService.sendCode(object.toString());
        call.enqueue(callback);
    }

    public void login(String mobile, String code, ResponseObjectCallback<User> callback){
        // A null code is left out of the body, because fastjson's toString omits null values by
        // default.
        JSONObject object = new JSONObject();
        object.put("mobile", mobile);
        object.put("code", code);
        Call<String> call = mService.login(object.toString());
        call.enqueue(callback);
    }

    public void sendChangeCode(String mobile, ResponseObjectCallback<SimpleModel> callback){
        JSONObject object = new JSONObject();
        object.put("mobile", mobile);
        Call<String> call = mService.sendChangeCode(object.toString());
        call.enqueue(callback);
    }

    public void confirmChangeMobile(String mobile, String code, ResponseObjectCallback<User> callback){
        // Same body shape as login, sent to the change-mobile endpoint instead.
        JSONObject object = new JSONObject();
        object.put("mobile", mobile);
        object.put("code", code);
        Call<String> call = mService.confirmChangeMobile(object.toString());
        call.enqueue(callback);
    }

    /**
     * The avatar argument is sent under the key "avatar".
     */
    public void changeEmpCover(String avatar, ResponseObjectCallback<SimpleModel> callback){
        JSONObject object = new JSONObject();
        object.put("avatar", avatar);
        Call<String> call = mService.changeEmpCover(object.toString());
        call.enqueue(callback);
    }

    /********************************** 我的 ********************************************/
    public void getMyData(ResponseObjectCallback<TaskData> callback){
        Call<String> call = mService.getMyData();
        call.enqueue(callback);
    }

    public void getMyDataDetail(long startTime, long endTime, int pageNum, int pageSize,
                                ResponseObjectCallback<MyDataList> callback){
        // Start and end times and the paging values are passed through unchanged; no range or
        // order check is made here.
        Call<String> call = mService.getMyDataDetail(startTime, endTime,
                pageNum, pageSize);
        call.enqueue(callback);
    }


    /********************************** 商品 ********************************************/
    public void getGoodsList(int pageNum, int pageSize, ResponseListCallback<GoodsInfo> callback){
        // Page number and size are passed through as given, with no bounds check.
        Call<String> call = mService.getGoodsList(pageNum, pageSize);
        call.enqueue(callback);
    }

    public void searchGoods(int pageNum, String text, ResponseListCallback<GoodsInfo> callback){
        // Only the page number and the search text are sent; this call has no page-size argument.
        Call<String> call = mService.searchGoods(pageNum, text);
        call.enqueue(callback);
    }

    public void getGoodsDetail(String id, ResponseObjectCallback<GoodsDetailInfo> callback){
        Call<String> call = mService.getGoodsDetail(id);
        call.enqueue(callback);
    }

    public void getGoodsGrass(String id, ResponseListCallback<GoodsGrass> callback){
        Call<String> call = mService.getGoodsGrass(id);
        call.enqueue(callback);
    }

    public void getGoodsImages(String id, ResponseListCallback<GoodsImage> callback){
        Call<String> call = mService.getGoodsImages(id);
        call.enqueue(callback);
    }

    public void getGoodsDescriptions(String id, ResponseListCallback<String> callback){
        // Descriptions come back as a list of plain strings, not model objects.
        Call<String> call = mService.getGoodsDescriptions(id);
        call.enqueue(callback);
    }

    public void getGoodsComments(String id, ResponseListCallback<UserComment> callback){
        Call<String> call = mService.getGoodsComments(id);
        call.enqueue(callback);
    }

    /********************************** 上传数据 ********************************************/
    public Response<String> getUploadData() throws IOException{
        // execute blocks the calling thread until the response or an IOException arrives, so on
        // Android this must run off the main thread.
        Call<String> call = mService.getUploadData();
        return call.execute();
    }

    /********************************** 朋友圈 ********************************************/
    public void createFeeds(int attachmentType, String goodsId, List<String> images, String text,
                            ResponseObjectCallback<SimpleModel> callback){
        // Key names differ from the parameters: attachmentType goes out as createType and goodsId
        // as goods_id. Null or empty text and a null or empty image list are omitted rather than
        // sent as empty values.
        JSONObject object = new JSONObject();
        object.put("createType", attachmentType);
        object.put("goods_id", goodsId);
        if (!TextUtils.isEmpty(text)) {
            object.put("content", text);
        }
        if (images != null && images.size() > 0) {
            JSONArray array = new JSONArray();
            array.addAll(images);
            object.put("images", array);
        }
        Call<String> call = mService.createFeeds(object.toString());
        call.enqueue(callback);
    }

    public void deleteFeeds(String id,
                            ResponseObjectCallback<SimpleModel> callback){
        Call<String> call = mService.deleteFeeds(id);
        call.enqueue(callback);
    }

    public void getFeedsList(int pageIndex, int pageSize, int createType,
            int goodsId, ResponseListCallback<FeedDetail> callback){
        // goodsId is an int here although createFeeds takes it as a String.
        Call<String> call = mService.getFeedsList(pageIndex, pageSize,
                createType, goodsId);
        call.enqueue(callback);
    }

    /********************************** 顾客 ********************************************/
    public void getCustomers(ResponseListCallback<CustomerInfo> callback){
        Call<String> call = mService.getCustomers();
        call.enqueue(callback);
    }

    public void getConsumerDetail(long consumerId, ResponseObjectCallback<ConsumerInfo> callback){
        // consumerId is a long here but a String in getConsumeData below.
        Call<String> call = mService.getConsumerDetail(consumerId);
        call.enqueue(callback);
    }

    public void getConsumeData(String consumerId, ResponseListCallback<OrderItem> callback) {
        Call<String> call = mService.getConsumeData(consumerId);
        call.enqueue(callback);
    }

    public void setConsumerInfo(long consumerInfoId, String remark, String mobile, String birthday,
                                String description, String customAvatar,
                                ResponseObjectCallback<SimpleModel> callback){
        // All six fields are put without checks; null values drop out when fastjson serializes,
        // while empty strings are sent as empty.
        JSONObject object = new JSONObject();
        object.put("id", consumerInfoId);
        object.put("remark", remark);
        object.put("customAvatar", customAvatar);
        object.put("mobile", mobile);
        object.put("birthday", birthday);
        object.put("description", description);

        Call<String> call = mService.setConsumerInfo(object.toString());
        call.enqueue(callback);
    }

    //获取朋友圈列表
    public void getFriendCircle(int pageSize, ResponseListCallback<FriendCircleInfo> callback){
        Call<String> call = mService.getFriendCircle(pageSize);
        call.enqueue(callback);
    }

    public void getCustomerCircle(HashMap<String, String> hashMap, ResponseListCallback<FriendCircleInfo> callback) {
        // The map is handed to getCricleList unchanged, so its keys must match the names that
        // endpoint expects.
        Call<String> call = mService.getCricleList(hashMap);
        call.enqueue(callback);
    }

    //获取某个朋友圈信息
    public void getFriendCircleDetail(String circleId, ResponseObjectCallback<FriendCircleInfo> callback){
        Call<String> call = mService.getFriendCircleDetail(circleId);
        call.enqueue(callback);
    }

    //发送朋友圈消息
    /**
     * A timed post that is not at least 10 minutes ahead is not sent. The caller hears of it
     * through onFail on the main thread, which closes its loading dialog, and the warning then
     * shows.
     */
    private static void refuseTooSoon(ResponseObjectCallback<SimpleModel> callback) {
        // Both the failure callback and the toast run on the main thread, whichever thread the
        // sender was called on; onFail receives code -1 before the toast is shown.
        AppExecutors.getInstance().runOnUI(() -> {
            callback.onFail(-1, "时间必须大于10分钟");
            ToastUtils.showToast("时间必须大于10分钟");
        });
    }

    /**
     * Sends an image post. time 0 means run now (executeType 1); any other value is a schedule
     * time in milliseconds that must beat the ten-minute check, or refuseTooSoon reports failure
     * and nothing is sent. Images, when present, are nested as attachment.images.
     */
    public void sendFriendCircleImage(boolean selfHolder, boolean feedHolder,long time, int attachType, String feedId, String content, List<String> images, boolean setFeed, ResponseObjectCallback<SimpleModel> callback){
        JSONObject object = new JSONObject();
        object.put("attachmentType", attachType);
        if (!TextUtils.isEmpty(content)){
            object.put("content", content);
        }
        if (time == 0){
            object.put("executeType", 1);
        }else {
            Date currentDate = new Date();
            // 10 * 60 * 1000 = 600,000 ms, ten minutes after the current time.
            Date date = new Date(currentDate.getTime() + 10 * 60 * 1000);
            // Formatting to whole seconds and parsing back with TimeUtils.string2Millis drops the
            // milliseconds: at a current time of 12:00:00.750, date is 12:10:00.750 and
            // compareTime becomes 12:10:00.000.
            String formattedTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
            long compareTime = TimeUtils.string2Millis(formattedTime);
            // The time must be strictly later: a value equal to compareTime is refused, as is any
            // past or negative value.
            if (time <= compareTime){
                refuseTooSoon(callback);
                // Returning here skips building and sending the request, so the caller is only
                // told through refuseTooSoon.
                return;
            }else {
                object.put("executeType", 2);
                object.put("executeTime", time);
            }
        }
        // A null or empty image list leaves out the attachment key entirely.
        if (images != null && images.size() > 0){
            JSONObject object1 = new JSONObject();
            JSONArray array = new JSONArray();
            array.addAll(images);
            object1.put("images", array);
            object.put("attachment", object1);
        }
        // feedHolder wins and gives sendType 3; otherwise setFeed or selfHolder gives 1, and only
        // when all three flags are false is sendType 2 sent together with feedId. Example:
        // feedHolder false, setFeed false, selfHolder true yields 1 and no feedId.
        if (feedHolder){
            object.put("sendType", 3);
        } else {
            if (setFeed){
                object.put("sendType", 1);
            }else{
                if (selfHolder) {
                    object.put("sendType", 1);
                } else {
                    object.put("sendType", 2);
                    object.put("feedId", feedId);
                }
            }
        }
        Call<String> call = mService.sendFriendCircle(object.toString());
        call.enqueue(callback);
    }

    public void sendFriendCircleLink(boolean selfHolder, boolean feedHolder,long time,
                                      int attachType, String feedId, String content, String thumb,
                                      String description, String linkUrl,boolean setFeed, ResponseObjectCallback<SimpleModel> callback){
        JSONObject obj = new JSONObject();
        obj.put("attachmentType", attachType);
        if (!TextUtils.isEmpty(content)){
            obj.put("content", content);
        }
        JSONObject object = new JSONObject();
        // Unlike content, all three link fields are always present, with null or empty input
        // replaced by an empty string, so the attachment object always carries thumbImg,
        // description and linkUrl.
        object.put("thumbImg", TextUtils.isEmpty(thumb)? "" : thumb);
        object.put("description", TextUtils.isEmpty(description)?"":description);
        object.put("linkUrl", TextUtils.isEmpty(linkUrl)?"":linkUrl);
        obj.put("attachment", object);
        // Same schedule rule as the image sender: 0 runs now, anything not past compareTime is
        // refused before any request is made.
        if (time == 0){
            obj.put("executeType", 1);
        }else {
            Date currentDate = new Date();
            Date date = new Date(currentDate.getTime() + 10 * 60 * 1000);
            String formattedTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
            long compareTime = TimeUtils.string2Millis(formattedTime);
            if (time <= compareTime){
                refuseTooSoon(callback);
                return;
            }else {
                obj.put("executeType", 2);
                obj.put("executeTime", time);
            }
        }

        // Same sendType choice as the image sender; feedId is only sent for sendType 2.
        if (feedHolder){
            obj.put("sendType", 3);
        } else {
            if (setFeed){
                obj.put("sendType", 1);
            }else{
                if (selfHolder) {
                    obj.put("sendType", 1);
                } else {
                    obj.put("sendType", 2);
                    obj.put("feedId", feedId);
                }
            }
        }

        Call<String> call = mService.sendFriendCircle(obj.toString());
        call.enqueue(callback);
    }

    public void sendFriendCircleVideo(boolean selfHolder, boolean feedHolder, long time,
                                       int attachmentType, String feedId, String content, String url,
                                       String thumb, String employeeId, boolean setFeed, ResponseObjectCallback<SimpleModel> callback){
        JSONObject object = new JSONObject();
        object.put("attachmentType", attachmentType);
        if (!TextUtils.isEmpty(content)){
            object.put("content", content);
        }

        // Only the video sender carries employeeId, and it is left out when null or empty.
        if (!TextUtils.isEmpty(employeeId)){
            object.put("employeeId", employeeId);
        }

        if (time == 0){
            object.put("executeType", 1);
        }else {
            Date currentDate = new Date();
            Date date = new Date(currentDate.getTime() + 10 * 60 * 1000);
            String formattedTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
            long compareTime = TimeUtils.string2Millis(formattedTime);
            if (time <= compareTime){
                refuseTooSoon(callback);
                return;
            }else {
                object.put("executeType", 2);
                object.put("executeTime", time);
            }
        }
        // The video attachment is always sent, with thumbImg and videoUrl defaulting to an empty
        // string.
        JSONObject videoObject = new JSONObject();
        videoObject.put("thumbImg", TextUtils.isEmpty(thumb)?"":thumb);
        videoObject.put("videoUrl", TextUtils.isEmpty(url)?"":url);
        object.put("attachment", videoObject);

        // Same sendType choice as the other two senders.
        if (feedHolder){
            object.put("sendType", 3);
        } else {
            if (setFeed){
                object.put("sendType", 1);
            }else{
                if (selfHolder) {
                    object.put("sendType", 1);
                } else {
                    object.put("sendType", 2);
                    object.put("feedId", feedId);
                }
            }
        }
        Call<String> call = mService.sendFriendCircle(object.toString());
        call.enqueue(callback);
    }

    public void deleteFriendCircle(String circleId, ResponseObjectCallback<SimpleModel> callback){
        JSONObject object = new JSONObject();
        // The circle id goes in a JSON body rather than the path or query.
        object.put("circleId", circleId);
        Call<String> call = mService.deleteFriendCircle(object.toString());
        call.enqueue(callback);
    }

    public void commentFriendCircle(String circleId, String content, String commentId,
                                    String commentWechatId, ResponseObjectCallback<SimpleModel> callback){
        JSONObject object = new JSONObject();
        object.put("circleId", circleId);
        object.put("content", content);
        // commentId is put even when null, in which case fastjson leaves it out; replyWxId is
        // added only for a non-empty reply target.
        object.put("commentId", commentId);
        if (!TextUtils.isEmpty(commentWechatId)) {
            object.put("replyWxId", commentWechatId);
        }
        Call<String> call = mService.commentFriendCircle(object.toString());
        call.enqueue(callback);
    }

    public void doLikeFriendCircle(String circleId, int type, ResponseListCallback<FriendCircleInfo.LikeItem> callback){
        JSONObject object = new JSONObject();
        object.put("circleId", circleId);
        // type is sent under the key like; the callback is typed for a list of LikeItem entries.
        object.put("like", type);
        Call<String> call = mService.doLikeFriendCircle(object.toString());
        call.enqueue(callback);
    }

    //录入订单
    public void inputOrder(long consumerId, List<OrderGoods> list, ResponseObjectCallback<SimpleModel> callback){
        // list must be non-null, since the for-each throws NullPointerException on null; an empty
        // list sends an empty array.
        JSONObject object = new JSONObject();
        object.put("consumerId", consumerId);

        JSONArray array = new JSONArray();
        for (OrderGoods info : list){
            JSONObject obj = new JSONObject();
            // When strToInt yields -1 the original id string is sent, otherwise the converted int,
            // so goodsId can be a number in one entry and a string in another of the same array.
            int id = NumberUtils.strToInt(info.getId());
            if (id == -1) {
                obj.put("goodsId", info.getId()); //是当前传入的字符串
            }else{
                obj.put("goodsId", id);
            }
            // Field names change on the way out: count becomes saleNum and money becomes amount.
            obj.put("saleNum", info.getCount());
            obj.put("discount", info.getDiscount());
            obj.put("amount", info.getMoney());
            array.add(obj);
        }
        object.put("list", array);
        Call<String> call =mService.inputOrder(object.toString());
        call.enqueue(callback);
    }

    //获取最近录入订单
    public void getOrderList(ResponseListCallback<OrderItem> callback){
        Call<String> call = mService.getOrderList();
        call.enqueue(callback);
    }

    public void getOrderInfo(long orderId, ResponseObjectCallback<OrderItem> callback){
    }

    //更新订单
    public void updateOrder(long recordId, long consumerId, List<OrderEntry> entries, ResponseObjectCallback<SimpleModel> callback){
        // Unlike inputOrder, goodsId is sent as the entry holds it with no conversion, and each
        // line also carries recordNum and skuId; entries must be non-null.
        JSONObject object = new JSONObject();
        object.put("recordId", recordId);
        object.put("consumerId", consumerId);
        JSONArray array = new JSONArray();
        for (OrderEntry entry : entries){
            JSONObject obj = new JSONObject();
            obj.put("goodsId", entry.getGoodsId());
            obj.put("amount", entry.getAmount());
            obj.put("discount", entry.getDiscount());
            obj.put("recordNum", entry.getRecordNum());
            obj.put("skuId", entry.getSkuId());
            array.add(obj);
        }
        object.put("list", array);
        Call<String> call = mService.updateOrder(object.toString());
        call.enqueue(callback);
    }

    public void deleteOrder(long orderId, ResponseObjectCallback<SimpleModel> callback){
    }

    //获取客户标签列表
    public void getTagList(long consumerId, ResponseListCallback<TagGroup> callback){
        // Tags are fetched per consumer and returned grouped as TagGroup items.
        Call<String> call = mService.getTagList(consumerId);
        call.enqueue(callback);
    }
    //给客户关联标签
    public void updateConsumerTag(long consumerId, long tagId, int type,
                                  ResponseObjectCallback<SimpleModel> callback){
        // type is passed through unchanged alongside the consumer and tag ids.
        JSONObject object = new JSONObject();
        object.put("consumerId", consumerId);
        object.put("tagId", tagId);
        object.put("type", type);
        Call<String> call = mService.updateConsumerTag(object.toString());
        call.enqueue(callback);
    }

    //创建标签
    public void createTag(long consumerId, String name, ResponseObjectCallback<TagGroup.TagItem> callback){
        // The callback is typed for a single TagItem rather than a SimpleModel.
        JSONObject object = new JSONObject();
        object.put("consumerId", consumerId);
        object.put("tagName", name);
        Call<String> call = mService.createTag(object.toString());
        call.enqueue(callback);
    }

    //更新单选标签
    public void updateSingleTag(long consumerId, long tagGroupId, long tagId,
                                ResponseObjectCallback<SimpleModel> callback){
        // Unlike updateConsumerTag, this call names the tag group as well as the tag.
        JSONObject object = new JSONObject();
        object.put("consumerId", consumerId);
        object.put("tagGroupId", tagGroupId);
        object.put("tagId", tagId);
        Call<String> call = mService.updateSingleTag(object.toString());
        call.enqueue(callback);
    }

    //获取标签列表
    public void getTagManageList(ResponseListCallback<TagManageInfo> callback){
        Call<String> call = mService.getTagManageList();
        call.enqueue(callback);
    }

    //获取标签下面的人
    public void getConsumerByTagId(long tagId, ResponseObjectCallback<TagConsumerInfo> callback){
        Call<String> call = mService.getConsumerByTagId(tagId);
        call.enqueue(callback);
    }

    public void updateTagConsumerList(long tagId, String tagName, int changeType, JSONArray array,
                                      ResponseObjectCallback<SimpleModel> callback){
        JSONObject object =new JSONObject();
        // A tagId of -1 leaves the tagId key out entirely; any other value, including 0, is sent.
        // tagName and changeType are always sent.
        if (tagId != -1) {
            object.put("tagId", tagId);
        }
        object.put("tagName", tagName);
        object.put("changeType", changeType);
        // The caller's JSONArray is put into the body as given; this method does not build or
        // check its entries.
        object.put("cousumerList", array);
        Call<String> call = mService.updateTagConsumerList(object.toString());
        call.enqueue(callback);
    }

    /************************************** 微信添加好友流程 ***********************************/
    public void searchFriendForward(String userName, ResponseObjectCallback<WechatInfo> callback){
        // The user name is passed to the endpoint as is, not wrapped in a JSON body.
        Call<String> call = mService.searchFriendForward(userName);
        call.enqueue(callback);
    }

    public void addFriendForward(String addFriendAccount, String addFriendMessage, String searchFrUserName,
                                 ResponseObjectCallback<SimpleModel> callback){
        JSONObject object =new JSONObject();
        object.put("addFriendAccount", addFriendAccount);
        // The greeting message is optional and left out when null or empty; the account and
        // searched user name are always put.
        if (!TextUtils.isEmpty(addFriendMessage)) {
            object.put("addFriendMessage", addFriendMessage);
        }
        object.put("searchFrUserName", searchFrUserName);
        Call<String> call =mService.addFriendForward(object.toString());
        call.enqueue(callback);
    }

    public void addFriendAfterDel(String accountId, String consumerId, String deleteMessage,
                                  ResponseObjectCallback<SimpleModel> callback) {
        JSONObject object =new JSONObject();
        // accountId is sent under weChatId and deleteMessage under message; the message is left
        // out when null or empty.
        object.put("weChatId", accountId);
        object.put("consumerId", consumerId);
        if (!TextUtils.isEmpty(deleteMessage)) {
            object.put("message", deleteMessage);
        }
        Call<String> call =mService.addFriendAfterDel(object.toString());
        call.enqueue(callback);
    }

    /****************************************** 任务  ***********************************************************/
    public void getTaskList(int state,int pageNum,int pageSize,ResponseObjectCallback<SellerTask> callback){
        // state and paging are passed through unchecked.
        Call<String> call = mService.getTaskList(state,pageNum,pageSize);
        // The task list is typed as one SellerTask object, not as a list callback.
        call.enqueue(callback);
    }

    //完成任务
    public void overTask(int taskType,long detailsId,ResponseObjectCallback<SimpleModel> callback){
        // taskType and detailsId are the only body fields.
        JSONObject object =new JSONObject();
        object.put("taskType", taskType);
        object.put("detailsId", detailsId);
        Call<String> call =mService.overTask(object.toString());
        call.enqueue(callback);
    }

    //生日任务
    public void getBirthDayTaskDetail(long userId,ResponseObjectCallback<BirthdayTaskDetail> callback){
        // The five task-detail getters share getTaskDetail and differ only in the fixed type code:
        // 1 for BirthdayTaskDetail, 2 FollowTaskDetail, 3 VisitTaskDetail, 4 RetrieveTaskDetail
        // and 5 NewRecommendTaskDetail. Each callback is typed for the matching model.
        Call<String> call = mService.getTaskDetail(userId,1);
        call.enqueue(callback);
    }

    //跟进任务
    public void getFollowTaskDetail(long userId,ResponseObjectCallback<FollowTaskDetail> callback){
        Call<String> call = mService.getTaskDetail(userId,2);
        call.enqueue(callback);
    }

    //回访任务
    public void getReturnVisitDetail(long userId,ResponseObjectCallback<VisitTaskDetail> callback){
        Call<String> call = mService.getTaskDetail(userId,3);
        call.enqueue(callback);
    }

    //流失挽回
    public void getLossRetrieveDetail(long userId,ResponseObjectCallback<RetrieveTaskDetail> callback){
        Call<String> call = mService.getTaskDetail(userId,4);
        call.enqueue(callback);
    }

    //新品推荐
    public void getNewRecommendDetail(long userId,ResponseObjectCallback<NewRecommendTaskDetail> callback){
        Call<String> call = mService.getTaskDetail(userId,5);
        call.enqueue(callback);
    }

    //更多商品
    public void getMoreGoodsInfo(long detailsId,int pageNum,int pageSize, ResponseObjectCallback<GoodsRecommendList> callback){
        // detailsId and paging values are passed through unchanged.
        Call<String> call = mService.getMoreGoodsInfo(detailsId,pageNum,pageSize);
        call.enqueue(callback);
    }

    //更多阅读
    public void getMoreArticleInfo(long detailsId,int pageNum,int pageSize, ResponseObjectCallback<ReadingRecommendList> callback){
        // Routed to getMoreArticleInfo1 on HttpApi.
        Call<String> call = mService.getMoreArticleInfo1(detailsId,pageNum,pageSize);
        call.enqueue(callback);
    }

    //更改任务状态
    public void changeTaskStatus(long detailsId, ResponseObjectCallback<SimpleModel> callback){
        // Only the details id is sent.
        Call<String> call = mService.changeTaskStatus(detailsId);
        call.enqueue(callback);
    }

    //获取最近添加的好友
    public void getLastAddConsumerList(ResponseListCallback<CustomerInfo> callback) {
        // Takes no arguments; the result is typed as a list of CustomerInfo.
        Call<String> call = mService.getLastAddConsumerList();
        call.enqueue(callback);
    }

    //获取新品上架
    public void getLastShelveGoods(ResponseListCallback<GoodsInfo> callback) {
        // Takes no arguments; the result is typed as a list of GoodsInfo.
        Call<String> call = mService.getLastShelveGoods();
        call.enqueue(callback);
    }

    //修改订单用户id
    public void updateRecordConsumerId(long consumerId, long recordId, ResponseObjectCallback<SimpleModel> callback){
        JSONObject object = new JSONObject();
        object.put("consumerId", consumerId);
        object.put("recordId", recordId);
    }
}
