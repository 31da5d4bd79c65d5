/*
 * Holds one friend-circle post with its likes and comments, and turns the raw attachment text into
 * a typed object on request. attachment stays a JSON string when set; imageInfo, linkInfo and
 * shortVideoInfo stay null until parseAttachment runs or a setter fills them. Each call fills at
 * most one of the three, chosen by attachmentType, and never clears the others, so a reused object
 * may keep a stale result of another type.
 */
package com.dravabex.seller.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * 一条朋友圈（旧接口）。timestamp 为秒；self 为 1 时是自己发的；like 为 1 时自己已赞；status 为 -3 时发送失败。
 * attachment 是附件的 JSON 文本，parseAttachment 按 attachmentType 解析成 imageInfo、linkInfo 或 shortVideoInfo。
 */
public class FriendCircleInfo {
    private String id;
    /**
     * A number, unlike the post's string id.
     */
    private long employeeId;
    private String name;
    private String avatar;
    private String content;
    private long timestamp;
    /**
     * self, like and status are plain ints, so values other than those named in the class notes
     * are kept unchecked.
     */
    private int self;
    private int like;
    private int status;
    private int attachmentType;
    /**
     * Raw JSON text whose shape depends on attachmentType.
     */
    private String attachment;
    private List<LikeItem> likeList;
    private List<Comment> commentList;
    private ImageInfo imageInfo;
    private LinkInfo linkInfo;
    private ShortVideoInfo shortVideoInfo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(long employeeId) {
        this.employeeId = employeeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Seconds: multiply by 1000 before comparing with a millisecond time, so 90 becomes 90000.
     */
    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getSelf() {
        return self;
    }

    public void setSelf(int self) {
        this.self = self;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAttachmentType() {
        return attachmentType;
    }

    /**
     * Changing the type does not re-parse; parseAttachment must run again.
     */
    public void setAttachmentType(int attachmentType) {
        this.attachmentType = attachmentType;
    }

    public String getAttachment() {
        return attachment;
    }

    /**
     * Does not parse; until parseAttachment runs, the typed fields keep whatever they held before.
     */
    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    /**
     * Null unless set; no empty list is created.
     */
    public List<LikeItem> getLikeList() {
        return likeList;
    }

    public void setLikeList(List<LikeItem> likeList) {
        this.likeList = likeList;
    }

    public List<Comment> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<Comment> commentList) {
        this.commentList = commentList;
    }

    public ImageInfo getImageInfo() {
        return imageInfo;
    }

    public void setImageInfo(ImageInfo imageInfo) {
        this.imageInfo = imageInfo;
    }

    public LinkInfo getLinkInfo() {
        return linkInfo;
    }

    public void setLinkInfo(LinkInfo linkInfo) {
        this.linkInfo = linkInfo;
    }

    public ShortVideoInfo getShortVideoInfo() {
        return shortVideoInfo;
    }

    public void setShortVideoInfo(ShortVideoInfo shortVideoInfo) {
        this.shortVideoInfo = shortVideoInfo;
    }

    /**
     * 0 链接、2 图片、3 小视频，其它类型（如 5 纯文字）没有附件。attachment 为空时保留已有的解析结果。
     */
    public void parseAttachment() {
        // TextUtils.isEmpty treats null and an empty string alike, so fastjson is never given
        // either.
        if (TextUtils.isEmpty(attachment)) {
            return;
        }
        // Example: type 2 with {"images":["a","b"]} sets imageInfo to a two-item list and leaves
        // linkInfo and shortVideoInfo as they were.
        switch (attachmentType) {
            case 0: // 链接
                // fastjson fills LinkInfo through its setters by key name and ignores unknown
                // keys; malformed text throws out of parseAttachment.
                linkInfo = JSON.parseObject(attachment, LinkInfo.class);
                break;
            case 2: // 图片
                imageInfo = JSON.parseObject(attachment, ImageInfo.class);
                break;
            case 3: // 小视频
                shortVideoInfo = JSON.parseObject(attachment, ShortVideoInfo.class);
                break;
            // Any other type, such as 1 or 5, parses nothing even when attachment text is present.
            default:
                break;
        }
    }

    /**
     * One comment: ids, two nicknames and the text, stored as given.
     */
    public static class Comment {
        private String id;
        private String commentWxId;
        private String commentNick;
        private String replayNick;
        private String content;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCommentWxId() {
            return commentWxId;
        }

        public void setCommentWxId(String commentWxId) {
            this.commentWxId = commentWxId;
        }

        public String getCommentNick() {
            return commentNick;
        }

        public void setCommentNick(String commentNick) {
            this.commentNick = commentNick;
        }

        public String getReplayNick() {
            return replayNick;
        }

        public void setReplayNick(String replayNick) {
            this.replayNick = replayNick;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    /**
     * One like: its id, nickname and time.
     */
    public static class LikeItem {
        private String likeId;
        private String likeNick;
        private long timestamp;

        public String getLikeId() {
            return likeId;
        }

        public void setLikeId(String likeId) {
            this.likeId = likeId;
        }

        public String getLikeNick() {
            return likeNick;
        }

        public void setLikeNick(String likeNick) {
            this.likeNick = likeNick;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
    }

    /**
     * Target of type 2; fastjson fills images from a JSON array of strings.
     */
    public static class ImageInfo {
        private List<String> images;

        /**
         * Returns the stored list itself, not a copy.
         */
        public List<String> getImages() {
            return images;
        }

        public void setImages(List<String> images) {
            this.images = images;
        }
    }

    /**
     * Target of type 0, read from the keys thumbImg, description and linkUrl.
     */
    public static class LinkInfo {
        private String thumbImg;
        private String description;
        private String linkUrl;

        public String getThumbImg() {
            return thumbImg;
        }

        public void setThumbImg(String thumbImg) {
            this.thumbImg = thumbImg;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }
    }

    /**
     * Target of type 3, read from the keys thumbImg and videoUrl.
     */
    public static class ShortVideoInfo {
        private String thumbImg;
        private String videoUrl;

        public String getThumbImg() {
            return thumbImg;
        }

        public void setThumbImg(String thumbImg) {
            this.thumbImg = thumbImg;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }
    }
}
