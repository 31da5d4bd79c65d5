/*
 * Holds one friend-search result as plain fields: the searchFr-prefixed profile values such as
 * text, avatar, names, gender, location and alias, a friend flag, and the three linking values
 * consumerId, accountId and showName. Every method only reads or assigns one field, so the object
 * performs no lookup or validation. Whatever fills it decides which fields are present, and unset
 * ones keep their Java defaults.
 */
package com.dravabex.seller.model;

public class WechatInfo {
    private String searchFrText;
    private String searchFrAvatar;
    private String searchFrUserName;
    /**
     * Stored as a raw int with no constants or range check in this class; an unset value reads 0.
     */
    private int searchFrGender;
    private String searchFrCity;
    private String searchFrNickName;
    private String searchFrweChatId;
    private String searchFrProvince;
    private String searchFrCountry;
    /**
     * Defaults to false, so a result whose flag was never set reads as not a friend; its getter
     * uses the boolean form isSearchFrIsFriend.
     */
    private boolean searchFrIsFriend;
    private String searchFrAlias;
    /**
     * consumerId is a long that reads 0 when unset, while accountId is a String that reads null;
     * they are separate identifiers, and nothing here ties one to the other.
     */
    private long consumerId;
    private String accountId;
    private String showName;

    public String getSearchFrText() {
        return searchFrText;
    }

    public void setSearchFrText(String searchFrText) {
        this.searchFrText = searchFrText;
    }

    public String getSearchFrAvatar() {
        return searchFrAvatar;
    }

    public void setSearchFrAvatar(String searchFrAvatar) {
        this.searchFrAvatar = searchFrAvatar;
    }

    public String getSearchFrUserName() {
        return searchFrUserName;
    }

    public void setSearchFrUserName(String searchFrUserName) {
        this.searchFrUserName = searchFrUserName;
    }

    public int getSearchFrGender() {
        return searchFrGender;
    }

    public void setSearchFrGender(int searchFrGender) {
        this.searchFrGender = searchFrGender;
    }

    public String getSearchFrCity() {
        return searchFrCity;
    }

    public void setSearchFrCity(String searchFrCity) {
        this.searchFrCity = searchFrCity;
    }

    public String getSearchFrNickName() {
        return searchFrNickName;
    }

    public void setSearchFrNickName(String searchFrNickName) {
        this.searchFrNickName = searchFrNickName;
    }

    public String getSearchFrweChatId() {
        return searchFrweChatId;
    }

    public void setSearchFrweChatId(String searchFrweChatId) {
        this.searchFrweChatId = searchFrweChatId;
    }

    public String getSearchFrProvince() {
        return searchFrProvince;
    }

    public void setSearchFrProvince(String searchFrProvince) {
        this.searchFrProvince = searchFrProvince;
    }

    public String getSearchFrCountry() {
        return searchFrCountry;
    }

    public void setSearchFrCountry(String searchFrCountry) {
        this.searchFrCountry = searchFrCountry;
    }

    public boolean isSearchFrIsFriend() {
        return searchFrIsFriend;
    }

    public void setSearchFrIsFriend(boolean searchFrIsFriend) {
        this.searchFrIsFriend = searchFrIsFriend;
    }

    public String getSearchFrAlias() {
        return searchFrAlias;
    }

    public void setSearchFrAlias(String searchFrAlias) {
        this.searchFrAlias = searchFrAlias;
    }

    public long getConsumerId() {
        return consumerId;
    }

    public void setConsumerId(long consumerId) {
        this.consumerId = consumerId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }
}
