/*
 * Describes the newest build offered for upgrade as plain properties: version code, build time,
 * package address, checksum and notes. Nothing here compares it with the running app or verifies
 * the checksum.
 */
package com.dravabex.seller.model;

/**
 * The newest app build: version, build time, package address, MD5 of the package and release notes.
 */
public class UpgradeInfo {
    /**
     * The same int kind of value that BuildUtils.getVersionCode() gives for the running build.
     */
    private int versionCode;
    private long buildTime;
    private String packageUrl;
    private String checkCode;
    private String desc;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public long getBuildTime() {
        return buildTime;
    }

    public void setBuildTime(long buildTime) {
        this.buildTime = buildTime;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    public String getCheckCode() {
        return checkCode;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
