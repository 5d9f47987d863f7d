// Stand-in for BaseRecyclerViewAdapterHelper 3's DraggableModule, written for this project: only a
// marker, as nothing here drags rows.
package com.chad.library.adapter.base.module

interface DraggableModule
