/*
 * Base class for the mail tabs: it inflates the layout passed in, looks up the shared write button
 * and recycler by id, and supplies a main-thread coroutine scope for database loads. Subclasses
 * may use writeBtn and recycler only after onCreateView, because both are lateinit.
 */
package com.brivirix.letter.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.brivirix.letter.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren

abstract class BaseFragment(private val layoutId:Int) : Fragment(), CoroutineScope by MainScope() {

    lateinit var writeBtn: View

    lateinit var recycler: RecyclerView

    @StringRes
    abstract fun getLabel():Int

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the Fragment attaches the returned view itself.
        val  view = inflater.inflate(layoutId, container, false)
        writeBtn = view.findViewById(R.id.write)
        recycler = view.findViewById(R.id.recycler)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only the running launches stop; the scope stays open for the next view's onResume.
        coroutineContext.cancelChildren()
    }
}
