/*
 * Holds the detail of one retrieve task: a RetrieveConsumerEntity with the consumer's name,
 * avatar, ids, times, loss day count and status, plus goods and article lists, their counts and a
 * WeatherInfo. Every member is a plain field behind a getter and setter; no value is derived from
 * another, and the status constants are declared but not read here.
 */
package com.dravabex.seller.model;

import java.util.List;

public class RetrieveTaskDetail {
    /**
     * Status codes 0, -1 and 1 for taskRetConStatus; nothing here enforces them.
     */
    public static final int STATE_UNDONE = 0;
    public static final int STATE_OVERDUE = -1;
    public static final int STATE_DONE = 1;
    /**
     * Null until setTaskRetrieveConsumerEntity runs.
     */
    private RetrieveConsumerEntity taskRetrieveConsumerEntity;
    /**
     * Both lists are stored as the references passed in and stay null when never set.
     */
    private List<GoodsRecommendInfo> goodsRecommendEntity;

    private List<ReadingRecommendInfo> articleFeedEntity;
    /**
     * These counts are independent of the list fields: a goodsRecommendEntity of three items can
     * sit beside a goodsNum of 0, since no method syncs them.
     */
    private int goodsNum;
    private int articleNum;
    /**
     * Null until set; this class only holds the reference.
     */
    private WeatherInfo weatherEntity;

    public RetrieveConsumerEntity getTaskRetrieveConsumerEntity() {
        return taskRetrieveConsumerEntity;
    }

    public void setTaskRetrieveConsumerEntity(RetrieveConsumerEntity taskRetrieveConsumerEntity) {
        this.taskRetrieveConsumerEntity = taskRetrieveConsumerEntity;
    }

    public List<GoodsRecommendInfo> getGoodsRecommendEntity() {
        return goodsRecommendEntity;
    }

    public void setGoodsRecommendEntity(List<GoodsRecommendInfo> goodsRecommendEntity) {
        this.goodsRecommendEntity = goodsRecommendEntity;
    }

    public List<ReadingRecommendInfo> getArticleFeedEntity() {
        return articleFeedEntity;
    }

    public void setArticleFeedEntity(List<ReadingRecommendInfo> articleFeedEntity) {
        this.articleFeedEntity = articleFeedEntity;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }

    public int getArticleNum() {
        return articleNum;
    }

    public void setArticleNum(int articleNum) {
        this.articleNum = articleNum;
    }

    public WeatherInfo getWeatherEntity() {
        return weatherEntity;
    }

    public void setWeatherEntity(WeatherInfo weatherEntity) {
        this.weatherEntity = weatherEntity;
    }

    /**
     * Static nested class, constructible without an outer RetrieveTaskDetail.
     */
    public static class RetrieveConsumerEntity {
        private String taskRetConDescription;
        /**
         * A long end time; nothing here checks that it falls after taskRetConRecommendTime, and an
         * unset value reads 0.
         */
        private long taskRetConEndTime;
        private String taskRetConAvatar;
        private String taskRetConShowName;
        private long taskRetConId;
        private long consumerId;
        /**
         * An int day count that defaults to 0 when never set.
         */
        private int taskRetConLossDay;
        private long taskRetConRecommendTime;
        /**
         * Any int is accepted; the outer STATE_ constants are not checked by the setter.
         */
        private int taskRetConStatus;
        private String empTaskIcon;

        public String getTaskRetConShowName() {
            return taskRetConShowName;
        }

        public void setTaskRetConShowName(String taskRetConShowName) {
            this.taskRetConShowName = taskRetConShowName;
        }

        public String getTaskRetConDescription() {
            return taskRetConDescription;
        }

        public void setTaskRetConDescription(String taskRetConDescription) {
            this.taskRetConDescription = taskRetConDescription;
        }

        public long getTaskRetConEndTime() {
            return taskRetConEndTime;
        }

        public void setTaskRetConEndTime(long taskRetConEndTime) {
            this.taskRetConEndTime = taskRetConEndTime;
        }

        public String getTaskRetConAvatar() {
            return taskRetConAvatar;
        }

        public void setTaskRetConAvatar(String taskRetConAvatar) {
            this.taskRetConAvatar = taskRetConAvatar;
        }

        public long getTaskRetConRecommendTime() {
            return taskRetConRecommendTime;
        }

        public void setTaskRetConRecommendTime(long taskRetConRecommendTime) {
            this.taskRetConRecommendTime = taskRetConRecommendTime;
        }

        public long getConsumerId() {
            return consumerId;
        }

        public void setConsumerId(long consumerId) {
            this.consumerId = consumerId;
        }

        public int getTaskRetConLossDay() {
            return taskRetConLossDay;
        }

        public void setTaskRetConLossDay(int taskRetConLossDay) {
            this.taskRetConLossDay = taskRetConLossDay;
        }

        public long getTaskRetConId() {
            return taskRetConId;
        }

        public void setTaskRetConId(long taskRetConId) {
            this.taskRetConId = taskRetConId;
        }

        public int getTaskRetConStatus() {
            return taskRetConStatus;
        }

        public void setTaskRetConStatus(int taskRetConStatus) {
            this.taskRetConStatus = taskRetConStatus;
        }

        public String getEmpTaskIcon() {
            return empTaskIcon;
        }

        public void setEmpTaskIcon(String empTaskIcon) {
            this.empTaskIcon = empTaskIcon;
        }
    }

}
