/*
 * Holds the signed-in employee as plain properties: identity and contact details, store and
 * company, role and store types, the session tokens, and whether the login is as admin. Nothing
 * here checks a value, so strings stay null, numbers stay 0 and the flag stays false until set.
 */
package com.dravabex.seller.model;

/**
 * The signed-in employee as login answers it: token and id go in every request's headers, rongCloudToken connects the IM.
 */
public class User {
    /**
     * A string id, unlike companyId, which is an int, so the two are not interchangeable.
     */
    private String id;
    private String name;
    private String jobNum;
    private String mobile;
    private String avatar;
    private String storeId;
    private String storeName;
    /**
     * Session token sent with requests; when the server answers with the expired-login code,
     * EnvelopeCallback opens the sign-in screen.
     */
    private String token;
    private String accountId;
    /**
     * Token for the IM connection, kept separate from the request token above.
     */
    private String rongCloudToken;
    /**
     * roleType, companyStoreType and storeType are plain ints kept as given; this class defines no
     * values for them.
     */
    private int roleType;
    private int companyId;
    private int companyStoreType;
    private int storeType;
    /**
     * False unless set; it is read through isLoginAdmin(), the boolean getter form.
     */
    private boolean loginAdmin;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJobNum() {
        return jobNum;
    }

    public void setJobNum(String jobNum) {
        this.jobNum = jobNum;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getRongCloudToken() {
        return rongCloudToken;
    }

    public void setRongCloudToken(String rongCloudToken) {
        this.rongCloudToken = rongCloudToken;
    }

    public int getRoleType() {
        return roleType;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public int getCompanyStoreType() {
        return companyStoreType;
    }

    public void setCompanyStoreType(int companyStoreType) {
        this.companyStoreType = companyStoreType;
    }

    public int getStoreType() {
        return storeType;
    }

    public void setStoreType(int storeType) {
        this.storeType = storeType;
    }

    public boolean isLoginAdmin() {
        return loginAdmin;
    }

    public void setLoginAdmin(boolean loginAdmin) {
        this.loginAdmin = loginAdmin;
    }
}
