// Stand-in for BaseRecyclerViewAdapterHelper 3's BaseViewHolder, written for this project: a row
// holder with the chained setters the adapters call.
package com.chad.library.adapter.base.viewholder

import android.view.View
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView

open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    fun setText(@IdRes viewId: Int, value: CharSequence?): BaseViewHolder {
        getView<TextView>(viewId).text = value
        return this
    }

    // false hides the view but keeps its space (INVISIBLE).
    fun setVisible(@IdRes viewId: Int, isVisible: Boolean): BaseViewHolder {
        getView<View>(viewId).visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
        return this
    }

    private fun <T : View> getView(@IdRes viewId: Int): T =
        itemView.findViewById(viewId) ?: error("No view with id $viewId in this row")
}
