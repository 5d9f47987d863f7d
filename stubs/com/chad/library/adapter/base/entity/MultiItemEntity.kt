// Stand-in for BaseRecyclerViewAdapterHelper 3's MultiItemEntity, written for this project: a row
// item tells BaseMultiItemQuickAdapter which of its layouts to use.
package com.chad.library.adapter.base.entity

interface MultiItemEntity {
    val itemType: Int
}
