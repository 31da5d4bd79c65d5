/*
 * Serializable task record holding an id, a type, a completion status and an isTask flag.
 */
package com.dravabex.seller.model

import java.io.Serializable

data class CheckTaskEntry(
        /**
         * 任务完成状态
         */
        val completeStatus: Int,
        /**
         * 任务类型
         */
        val type: Int,
        val isTask: Boolean,
        /**
         * 任务ID
         */
        val id: Int
) : Serializable
