/*
 * Plain holder for one image row read from the media store, built from its id and then filled
 * field by field.
 */
package com.dravabex.seller.album;

/**
 * 手机本地路径的图片
 */
public class ImageFile {

    /**
     * 文件id
     */
    public long id;
    /**
     * 文件名
     */
    public String name;
    public String path;
    public long addDate;
    public long lastModifyDate;
    public long size;
    
    public ImageFile(long id) {
        this.id = id;
    }
    
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof ImageFile) {
            ImageFile f = (ImageFile) obj;
            // Two images are equal when their paths match ignoring letter case; id, name, dates
            // and size are not compared.
            return this.path.equalsIgnoreCase(f.path);
        } 
        return false;
    }
}
