/*
 * Holds one completed order with its customer and goods lines, and nests the Consumer and Record
 * shapes that the order JSON uses. Fields are plain properties with no checks; the customer and
 * the detail list are null until set, and the record time is a count of milliseconds.
 */
package com.dravabex.seller.model;

import java.util.List;

/**
 * 一笔成交订单，与 order_goods.order.SOrderListData 同样的 JSON：客户、下单时间和商品明细。
 * consumer 可由调用方另行设置。
 */
public class OrderItem {
    /**
     * A long, so ids beyond the int range are kept exactly.
     */
    private long recordId;
    /**
     * 下单时间（毫秒）
     */
    private long recordTime;
    private Consumer consumer;
    /**
     * Goods lines in the order they were given; nothing here totals their amounts.
     */
    private List<Record> recordDetail;

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    public Consumer getConsumer() {
        return consumer;
    }

    public void setConsumer(Consumer consumer) {
        this.consumer = consumer;
    }

    public List<Record> getRecordDetail() {
        return recordDetail;
    }

    public void setRecordDetail(List<Record> recordDetail) {
        this.recordDetail = recordDetail;
    }

    /**
     * The customer of the order: avatar, remark and name strings, each null until set.
     */
    public static class Consumer {
        private String consumerAvatar;
        private String consumerRemark;
        private String consumerName;

        public String getConsumerAvatar() {
            return consumerAvatar;
        }

        public void setConsumerAvatar(String consumerAvatar) {
            this.consumerAvatar = consumerAvatar;
        }

        public String getConsumerRemark() {
            return consumerRemark;
        }

        public void setConsumerRemark(String consumerRemark) {
            this.consumerRemark = consumerRemark;
        }

        public String getConsumerName() {
            return consumerName;
        }

        public void setConsumerName(String consumerName) {
            this.consumerName = consumerName;
        }
    }

    /**
     * 订单里的一件商品：名称、件数和金额。
     */
    public static class Record {
        private String goodsName;
        /**
         * Pieces on this line, 0 until set.
         */
        private int recordNum;
        /**
         * Amount of this line as a float; it is stored as given and is not computed from
         * recordNum.
         */
        private float goodsAmount;

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public int getRecordNum() {
            return recordNum;
        }

        public void setRecordNum(int recordNum) {
            this.recordNum = recordNum;
        }

        public float getGoodsAmount() {
            return goodsAmount;
        }

        public void setGoodsAmount(float goodsAmount) {
            this.goodsAmount = goodsAmount;
        }
    }
}
