/*
 * Holds one customer's profile as seen by an employee: identity and contact fields, birthday,
 * spending total and tags, plus the recommended goods, recommended articles and weather attached
 * to that customer. It is a plain holder with private fields, a getter and setter for each, and no
 * checks or derived values, so callers read back exactly what was set.
 */
package com.dravabex.seller.model;

import java.util.List;

public class ConsumerInfo {
    /**
     * 顾客主键
     */
    private long consumerId;

    /**
     * 员工主键
     */
    private long employeeId;

    /**
     * 顾客备注名
     */
    private String consumerRemark;

    /**
     * 顾客名称
     */
    private String consumerName;

    /**
     * 微信号
     */
    private String consumerWechat;

    /**
     * 顾客性别
     */
    private int consumerSex;

    /**
     * 顾客头像
     */
    private String consumerAvatar;

    /**
     * 省份
     */
    private String consumerProvince;

    /**
     * 城市
     */
    private String consumerCity;

    /**
     * 生日时间
     */
    private String consumerBirthday;

    /**
     * 手机号码
     */
    private String consumerMobile;

    /**
     * 顾客描述
     */
    private String consumerdescribe;

    /**
     * 顾客上次选购时间
     */
    private long consumerLastBuyTime;

    /**
     * 顾客标签
     */
    private List<String> tag ;

    /**
     * 顾客账号id
     */
    private String accountId;

    /**
     * 推荐商品数量
     */
    private int goodsNum;

    /**
     * 顾客累计消费金额
     */
    private float consumerTotalMoney;

    /**
     * 商品推荐
     */
    private List<GoodsRecommendInfo> goodsRecommendEntity;

    /**
     * 文章推荐数量
     */
    private int articleNum;

    /**
     * 文章推荐
     */
    private List<ReadingRecommendInfo> articleFeedEntity;

    /**
     * 天气
     */
    private WeatherInfo weatherEntity;

    /**
     * Both ids are long primitives, so an unset one reads as 0, not null; accountId, by contrast,
     * is a String and stays null until set.
     */
    public long getConsumerId() {
        return consumerId;
    }

    public void setConsumerId(long consumerId) {
        this.consumerId = consumerId;
    }

    public long getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(long employeeId) {
        this.employeeId = employeeId;
    }

    /**
     * The remark and the name are separate fields, and neither getter falls back to the other when
     * one is empty.
     */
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

    public String getConsumerWechat() {
        return consumerWechat;
    }

    public void setConsumerWechat(String consumerWechat) {
        this.consumerWechat = consumerWechat;
    }

    /**
     * The sex is a bare int with no constants defined here, and an unset value reads as 0.
     */
    public int getConsumerSex() {
        return consumerSex;
    }

    public void setConsumerSex(int consumerSex) {
        this.consumerSex = consumerSex;
    }

    public String getConsumerAvatar() {
        return consumerAvatar;
    }

    public void setConsumerAvatar(String consumerAvatar) {
        this.consumerAvatar = consumerAvatar;
    }

    public String getConsumerProvince() {
        return consumerProvince;
    }

    public void setConsumerProvince(String consumerProvince) {
        this.consumerProvince = consumerProvince;
    }

    public String getConsumerCity() {
        return consumerCity;
    }

    public void setConsumerCity(String consumerCity) {
        this.consumerCity = consumerCity;
    }

    /**
     * The birthday is a String while consumerLastBuyTime is a long, so the two dates are stored in
     * different forms.
     */
    public String getConsumerBirthday() {
        return consumerBirthday;
    }

    public void setConsumerBirthday(String consumerBirthday) {
        this.consumerBirthday = consumerBirthday;
    }

    public String getConsumerMobile() {
        return consumerMobile;
    }

    public void setConsumerMobile(String consumerMobile) {
        this.consumerMobile = consumerMobile;
    }

    public String getConsumerdescribe() {
        return consumerdescribe;
    }

    public void setConsumerdescribe(String consumerdescribe) {
        this.consumerdescribe = consumerdescribe;
    }

    /**
     * Returns the stored list itself, not a copy; edits through it change this object, and it is
     * null until setTag runs.
     */
    public List<String> getTag() {
        return tag;
    }

    public void setTag(List<String> tag) {
        this.tag = tag;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * A float keeps about seven significant digits, so large totals can't be held exactly;
     * 16777217f, for instance, is stored as 16777216.
     */
    public float getConsumerTotalMoney() {
        return consumerTotalMoney;
    }

    public void setConsumerTotalMoney(float consumerTotalMoney) {
        this.consumerTotalMoney = consumerTotalMoney;
    }

    public long getConsumerLastBuyTime() {
        return consumerLastBuyTime;
    }

    public void setConsumerLastBuyTime(long consumerLastBuyTime) {
        this.consumerLastBuyTime = consumerLastBuyTime;
    }

    /**
     * goodsNum is set on its own and isn't tied to the size of goodsRecommendEntity, so the count
     * and the list can disagree.
     */
    public int getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }

    /**
     * Returns the list reference as stored; it is null when nothing was set.
     */
    public List<GoodsRecommendInfo> getGoodsRecommendEntity() {
        return goodsRecommendEntity;
    }

    public void setGoodsRecommendEntity(List<GoodsRecommendInfo> goodsRecommendEntity) {
        this.goodsRecommendEntity = goodsRecommendEntity;
    }

    /**
     * articleNum is likewise independent of the size of articleFeedEntity.
     */
    public int getArticleNum() {
        return articleNum;
    }

    public void setArticleNum(int articleNum) {
        this.articleNum = articleNum;
    }

    public List<ReadingRecommendInfo> getArticleFeedEntity() {
        return articleFeedEntity;
    }

    public void setArticleFeedEntity(List<ReadingRecommendInfo> articleFeedEntity) {
        this.articleFeedEntity = articleFeedEntity;
    }

    /**
     * Null until setWeatherEntity is called, so callers must check it before reading its members.
     */
    public WeatherInfo getWeatherEntity() {
        return weatherEntity;
    }

    public void setWeatherEntity(WeatherInfo weatherEntity) {
        this.weatherEntity = weatherEntity;
    }
}
