package com.dravabex.seller.model;

/**
 * 旧接口的商品种草素材一项。调用方只等请求结束，不读字段。
 */
public class GoodsGrass {

}
