/*
 * Holds one follow-up task as two nested parts: TaskEntity carries the customer, the product
 * involved, the tip, the description and the completion state, and RuleEntity carries suggested
 * content made of text, a link with its label, images and a video. The outer class only wraps the
 * two parts and holds the STATE_ constants, while the status those constants describe lives in
 * TaskEntity's completeStatus. All three classes are plain holders with private fields and
 * unchecked getters and setters.
 */
package com.dravabex.seller.model;

import java.util.List;

public class FollowTaskDetail {

    /**
     * 未完成
     */
    public static final int STATE_UNDONE = 0;

    /**
     * 已完成
     */
    public static final int STATE_DONE = 1;

    /**
     * 任务已逾期
     */
    public static final int STATE_OVERDUE = -1;

    /**
     * 回访任务
     */
    private TaskEntity taskFollowEntity;

    /**
     * 任务内容建议
     */
    private RuleEntity ruleFollowUpEntity;

    /**
     * Null until set, so check it before reading the status through getCompleteStatus().
     */
    public TaskEntity getTaskFollowEntity() {
        return taskFollowEntity;
    }

    public void setTaskFollowEntity(TaskEntity taskFollowEntity) {
        this.taskFollowEntity = taskFollowEntity;
    }

    /**
     * May be null independently of the task part, so a task can be read without any suggested
     * content.
     */
    public RuleEntity getRuleFollowUpEntity() {
        return ruleFollowUpEntity;
    }

    public void setRuleFollowUpEntity(RuleEntity ruleFollowUpEntity) {
        this.ruleFollowUpEntity = ruleFollowUpEntity;
    }

    /**
     * 回访任务实体类
     */
    public static class TaskEntity {

        /**
         * 回访id
         */
        private long taskFollowId;

        /**
         * 顾客id
         */
        private long taskFollowConsumerId;

        /**
         * 顾客名称
         */
        private String taskFollowConsumerName;

        /**
         * 顾客头像
         */
        private String taskFollowConsumerAvatar;

        /**
         * 商品id
         */
        private String taskFollowGoodsId;

        /**
         * 商品编号
         */
        private String taskFollowGoodsNumber;

        /**
         * 商品名称
         */
        private String taskFollowGoodsName;

        /**
         * 商品小类
         */
        private String taskFollowGoodsCateGory;

        /**
         * 回访建议
         */
        private String taskFollowTip;

        /**
         * 回访描述
         */
        private String taskFollowDescription;

        /**
         * 员工任务图标
         */
        private String empTaskIcon;

        /**
         * 已完成状态（-1 已逾期, 0 未完成, 1 已完成）
         */
        private int completeStatus;

        /**
         * 生成回访任务时间
         */
        private long empTaskRecommendTime;

        /**
         * The task id and customer id are long and read as 0 when unset, while the product id
         * below is a String and reads as null.
         */
        public long getTaskFollowId() {
            return taskFollowId;
        }

        public void setTaskFollowId(long taskFollowId) {
            this.taskFollowId = taskFollowId;
        }

        public long getTaskFollowConsumerId() {
            return taskFollowConsumerId;
        }

        public void setTaskFollowConsumerId(long taskFollowConsumerId) {
            this.taskFollowConsumerId = taskFollowConsumerId;
        }

        public String getTaskFollowConsumerName() {
            return taskFollowConsumerName;
        }

        public void setTaskFollowConsumerName(String taskFollowConsumerName) {
            this.taskFollowConsumerName = taskFollowConsumerName;
        }

        public String getTaskFollowConsumerAvatar() {
            return taskFollowConsumerAvatar;
        }

        public void setTaskFollowConsumerAvatar(String taskFollowConsumerAvatar) {
            this.taskFollowConsumerAvatar = taskFollowConsumerAvatar;
        }

        /**
         * Compare with FollowTaskDetail.STATE_OVERDUE, STATE_UNDONE or STATE_DONE; an unset status
         * reads as 0, which matches STATE_UNDONE.
         */
        public int getCompleteStatus() {
            return completeStatus;
        }

        /**
         * Any int is accepted; nothing here restricts it to -1, 0 or 1.
         */
        public void setCompleteStatus(int completeStatus) {
            this.completeStatus = completeStatus;
        }

        /**
         * The product's id, number, name and category are independent String fields, and none is
         * derived from another.
         */
        public String getTaskFollowGoodsId() {
            return taskFollowGoodsId;
        }

        public void setTaskFollowGoodsId(String taskFollowGoodsId) {
            this.taskFollowGoodsId = taskFollowGoodsId;
        }

        public String getTaskFollowGoodsNumber() {
            return taskFollowGoodsNumber;
        }

        public void setTaskFollowGoodsNumber(String taskFollowGoodsNumber) {
            this.taskFollowGoodsNumber = taskFollowGoodsNumber;
        }

        public String getTaskFollowGoodsName() {
            return taskFollowGoodsName;
        }

        public void setTaskFollowGoodsName(String taskFollowGoodsName) {
            this.taskFollowGoodsName = taskFollowGoodsName;
        }

        public String getTaskFollowGoodsCateGory() {
            return taskFollowGoodsCateGory;
        }

        public void setTaskFollowGoodsCateGory(String taskFollowGoodsCateGory) {
            this.taskFollowGoodsCateGory = taskFollowGoodsCateGory;
        }

        /**
         * The icon is a String kept on the task part, not on the outer class.
         */
        public String getEmpTaskIcon() {
            return empTaskIcon;
        }

        public void setEmpTaskIcon(String empTaskIcon) {
            this.empTaskIcon = empTaskIcon;
        }

        /**
         * The tip and the description are separate Strings, and the task keeps its own tip text
         * apart from the RuleEntity suggestions.
         */
        public String getTaskFollowTip() {
            return taskFollowTip;
        }

        public void setTaskFollowTip(String taskFollowTip) {
            this.taskFollowTip = taskFollowTip;
        }

        public String getTaskFollowDescription() {
            return taskFollowDescription;
        }

        public void setTaskFollowDescription(String taskFollowDescription) {
            this.taskFollowDescription = taskFollowDescription;
        }

        /**
         * The recommend time is a long with no unit enforced by this class.
         */
        public long getEmpTaskRecommendTime() {
            return empTaskRecommendTime;
        }

        public void setEmpTaskRecommendTime(long empTaskRecommendTime) {
            this.empTaskRecommendTime = empTaskRecommendTime;
        }
    }

    /**
     * 任务内容建议实体类
     */
    public static class RuleEntity {

        /**
         * 回访建议文本
         */
        private String ruleFollowText;

        /**
         * 回访建议链接文本
         */
        private String ruleFollowLinkText;

        /**
         * 回访建议链接
         */
        private String ruleFollowLink;

        /**
         * 回访建议图片列表
         */
        private List<ImageModel> ruleFollowImages;

        /**
         * 回访建议视频
         */
        private String ruleFollowVideo;

        /**
         * Plain suggestion text; RuleEntity has no id or link back to the task it belongs to.
         */
        public String getRuleFollowText() {
            return ruleFollowText;
        }

        public void setRuleFollowText(String ruleFollowText) {
            this.ruleFollowText = ruleFollowText;
        }

        /**
         * The link label and the link are set separately, so either can be present without the
         * other and callers should check both.
         */
        public String getRuleFollowLinkText() {
            return ruleFollowLinkText;
        }

        public void setRuleFollowLinkText(String ruleFollowLinkText) {
            this.ruleFollowLinkText = ruleFollowLinkText;
        }

        public String getRuleFollowLink() {
            return ruleFollowLink;
        }

        public void setRuleFollowLink(String ruleFollowLink) {
            this.ruleFollowLink = ruleFollowLink;
        }

        /**
         * Returns the stored list itself, not a copy, and it is null until setRuleFollowImages is
         * called.
         */
        public List<ImageModel> getRuleFollowImages() {
            return ruleFollowImages;
        }

        public void setRuleFollowImages(List<ImageModel> ruleFollowImages) {
            this.ruleFollowImages = ruleFollowImages;
        }

        /**
         * The video is a single String, unlike the images, which come as a list.
         */
        public String getRuleFollowVideo() {
            return ruleFollowVideo;
        }

        public void setRuleFollowVideo(String ruleFollowVideo) {
            this.ruleFollowVideo = ruleFollowVideo;
        }
    }
}
