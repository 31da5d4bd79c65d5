/*
 * Groups images from one parent directory under a name, path and cover image path; the picker also
 * uses it for a synthetic all-images entry.
 */
package com.dravabex.seller.album;

import java.util.List;

/**
 * 本地图片相册
 */
public class ImageFolder {

    /**
     * 相册名
     */
    public String name;
    /**
     * 路径
     */
    public String path;
    /**
     * 封面
     */
    public String cover;
    /**
     * 全部图片
     */
    public List<ImageFile> images;

    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        try {
            ImageFolder folder = (ImageFolder) obj;
            // Folders are compared by path ignoring case, so the same directory spelled with
            // different case counts as one folder.
            return this.path.equalsIgnoreCase(folder.path);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(obj);
    }
}
