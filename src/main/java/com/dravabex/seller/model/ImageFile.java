/*
 * Represents one picked image, either a local file known by its path or a library image known only
 * by its GoodsImage, with an equality that matches each kind in its own way.
 */
package com.dravabex.seller.model;

import android.text.TextUtils;

/**
 * 选图时的一张图：本机图片有 path，素材库图片没有 path，只有 imageUrl。
 */
public class ImageFile {
    private String path;
    private GoodsImage imageUrl;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public GoodsImage getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(GoodsImage imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * 本机图片按路径（不分大小写）比较，素材图片按大图地址比较。
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ImageFile)) {
            return false;
        }
        ImageFile f = (ImageFile) obj;
        // Once either side has a path, both count as local files, so one with a path never equals
        // one without; for example, null against "a.jpg" gives false.
        if (!TextUtils.isEmpty(path) || !TextUtils.isEmpty(f.path)) {
            return path != null && path.equalsIgnoreCase(f.path);
        }
        String big = imageUrl == null ? null : imageUrl.getBig();
        String otherBig = f.imageUrl == null ? null : f.imageUrl.getBig();
        return TextUtils.equals(big, otherBig);
    }

}
