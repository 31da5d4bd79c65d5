/*
 * Holds one task image as its small and big address strings, plain properties with no checks or
 * defaults beyond null.
 */
package com.dravabex.seller.model;

/**
 * 任务里的一张图片：缩略图 small 和大图 big 的地址。
 */
public class ImageModel {
    private String small;
    private String big;

    public String getSmall() {
        return small;
    }

    public void setSmall(String small) {
        this.small = small;
    }

    public String getBig() {
        return big;
    }

    public void setBig(String big) {
        this.big = big;
    }
}
