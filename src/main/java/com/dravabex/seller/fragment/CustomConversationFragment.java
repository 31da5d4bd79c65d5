/*
 * Extends the Rong IM conversation screen so that outgoing text, image and video messages carry
 * customer routing data. initFragment matches the chat target to a customer, either from a cache
 * or through an asynchronous lookup. It fills the ids that every send path writes into the message
 * extra as JSON. Text goes out at once after emoji substitution. Images and videos are first shown
 * as a local message in SENDING state and uploaded on a background thread, with progress posted to
 * the kit's event bus. A second message holding the download URL is then sent, and the local one
 * is marked SENT.
 */
package com.dravabex.seller.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;
import com.dravabex.common.base.AppExecutors;
import com.dravabex.common.base.Constants;
import com.dravabex.seller.CustomApplication;
import com.dravabex.seller.LocalData;
import com.dravabex.seller.controller.LoginController;
import com.dravabex.seller.controller.UploadImageController;
import com.dravabex.seller.customer_list.entry.CustomerDetailsInfo;
import com.dravabex.seller.customer_list.helper.CustomerHelper;
import com.dravabex.seller.event.IMMessageEvent;
import com.dravabex.seller.im.CustomSightMessage;
import com.dravabex.seller.im.image.CustomImageMessage;
import com.dravabex.seller.model.UploadData;
import com.dravabex.seller.model.User;
import com.dravabex.seller.utils.ImageLoadUtils;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imkit.model.Event;
import io.rong.imkit.utilities.RongUtils;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * 单聊内容fragment
 */
public class CustomConversationFragment extends ConversationFragment {
    /**
     * Customer id from the matched customer; stays 0 until initFragment or its lookup finds a
     * customer whose account id equals the target id.
     */
    private int customerId = 0;
    private CustomerDetailsInfo mCustomer;
    /**
     * fromWxId, toWxId and employeeId go into every outgoing message extra; they stay null until a
     * customer is matched.
     */
    private String fromWxId;
    private String toWxId;
    private String employeeId;
    private UploadData uploadData;
    /**
     * Folder for the recompressed copies written by uploadImage; it is created only when first
     * needed.
     */
    private File dirPath = new File(Constants.IMAGE_CACHE_UPLOAD);

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public CustomerDetailsInfo getCustomer() {
        return mCustomer;
    }

    public void setCustomer(CustomerDetailsInfo customer) {
        mCustomer = customer;
    }

    /**
     * Both are set from the conversation Uri in initFragment and used by every Message.obtain call
     * here, so no send path works before initFragment has run.
     */
    private Conversation.ConversationType mConversationType;
    private String mTargetId;

    @Override
    protected void initFragment(Uri uri) {
        super.initFragment(uri);
        if (uri != null) {
            // The last path segment is upper-cased with Locale.US before the enum lookup, so a
            // segment such as "private" maps to PRIVATE. A segment with no matching constant makes
            // valueOf throw, and a missing segment fails requireNonNull.
            mConversationType = Conversation.ConversationType.valueOf(Objects.requireNonNull(uri.getLastPathSegment()).toUpperCase(Locale.US));
            mTargetId = uri.getQueryParameter("targetId");
            // The cached customer is tried first; only when there is none does the else branch
            // start a lookup whose listener fills the same fields later.
            CustomerDetailsInfo customerChatInfo = CustomerHelper.INSTANCE.getCustomerChatInfo(mTargetId);
            if (customerChatInfo != null) {
                LogUtils.e("cus = " + customerChatInfo.getId() + customerChatInfo.getName());
                // The customer is adopted only when its account id equals the target id; otherwise
                // the routing fields keep their earlier values.
                if (mTargetId.equals(customerChatInfo.getAccountId())) {
                    mCustomer = customerChatInfo;
                    setCustomer(customerChatInfo);
                    customerId = customerChatInfo.getId();
                    fromWxId = customerChatInfo.getBindWxId();
                    toWxId = customerChatInfo.getWeChatId();
                    // The employee id is read from the logged-in user at the moment the customer
                    // is matched.
                    employeeId = LoginController.INSTANCE.getUser().getId();
                }
            } else {
                // Until this listener runs, messages are sent without the customer fields; results
                // that are not CustomerDetailsInfo are ignored.
                CustomerHelper.INSTANCE.getAccount(mTargetId).setListener(new Function1<Object, Unit>() {
                    @Override
                    public Unit invoke(Object data) {
                        if (data instanceof CustomerDetailsInfo) {
                            CustomerDetailsInfo loadedInfo = (CustomerDetailsInfo) data;
                            if (mTargetId.equals(loadedInfo.getAccountId())) {
                                mCustomer = loadedInfo;
                                setCustomer(loadedInfo);
                                customerId = loadedInfo.getId();
                                fromWxId = loadedInfo.getBindWxId();
                                toWxId = loadedInfo.getWeChatId();
                                employeeId = LoginController.INSTANCE.getUser().getId();
                            }
                        }
                        return null;
                    }
                });
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSendToggleClick(View v, String text) {
        // Rejects empty and whitespace-only input. For example, "   " is non-empty but trims to
        // "", so it only reaches the log branch.
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.trim())) {
            final TextMessage textMessage = TextMessage.obtain(replaceEmoji(text));
            // Takes any pending mentions from the input box; they are attached only when there are
            // some.
            MentionedInfo mentionedInfo = RongMentionManager.getInstance().onSendButtonClick();
            if (mentionedInfo != null) {
                textMessage.setMentionedInfo(mentionedInfo);
            }
            // Routing extra: the three ids are always written, while consumer_id and both
            // nicknames are added only once a customer is known.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("fromWxId", fromWxId);
            jsonObject.put("toWxId", toWxId);
            jsonObject.put("employeeId", employeeId);
            if (mCustomer != null) {
                jsonObject.put("consumer_id", mCustomer.getId());
                jsonObject.put("fromNick", LoginController.INSTANCE.getUser().getName());
                jsonObject.put("toNick", mCustomer.getName());
            }
            textMessage.setExtra(jsonObject.toString());
            //添加 用户信息
            User user = LoginController.INSTANCE.getUser();
            // Sender info comes from the logged-in user; with no user, the message is sent without
            // it.
            if (user != null) {
                textMessage.setUserInfo(new UserInfo(user.getAccountId(), user.getName(), Uri.parse(user.getAvatar())));
            }
            //发送
            Message message = Message.obtain(mTargetId, mConversationType, textMessage);
            RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
                @Override
                public void onAttached(Message message) {
                    LogUtils.d("sendMessage, onAttached: " + message.getContent().toString());
                }

                @Override
                public void onSuccess(Message message) {
                    LogUtils.d("sendMessage, onSuccess: " + message.getContent().toString());
                    // Posts the raw input text, not the emoji-replaced string that was sent.
                    EventBus.getDefault().post(new IMMessageEvent(text));
                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    LogUtils.d("sendMessage, onError: " + errorCode.getMessage());
                }
            });
        } else {
            LogUtils.d("text content must not be null");
        }
    }


    /**
     * Swaps thirteen descriptions from LocalData's emoji table, indices 78 to 85 and 92 to 96, for
     * emoji characters; all other descriptions stay as text. Each replace scans the whole string
     * in turn.
     */
    private String replaceEmoji(String input) {
        return input.replace(LocalData.INSTANCE.getEmojiDescArr()[78], getEmoji(0x1F603))
                .replace(LocalData.INSTANCE.getEmojiDescArr()[79], getEmoji(0x1F637))
                .replace(LocalData.INSTANCE.getEmojiDescArr()[80], getEmoji(0x1F602))
                .replace(LocalData.INSTANCE.getEmojiDescArr()[81], getEmoji(0x1F61D))
                .replace(LocalData.INSTANCE.getEmojiDescArr()[82], getEmoji(0x1F633))
                .replace(LocalData.INSTANCE.getEmojiDescArr()[83], getEmoji(0x1F631))
                .replace(LocalData.INSTANCE.getEmojiDescArr()[84], getEmoji(0x1F614))
                .replace(LocalData.INSTANCE.getEmojiDescArr()[85], getEmoji(0x1F612))
                .replace(LocalData.INSTANCE.getEmojiDescArr()[92], getEmoji(0x1F47B))
                .replace(LocalData.INSTANCE.getEmojiDescArr()[93], getEmoji(0x1F64F))
                .replace(LocalData.INSTANCE.getEmojiDescArr()[94], getEmoji(0x1F4AA))
                .replace(LocalData.INSTANCE.getEmojiDescArr()[95], getEmoji(0x1F389))
                .replace(LocalData.INSTANCE.getEmojiDescArr()[96], getEmoji(0x1F381));
    }

    /**
     * EMOJI 表情转换
     */
    private String getEmoji(int unicode) {
        // Every code point passed in from replaceEmoji is above 0xFFFF, so toChars returns a
        // surrogate pair; 0x1F603, for example, yields two chars and the loop appends the second.
        // A code point below 0x10000 gives one char, and the loop does not run.
        char[] chars = Character.toChars(unicode);
        StringBuilder emoji = new StringBuilder(Character.toString(chars[0]));
        for (int i = 1; i < chars.length; i++) {
            emoji.append(chars[i]);
        }
        return emoji.toString();
    }

    @Override
    public void onImageResult(LinkedHashMap<String, Integer> imageUrls, boolean fullImageOrigin) {
        // Each entry maps a local path to a media kind: 1 sends an image and 3 sends a video. Any
        // other value throws, and the entries after it are not sent.
        for (Map.Entry<String, Integer> item : imageUrls.entrySet()) {
            int value = item.getValue();
            String key = item.getKey();
            switch (value) {
                case 1:
                    Uri uri2 = Uri.parse(key);
                    insertImageMessage(uri2);
                    break;
                case 3:
                    Uri uri3 = Uri.parse(key);
                    // Uses the application context for the duration query; requireNonNull fails if
                    // there is no application instance.
                    Context context = Objects.requireNonNull(CustomApplication.Companion.getApplication()).getBaseContext();
                    // The duration comes back in milliseconds and is cut to whole seconds, so
                    // 12500 becomes 12.
                    int duration = RongUtils.getVideoDuration(context, uri3.getPath());
                    insertVideoMessage(uri3, duration / 1000);
                    break;
                default:
                    throw new IllegalStateException("Unexpected value: " + value);
            }
        }
    }


    /**
     * 插入（发送）一条图片消息。
     *
     * @param imageUri Uri，必须传入一个本地有效的图片 uri, 消息将从此 uri 读取图片并发送。
     */
    public void insertImageMessage(final Uri imageUri) {
        // Type 2 marks a GIF and 1 any other image. The suffix test is case-sensitive, so ".GIF"
        // gives 1; uploadImage repeats the same test.
        int type = 1;
        if (imageUri.getPath().endsWith(".gif")) {
            type = 2;
        }
        // Placeholder content with an empty remote URL and the local path, so it can be shown
        // before the upload finishes; the extra holds the local path.
        CustomImageMessage imageMessage = CustomImageMessage.obtain("", imageUri.getPath(), null, null, type);
        imageMessage.setExtra(imageUri.getPath());
        //获取 Message 对象
        Message message = Message.obtain(mTargetId, mConversationType, imageMessage);
        // The placeholder is marked SENDING, both on the object and in the client, and posted on
        // the kit's event bus before the upload starts. uploadImage later moves this same Message
        // to SENT.
        message.setSentStatus(Message.SentStatus.SENDING);
        RongIMClient.getInstance().setMessageSentStatus(message.getMessageId(), Message.SentStatus.SENDING, null);
        RongContext.getInstance().getEventBus().post(message);
        uploadImage(imageUri, message);
    }

    private void uploadImage(final Uri imageUri, final Message message) {
        // One progress event object is shared by the progress handler and the completion callback,
        // so the final post after success repeats the last progress value.
        RongIMClient.ResultCallback.Result result = new RongIMClient.ResultCallback.Result();
        final RongIMClient.ResultCallback.Result finalResult = result;
        result.t = new Event.OnReceiveMessageProgressEvent();
        // Compression, token fetch and upload all run off the UI thread; the results arrive
        // through the upload manager's callbacks.
        AppExecutors.getInstance().runOnBackground(new Runnable() {
            @Override
            public void run() {
                File mImg = new File(imageUri.getPath());
                Context context = CustomConversationFragment.this.getContext();
                // Only files over the 1M limit are recompressed; smaller files are uploaded
                // unchanged.
                if (UploadImageController.INSTANCE.isOver1M(mImg)) {
                    // The bitmap is requested with a 1080 by 1080 bound; size is the value passed
                    // to compressFile, starting at 100.
                    int size = 100, width = 1080, height = 1080;
                    Bitmap bitmap = ImageLoadUtils.loadBitmap(context, mImg, width, height);
                    //压缩后保存本地
                    if (bitmap != null) {
                        // A fresh Object hash plus the current time keeps repeated compressions
                        // from reusing a file name.
                        String fileName = new Object().hashCode() + "_" + System.currentTimeMillis() + ".jpg";
                        if (!dirPath.exists()) {
                            dirPath.mkdirs();
                        }
                        File file = new File(dirPath, fileName);
                        boolean isCompressSuccess = UploadImageController.INSTANCE.compressFile(bitmap, file, size);
                        // Recompresses while the output is still over the limit, lowering size by
                        // 5 each pass: 100, 95, 90 and so on. If a pass fails, the loop stops and
                        // the original file is uploaded instead. If the bitmap is null, the
                        // original is uploaded as well.
                        while (isCompressSuccess && UploadImageController.INSTANCE.isOver1M(file)) {
                            size -= 5;
                            isCompressSuccess = UploadImageController.INSTANCE.compressFile(bitmap, file, size);
                        }
                        mImg = isCompressSuccess ? file : mImg;
                    }
                }

                // The token and download prefix are fetched here, before the upload; the file name
                // is used as the upload key.
                UploadData uploadToken = UploadImageController.INSTANCE.getUploadToken();
                CustomApplication.Companion.getApplication().getUploadManager().put(mImg, mImg.getName(),
                        uploadToken.getToken(),
                        (String key, ResponseInfo info, org.json.JSONObject response) -> {
                            // On success, the remote URL is the download prefix followed directly
                            // by the returned key, with no separator added.
                            if (info.isOK()) { //上传成功
                                LogUtils.d("qiniu Upload Success");
                                int type = 1;
                                if (imageUri.getPath().endsWith(".gif")) {
                                    type = 2;
                                }
                                try {
                                    // Sends a second message carrying the URL, then marks the
                                    // placeholder SENT and posts the last progress event and a
                                    // status update. A JSONException on reading key skips all of
                                    // these.
                                    sendImageMessage(imageUri, uploadToken.getDownloadUrl() + response.getString("key"), type);
                                    message.setSentStatus(Message.SentStatus.SENT);
                                    RongIMClient.getInstance().setMessageSentStatus(message.getMessageId(), Message.SentStatus.SENT, null);
                                    RongContext.getInstance().getEventBus().post(finalResult.t);
                                    RongContext.getInstance().getEventBus().post(new Event.MessageSentStatusUpdateEvent(message, Message.SentStatus.SENT));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } else { //上传失败
                                // On failure only a log line is written; the placeholder's status
                                // is not changed here.
                                LogUtils.d("qiniu Upload Fail");
                            }
                            LogUtils.d("qiniu " + key + ",\r\n "
                                    + info + ",\r\n " + response);
                        }, new UploadOptions(null, null, false,
                                new UpProgressHandler() {
                                    @Override
                                    public void progress(String key, double percent) {
                                        //上传进度
                                        LogUtils.d("key: " + key + ", percent: " + percent);
                                        // percent is a fraction, so 0.456 becomes progress 45
                                        // after scaling and truncation; the same event object is
                                        // updated and reposted on each call.
                                        if (finalResult.t != null) {
                                            ((Event.OnReceiveMessageProgressEvent)finalResult.t).setMessage(message);
                                            ((Event.OnReceiveMessageProgressEvent)finalResult.t).setProgress((int) (percent * 100));
                                            RongContext.getInstance().getEventBus().post(finalResult.t);
                                        }
                                    }
                                }, null));
            }
        });

    }


    /**
     * Runs on the UI thread. It builds the outgoing image from the remote URL and local path, adds
     * mentions, the routing extra and sender info, then sends it through RongIM as a message
     * separate from the placeholder.
     */
    private void sendImageMessage(Uri imageUri, String imageUrl, int type) {
        AppExecutors.getInstance().runOnUI(() -> {
            CustomImageMessage imageMessage;
            imageMessage= CustomImageMessage.obtain(imageUrl, imageUri.getPath(), null, null,type);
            MentionedInfo mentionedInfo = RongMentionManager.getInstance().onSendButtonClick();
            if (mentionedInfo != null) {
                imageMessage.setMentionedInfo(mentionedInfo);
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("fromWxId", fromWxId);
            jsonObject.put("toWxId", toWxId);
            jsonObject.put("employeeId", employeeId);
            if (mCustomer != null) {
                jsonObject.put("consumer_id", mCustomer.getId());
                jsonObject.put("fromNick", LoginController.INSTANCE.getUser().getName());
                jsonObject.put("toNick", mCustomer.getName());
            }
            // The image is marked as not self-destructing before the extra is set.
            imageMessage.setDestruct(false);
            imageMessage.setExtra(jsonObject.toString());
            //添加 用户信息
            User user = LoginController.INSTANCE.getUser();
            if (user != null) {
                imageMessage.setUserInfo(new UserInfo(user.getAccountId(), user.getName(), Uri.parse(user.getAvatar())));
            }
            Message message = Message.obtain(mTargetId, mConversationType, imageMessage);
            RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
                @Override
                public void onAttached(Message message) {
                    LogUtils.d("sendMessage, onAttached: " + message.getContent().toString());
                }

                @Override
                public void onSuccess(Message message) {
                    LogUtils.d("sendMessage, onSuccess: " + message.getContent().toString());
                    // Unlike the text path, the event posted here carries no text.
                    EventBus.getDefault().post(new IMMessageEvent());
                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    LogUtils.d("sendMessage, onError: " + errorCode.getMessage());
                }
            });
        });
    }

    /**
     * 插入消息。
     *
     * @param videophoto video Uri
     * @param videotime  video时长
     */
    public void insertVideoMessage(final Uri videophoto, final int videotime) {
        // Video counterpart of insertImageMessage: a local placeholder carrying the duration in
        // seconds is marked SENDING and published before uploadVideoImage runs.
        CustomSightMessage videoMessage = CustomSightMessage.obtain(videophoto, videotime);
        //获取 Message 对象
        Message message = Message.obtain(mTargetId, mConversationType, videoMessage);
        message.setSentStatus(Message.SentStatus.SENDING);
        RongIMClient.getInstance().setMessageSentStatus(message.getMessageId(), Message.SentStatus.SENDING, null);
        RongContext.getInstance().getEventBus().post(message);
        uploadVideoImage(videophoto, message);
    }

    /**
     * 上传视频
     *
     * @param videophoto Uri
     * @param message    Message
     */
    private void uploadVideoImage(Uri videophoto, Message message) {
        // Shared progress event, as in uploadImage; the video file is uploaded as it is, with no
        // size check or recompression.
        RongIMClient.ResultCallback.Result final_result = new RongIMClient.ResultCallback.Result();
        final_result.t = new Event.OnReceiveMessageProgressEvent();
        AppExecutors.getInstance().runOnBackground(() -> {
            UploadData uploadToken = UploadImageController.INSTANCE.getUploadToken();
            File img = new File(videophoto.getPath());
            Objects.requireNonNull(Objects.requireNonNull(CustomApplication.Companion.getApplication()).getUploadManager()).put(
                    /*传入文件*/img,
                    img.getName(),
                    /*uploadToken*/uploadToken.getToken(),
                    (String key, ResponseInfo info, org.json.JSONObject response) -> {
                        // A non-OK response falls through with nothing logged, and the placeholder
                        // is left as it is.
                        if (info.isOK()) { //上传成功
                            try {
                                LogUtils.e("send progress fds= " + ((Event.OnReceiveMessageProgressEvent) final_result.t).getProgress());
                                // The download URL is built the same way as for images, prefix
                                // plus returned key; the placeholder becomes SENT only after this
                                // call returns.
                                sendVideoMessage(videophoto, uploadToken.getDownloadUrl() + response.getString("key"));

                                message.setSentStatus(Message.SentStatus.SENT);
                                RongIMClient.getInstance().setMessageSentStatus(message.getMessageId(), Message.SentStatus.SENT, null);
                                RongContext.getInstance().getEventBus().post(final_result.t);
                                RongContext.getInstance().getEventBus().post(new Event.MessageSentStatusUpdateEvent(message, Message.SentStatus.SENT));
                            } catch (Exception e) {
                                // Any exception during the send or the status update is logged
                                // and the placeholder is marked FAILED.
                                e.printStackTrace();
                                message.setSentStatus(Message.SentStatus.FAILED);
                                RongIMClient.getInstance().setMessageSentStatus(message.getMessageId(), Message.SentStatus.FAILED, null);
                                RongContext.getInstance().getEventBus().post(new Event.MessageSentStatusUpdateEvent(message, Message.SentStatus.FAILED));
                            }
                        }
                    }, new UploadOptions(null, null, false,
                            new UpProgressHandler() {
                                @Override
                                public void progress(String key, double percent) {
                                    //上传进度
                                    if (final_result.t != null) {
                                        ((Event.OnReceiveMessageProgressEvent) final_result.t).setMessage(message);
                                        ((Event.OnReceiveMessageProgressEvent) final_result.t).setProgress((int) (percent * 100));
                                        LogUtils.e("send progress = " + (int) (percent * 100));
                                        RongContext.getInstance().getEventBus().post(final_result.t);
                                    }
                                }
                            }, null));

        });
    }

    /**
     * Called straight from the upload callback, not posted to the UI thread as sendImageMessage
     * is. The content is built from UTF-8 JSON bytes holding only sightUrl. The local path,
     * mentions, routing extra, duration and sender info are then set before sending.
     */
    private void sendVideoMessage(Uri videophoto, String url) {
        JSONObject jsonSight = new JSONObject();
        jsonSight.put("sightUrl", url);
        CustomSightMessage sightMessage = new CustomSightMessage(jsonSight.toString().getBytes(StandardCharsets.UTF_8));
        sightMessage.setLocalPath(videophoto);
        //添加 @群成员
        MentionedInfo mentionedInfo = RongMentionManager.getInstance().onSendButtonClick();
        if (mentionedInfo != null) {
            sightMessage.setMentionedInfo(mentionedInfo);
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("fromWxId", fromWxId);
        jsonObject.put("toWxId", toWxId);
        jsonObject.put("employeeId", employeeId);
        if (mCustomer != null) {
            jsonObject.put("consumer_id", mCustomer.getId());
            jsonObject.put("fromNick", LoginController.INSTANCE.getUser().getName());
            jsonObject.put("toNick", mCustomer.getName());
        }
        sightMessage.setExtra(jsonObject.toString());
        //本地文件时长，单位秒
        sightMessage.setDuration(getDuration(videophoto));
        //添加 用户信息
        User user = LoginController.INSTANCE.getUser();
        if (user != null) {
            sightMessage.setUserInfo(new UserInfo(user.getAccountId(), user.getName(), Uri.parse(user.getAvatar())));
        }
        Message message1 = Message.obtain(mTargetId, mConversationType, sightMessage);
        RongIM.getInstance().sendMessage(message1, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
                LogUtils.d("sendMessage, onAttached: " + message.getContent().toString());
            }

            @Override
            public void onSuccess(Message message) {
                LogUtils.e("发送消息成功");
                LogUtils.d("sendMessage, onSuccess: " + message.getContent().toString());
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                LogUtils.d("sendMessage, onError: " + errorCode.getMessage());
            }
        });
    }

    /**
     * Reads the duration metadata in milliseconds and cuts it to seconds, so 65432 becomes 65. A
     * null Uri, a source that cannot be opened, or missing metadata all give 0, since parseInt on
     * null throws and the exception is caught.
     */
    private int getDuration(Uri videophoto) {
        int duration = 0;
        if (videophoto != null) {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                mediaMetadataRetriever.setDataSource(videophoto.getPath());
                duration = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // release() declares IOException from API 29 on.
                try { mediaMetadataRetriever.release(); } catch (java.io.IOException ignored) { }
            }
        }
        return duration / 1000;
    }
}
