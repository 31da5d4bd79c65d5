/*
 * Holds one material image as two address strings, big and small, with plain accessors; nothing
 * here checks, derives or defaults either value, so unset ones stay null.
 */
package com.dravabex.seller.model;

/**
 * 商品素材图片：大图和缩略图地址，与 grass_store.GrassStoreImage 同一对字段 {big, small}。
 */
public class GoodsImage {
    private String big;
    private String small;

    public String getBig() {
        return big;
    }

    public void setBig(String big) {
        this.big = big;
    }

    public String getSmall() {
        return small;
    }

    public void setSmall(String small) {
        this.small = small;
    }
}
