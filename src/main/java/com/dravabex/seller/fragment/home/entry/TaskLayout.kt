/*
 * Groups entries under a title; list defaults to an empty ArrayList.
 */
package com.dravabex.seller.fragment.home.entry

class TaskLayout (
    val title: String,
    val list: List<TaskLayoutEntry> = ArrayList<TaskLayoutEntry>()
)
