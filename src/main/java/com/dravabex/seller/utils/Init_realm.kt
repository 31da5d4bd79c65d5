/*
 * Initializes Realm with a default super.realm file at schema version 1. A schema change that
 * needs migration deletes the stored data.
 */
package com.dravabex.seller.utils

import android.app.Application

import io.realm.Realm
import io.realm.RealmConfiguration

/**
 * 初始化数据库
 */
fun initRealm(application: Application) {
    //初始化数据库
    Realm.init(application)
    Realm.setDefaultConfiguration(
        RealmConfiguration.Builder()
            .name("super.realm")
            .schemaVersion(1)
            .deleteRealmIfMigrationNeeded()
            .build()
    )
}
