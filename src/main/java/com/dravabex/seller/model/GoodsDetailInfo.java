package com.dravabex.seller.model;

/**
 * 旧接口的商品详情。调用方不读字段。
 */
public class GoodsDetailInfo {

}
