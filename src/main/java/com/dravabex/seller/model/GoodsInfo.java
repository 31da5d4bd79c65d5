package com.dravabex.seller.model;

/**
 * 商品列表（新品上架、搜索）的一项。调用方只用到条数，不读字段。
 */
public class GoodsInfo {

}
