/*
 * Holds the upload token and the upload and download address prefixes as plain strings; nothing
 * here joins a prefix to a file name or checks that the token is set.
 */
package com.dravabex.seller.model;

/**
 * Upload token and the upload / download address prefixes from file/getUploadData.
 */
public class UploadData {
    private String token;
    private String uploadUrl;
    private String downloadUrl;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
