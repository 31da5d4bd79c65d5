/*
 * Holds the detail of one new-goods recommendation task: a ConsumerEntity with the consumer's
 * avatar, show name, ids, status, time, count, description and icon, plus a list of
 * GoodsRecommendInfo entries. The class only stores and returns these values; the status constants
 * are declared here but no method reads them.
 */
package com.dravabex.seller.model;

import java.util.List;

public class NewRecommendTaskDetail {

    /**
     * Status codes 0, -1 and 1; nothing in this class compares taskRecoNeGoStatus against them, so
     * any int can be stored.
     */
    public static final int STATE_UNDONE = 0;
    public static final int STATE_OVERDUE = -1;
    public static final int STATE_DONE = 1;

    /**
     * The field is typed ConsumerEntity even though its accessor names differ; it stays null until
     * setTaskRecommendNewGoodsEntity runs.
     */
    private ConsumerEntity taskRecommendNewGoodsEntity;
    /**
     * Null until set; the setter keeps the list reference it is given.
     */
    private List<GoodsRecommendInfo> goodsRecommendEntity;

    public ConsumerEntity getTaskRecommendNewGoodsEntity() {
        return taskRecommendNewGoodsEntity;
    }

    public void setTaskRecommendNewGoodsEntity(ConsumerEntity taskRecommendNewGoodsEntity) {
        this.taskRecommendNewGoodsEntity = taskRecommendNewGoodsEntity;
    }

    public List<GoodsRecommendInfo> getGoodsRecommendEntity() {
        return goodsRecommendEntity;
    }

    public void setGoodsRecommendEntity(List<GoodsRecommendInfo> goodsRecommendEntity) {
        this.goodsRecommendEntity = goodsRecommendEntity;
    }

    /**
     * Static nested class, so an instance can be created without an outer NewRecommendTaskDetail.
     */
    public static class ConsumerEntity {
        private String consumerAvatar;
        private String consumerShowName;
        /**
         * A long time value whose unit is not fixed by this code; an unset value reads 0.
         */
        private long taskRecoNeGoRecommendTime;
        /**
         * Meant to hold one of the outer STATE_ values, but the setter accepts any int, including
         * ones outside 0, -1 and 1.
         */
        private int taskRecoNeGoStatus;
        private long consumerId;
        private long taskRecoNeGoId;
        /**
         * Stored separately from the outer goodsRecommendEntity list; nothing ties this count to
         * that list's size.
         */
        private int taskRecoNeGoNum;
        private String taskRecommendNewGoodsDescription;
        private String empTaskIcon;
        public String getConsumerAvatar() {
            return consumerAvatar;
        }

        public void setConsumerAvatar(String consumerAvatar) {
            this.consumerAvatar = consumerAvatar;
        }

        public int getTaskRecoNeGoNum() {
            return taskRecoNeGoNum;
        }

        public void setTaskRecoNeGoNum(int taskRecoNeGoNum) {
            this.taskRecoNeGoNum = taskRecoNeGoNum;
        }

        public String getConsumerShowName() {
            return consumerShowName;
        }

        public void setConsumerShowName(String consumerShowName) {
            this.consumerShowName = consumerShowName;
        }

        public long getTaskRecoNeGoRecommendTime() {
            return taskRecoNeGoRecommendTime;
        }

        public void setTaskRecoNeGoRecommendTime(long taskRecoNeGoRecommendTime) {
            this.taskRecoNeGoRecommendTime = taskRecoNeGoRecommendTime;
        }

        public int getTaskRecoNeGoStatus() {
            return taskRecoNeGoStatus;
        }

        public void setTaskRecoNeGoStatus(int taskRecoNeGoStatus) {
            this.taskRecoNeGoStatus = taskRecoNeGoStatus;
        }

        public long getConsumerId() {
            return consumerId;
        }

        public void setConsumerId(long consumerId) {
            this.consumerId = consumerId;
        }

        public long getTaskRecoNeGoId() {
            return taskRecoNeGoId;
        }

        public void setTaskRecoNeGoId(long taskRecoNeGoId) {
            this.taskRecoNeGoId = taskRecoNeGoId;
        }

        public String getTaskRecommendNewGoodsDescription() {
            return taskRecommendNewGoodsDescription;
        }

        public void setTaskRecommendNewGoodsDescription(String taskRecommendNewGoodsDescription) {
            this.taskRecommendNewGoodsDescription = taskRecommendNewGoodsDescription;
        }

        public String getEmpTaskIcon() {
            return empTaskIcon;
        }

        public void setEmpTaskIcon(String empTaskIcon) {
            this.empTaskIcon = empTaskIcon;
        }
    }

}
