// Stand-in for BaseRecyclerViewAdapterHelper's MultiItemEntity: an item that names its row type (a property, as the implementers override it).
package com.chad.library.adapter.base.entity

interface MultiItemEntity {
    val itemType: Int
}
