/*
 * Keeps the logged-in User in an in-memory cache and mirrors each of its fields in
 * SharedPreferences under a fixed key. saveUser writes the cache and every key. getUser rebuilds
 * the cache from preferences only when it is empty. updateUserAvatar changes a single field in
 * both places. clearUser wipes preferences and drops the cache, so the next getUser has to re-read
 * storage.
 */
package com.dravabex.seller.controller

import android.text.TextUtils
import com.dravabex.seller.model.User
import com.dravabex.seller.utils.SharedPreferencesUtils

object LoginController {

    /**
     * In-memory copy of the user. While it is set, getUser ignores preferences.
     */
    private var user: User? = null

    /**
     * Public, unlike most keys here, so code outside this object can use the same preference
     * names.
     */
    const val KEY_STORE_TYPE = "key_store_type"
    const val KEY_COMPANY_STORE_TYPE = "key_company_store_type"
    private const val KEY_ID = "key_user_id"
    private const val KEY_NAME = "key_user_name"
    private const val KEY_JOB_NUM = "key_job_num"
    private const val KEY_MOBILE = "key_user_mobile"
    private const val KEY_AVATAR = "key_user_avatar"
    private const val KEY_ROLE_TYPE = "key_user_role_type"
    private const val KEY_COMPANY_ID = "key_user_company_id"
    private const val KEY_STORE_ID = "key_user_store_id"
    private const val KEY_STORE_NAME = "key_user_store_name"
    private const val KEY_TOKEN = "key_user_token"
    private const val KEY_ACCOUNT_ID = "key_user_account_id"
    private const val KEY_LOGIN_ADMIN = "key_login_admin"
    const val KEY_RONG_CLOUD_TOKEN = "key_rong_clould_toen"

    fun getUser(): User? {
        // Once cached, later changes to preferences made outside this object are not seen.
        if (user != null) {
            return user
        }
        var id = SharedPreferencesUtils.getString(KEY_ID)
        var token = SharedPreferencesUtils.getString(KEY_TOKEN)
        var rongCloudToken = SharedPreferencesUtils.getString(KEY_RONG_CLOUD_TOKEN)

        // All three of id, token and rongCloudToken must be stored. For example, a saved id and
        // token with an empty rongCloudToken leaves user null, and getUser returns null.
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(token) && !TextUtils.isEmpty(rongCloudToken)) {
            user = User()
            user?.id = id
            user?.name = SharedPreferencesUtils.getString(KEY_NAME)
            user?.jobNum = SharedPreferencesUtils.getString(KEY_JOB_NUM)
            user?.mobile = SharedPreferencesUtils.getString(KEY_MOBILE)
            user?.avatar = SharedPreferencesUtils.getString(KEY_AVATAR)
            // Integer and boolean fields come straight from the SharedPreferencesUtils getters,
            // with whatever default they give for missing keys.
            user?.roleType = SharedPreferencesUtils.getInt(KEY_ROLE_TYPE)
            user?.companyId = SharedPreferencesUtils.getInt(KEY_COMPANY_ID)
            user?.storeId = SharedPreferencesUtils.getString(KEY_STORE_ID)
            user?.storeName = SharedPreferencesUtils.getString(KEY_STORE_NAME)
            user?.token = token
            user?.accountId = SharedPreferencesUtils.getString(KEY_ACCOUNT_ID)
            user?.isLoginAdmin = SharedPreferencesUtils.getBoolean(KEY_LOGIN_ADMIN)
            user?.companyStoreType = SharedPreferencesUtils.getInt(KEY_COMPANY_STORE_TYPE)
            user?.storeType = SharedPreferencesUtils.getInt(KEY_STORE_TYPE)
            user?.rongCloudToken = rongCloudToken
        }
        return user
    }

    fun saveUser(user: User) {
        // The cache is set first, so getUser returns this same object without reading the stored
        // values back.
        LoginController.user = user
        SharedPreferencesUtils.putString(KEY_ID, user.id)
        SharedPreferencesUtils.putString(KEY_NAME, user.name)
        SharedPreferencesUtils.putString(KEY_JOB_NUM, user.jobNum)
        SharedPreferencesUtils.putString(KEY_MOBILE, user.mobile)
        SharedPreferencesUtils.putString(KEY_AVATAR, user.avatar)
        SharedPreferencesUtils.putInt(KEY_ROLE_TYPE, user.roleType)
        SharedPreferencesUtils.putInt(KEY_COMPANY_ID, user.companyId)
        SharedPreferencesUtils.putString(KEY_STORE_ID, user.storeId)
        SharedPreferencesUtils.putString(KEY_STORE_NAME, user.storeName)
        SharedPreferencesUtils.putString(KEY_TOKEN, user.token)
        SharedPreferencesUtils.putString(KEY_ACCOUNT_ID, user.accountId)
        SharedPreferencesUtils.putBoolean(KEY_LOGIN_ADMIN, user.isLoginAdmin)
        SharedPreferencesUtils.putInt(KEY_COMPANY_STORE_TYPE, user.companyStoreType)
        SharedPreferencesUtils.putInt(KEY_STORE_TYPE, user.storeType)
        SharedPreferencesUtils.putString(KEY_RONG_CLOUD_TOKEN, user.rongCloudToken)
    }

    fun updateUserAvatar(url: String) {
        // The cache is changed only if it is already loaded. The stored value is always written,
        // so a later rebuild picks up the new URL.
        if (user != null) {
            user?.avatar = url
        }
        SharedPreferencesUtils.putString(KEY_AVATAR, url)
    }

    fun clearUser() {
        // Preferences are cleared before the cache is dropped, so a following getUser rebuilds
        // only from whatever is still stored.
        SharedPreferencesUtils.clearAll()
        user = null
    }
}
