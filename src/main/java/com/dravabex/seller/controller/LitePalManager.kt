/*
 * Wraps LitePal calls that open the database and save, read and delete CustomerInfo rows.
 */
package com.dravabex.seller.controller

import android.database.sqlite.SQLiteDatabase
import com.dravabex.seller.model.CustomerInfo
import org.litepal.LitePal

object LitePalManager {
    var db: SQLiteDatabase? = null
    //初始化数据库
    fun initLitePal() {
        // Keeps the opened handle in db for other code to use.
        db=LitePal.getDatabase()
    }

    //添加数据
    fun saveCustomerInfo(customerInfo: CustomerInfo) {
        //先清空成员列表，再把列表添加到数据表中
        LitePal.deleteAll(CustomerInfo::class.java)
        // The lookup by id decides between inserting a new row and updating the existing row.
        val findAllConditionQueryable = LitePal.where("id=?",customerInfo.id.toString())
        val firstBook = findAllConditionQueryable.findFirst(CustomerInfo::class.java)
        if (firstBook == null) {
            customerInfo.save()
        } else {
            customerInfo.updateAll("id=?", customerInfo.id.toString())
        }
    }

    //查询数据库
    fun getCustomerInfo(): List<CustomerInfo> {
        // Returns every CustomerInfo row, or an empty list when the table has none.
        return LitePal.findAll(CustomerInfo::class.java)
    }

    //删除所有数据
    fun deleteAllCustomer() {
        LitePal.deleteAll(CustomerInfo::class.java)
    }
}
