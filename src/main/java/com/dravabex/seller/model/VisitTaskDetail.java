/*
 * Holds the data for one visit task as plain fields with getters and setters: a nested
 * ConsumerReturnEntity record, a list of ReadingRecommendInfo articles, a list of
 * GoodsRecommendInfo goods, two counts and a WeatherInfo. No method does more than read or assign
 * a field, so nothing here validates, copies or links values. Callers fill the object field by
 * field and read it back. The three STATE constants name the values for the nested record's
 * status.
 */
package com.dravabex.seller.model;

import java.util.List;

public class VisitTaskDetail {
    /**
     * Status values 1, 0 and -1 for ConsumerReturnEntity's status field; setTaskConReStatus
     * accepts any int, and nothing in this class compares against these constants.
     */
    public static final int STATE_DONE = 1;
    public static final int STATE_UNDONE = 0;
    public static final int STATE_OVERDUE = -1;

    private ConsumerReturnEntity taskConsumerReturnEntity;
    private List<ReadingRecommendInfo> articleFeedEntity;
    private List<GoodsRecommendInfo> goodsRecommendEntity;
    /**
     * goodsNum and articleNum are standalone counts with their own setters and are not computed
     * from the list sizes, so a list of 3 goods can sit beside a goodsNum of 0 unless the caller
     * sets both.
     */
    private int goodsNum;
    private int articleNum;
    private WeatherInfo weatherEntity;

    /**
     * Every field starts at its Java default, so a record whose status was never set reads 0,
     * which is STATE_UNDONE, and its strings read null.
     */
    public static class ConsumerReturnEntity {
        private String taskConReAvatar;
        private int taskConReLastBuyNum;
        private int taskConReStatus;// STATE_DONE, STATE_UNDONE 或 STATE_OVERDUE
        private long consumerId;
        /**
         * The recommend, create and end times are stored as given; this class fixes no unit and
         * does not check that create comes before end.
         */
        private long taskConReRecommendTime;
        private int taskConReLastBuyDay;
        private String taskConReDescription;
        private long taskConReId;
        private String taskConReShowName;
        private long taskConReCreateTime;
        private long taskConReEndTime;
        private String empTaskIcon;

        public String getTaskConReAvatar() {
            return taskConReAvatar;
        }

        public void setTaskConReAvatar(String taskConReAvatar) {
            this.taskConReAvatar = taskConReAvatar;
        }

        public int getTaskConReLastBuyNum() {
            return taskConReLastBuyNum;
        }

        public void setTaskConReLastBuyNum(int taskConReLastBuyNum) {
            this.taskConReLastBuyNum = taskConReLastBuyNum;
        }

        public int getTaskConReStatus() {
            return taskConReStatus;
        }

        public void setTaskConReStatus(int taskConReStatus) {
            this.taskConReStatus = taskConReStatus;
        }

        public long getConsumerId() {
            return consumerId;
        }

        public void setConsumerId(long consumerId) {
            this.consumerId = consumerId;
        }

        public long getTaskConReRecommendTime() {
            return taskConReRecommendTime;
        }

        public void setTaskConReRecommendTime(long taskConReRecommendTime) {
            this.taskConReRecommendTime = taskConReRecommendTime;
        }

        public int getTaskConReLastBuyDay() {
            return taskConReLastBuyDay;
        }

        public void setTaskConReLastBuyDay(int taskConReLastBuyDay) {
            this.taskConReLastBuyDay = taskConReLastBuyDay;
        }

        public String getTaskConReDescription() {
            return taskConReDescription;
        }

        public void setTaskConReDescription(String taskConReDescription) {
            this.taskConReDescription = taskConReDescription;
        }

        public long getTaskConReId() {
            return taskConReId;
        }

        public void setTaskConReId(long taskConReId) {
            this.taskConReId = taskConReId;
        }

        public String getTaskConReShowName() {
            return taskConReShowName;
        }

        public void setTaskConReShowName(String taskConReShowName) {
            this.taskConReShowName = taskConReShowName;
        }

        public long getTaskConReCreateTime() {
            return taskConReCreateTime;
        }

        public void setTaskConReCreateTime(long taskConReCreateTime) {
            this.taskConReCreateTime = taskConReCreateTime;
        }

        public long getTaskConReEndTime() {
            return taskConReEndTime;
        }

        public void setTaskConReEndTime(long taskConReEndTime) {
            this.taskConReEndTime = taskConReEndTime;
        }

        public String getEmpTaskIcon() {
            return empTaskIcon;
        }

        public void setEmpTaskIcon(String empTaskIcon) {
            this.empTaskIcon = empTaskIcon;
        }

    }


    /**
     * Returns null until setTaskConsumerReturnEntity is called, and afterwards the same instance
     * that was passed in.
     */
    public ConsumerReturnEntity getTaskConsumerReturnEntity() {
        return taskConsumerReturnEntity;
    }

    public void setTaskConsumerReturnEntity(ConsumerReturnEntity taskConsumerReturnEntity) {
        this.taskConsumerReturnEntity = taskConsumerReturnEntity;
    }

    public List<GoodsRecommendInfo> getGoodsRecommendEntity() {
        return goodsRecommendEntity;
    }

    /**
     * Stores the caller's list reference directly, so later changes to that list show through
     * getGoodsRecommendEntity; setArticleFeedEntity works the same way.
     */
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

}
