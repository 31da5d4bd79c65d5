/*
 * Integer codes for a follow task's state: overdue -1, undone 0, done 1.
 */
@file:JvmName("FollowTaskDataKt")

package com.dravabex.seller.task.follw_task

val STATE_OVERDUE = -1

val STATE_UNDONE = 0

val STATE_DONE = 1
