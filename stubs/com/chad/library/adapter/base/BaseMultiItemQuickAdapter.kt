// Stand-in for BaseRecyclerViewAdapterHelper 3's BaseMultiItemQuickAdapter, written for this
// project: a RecyclerView adapter that picks each row's layout by the item's itemType, binds rows
// through convert, shows one empty row while the list is empty, and reports row clicks.
// VH must be BaseViewHolder itself: holders are created as BaseViewHolder.
package com.chad.library.adapter.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseMultiItemQuickAdapter<T : MultiItemEntity, VH : BaseViewHolder> :
    RecyclerView.Adapter<VH>() {

    val data: MutableList<T> = ArrayList()

    // The RecyclerView's context, set when the adapter is attached to it.
    lateinit var context: Context
        private set

    private val layouts = HashMap<Int, Int>()
    private var emptyLayout = 0
    private var onItemClick: ((BaseMultiItemQuickAdapter<T, VH>, View, Int) -> Unit)? = null

    protected abstract fun convert(holder: VH, item: T)

    protected fun addItemType(type: Int, @LayoutRes layoutResId: Int) {
        layouts[type] = layoutResId
    }

    fun setList(list: Collection<T>?) {
        if (list !== data) {
            data.clear()
            if (list != null) data.addAll(list)
        }
        notifyDataSetChanged()
    }

    // Shown as the only row while data is empty.
    fun setEmptyView(@LayoutRes layoutResId: Int) {
        emptyLayout = layoutResId
        notifyDataSetChanged()
    }

    fun remove(item: T) {
        val position = data.indexOf(item)
        if (position < 0) return
        data.removeAt(position)
        if (showsEmpty()) notifyDataSetChanged() else notifyItemRemoved(position)
    }

    fun setOnItemClickListener(
        listener: (adapter: BaseMultiItemQuickAdapter<T, VH>, view: View, position: Int) -> Unit
    ) {
        onItemClick = listener
    }

    private fun showsEmpty() = emptyLayout != 0 && data.isEmpty()

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        context = recyclerView.context
    }

    override fun getItemCount(): Int = if (showsEmpty()) 1 else data.size

    override fun getItemViewType(position: Int): Int =
        if (showsEmpty()) EMPTY_VIEW else data[position].itemType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val layout = if (viewType == EMPTY_VIEW) emptyLayout
        else layouts[viewType] ?: error("No layout added for item type $viewType")
        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        @Suppress("UNCHECKED_CAST")
        val holder = BaseViewHolder(view) as VH
        if (viewType != EMPTY_VIEW) {
            view.setOnClickListener {
                val position = holder.adapterPosition
                if (position != RecyclerView.NO_POSITION) onItemClick?.invoke(this, it, position)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        if (holder.itemViewType != EMPTY_VIEW) convert(holder, data[position])
    }

    companion object {
        private const val EMPTY_VIEW = -0x111
    }
}
