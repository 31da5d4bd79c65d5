package com.dravabex.seller.net;

/**
 * FileRequest calls these on its background download thread.
 */
public interface DownloadCallback {

    // downloaded 已下载大小, size 总大小
    void progress(long downloaded, long size);

    void success();

    void fail(String desc);
}
