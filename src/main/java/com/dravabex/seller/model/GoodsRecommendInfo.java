package com.dravabex.seller.model;

/**
 * 推荐给客户的商品。价格与 GoodsRecommendEntity 一样按整数下发。
 */
public class GoodsRecommendInfo {
    private String goodsCover;
    private String goodsName;
    private String goodsNumber;
    /**
     * Stored as an int; no unit conversion or rounding happens in this class.
     */
    private int goodsPrice;
    /**
     * 我卖出过的件数
     */
    private int salesNum;
    /**
     * 推荐理由
     */
    private String reason;

    public String getGoodsCover() {
        return goodsCover;
    }

    public void setGoodsCover(String goodsCover) {
        this.goodsCover = goodsCover;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsNumber() {
        return goodsNumber;
    }

    public void setGoodsNumber(String goodsNumber) {
        this.goodsNumber = goodsNumber;
    }

    public int getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(int goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public int getSalesNum() {
        return salesNum;
    }

    public void setSalesNum(int salesNum) {
        this.salesNum = salesNum;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
