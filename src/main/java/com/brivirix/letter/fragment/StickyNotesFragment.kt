/*
 * Shows the stored notes in a list that is rebuilt every time the screen resumes, and opens the
 * note editor from the write button. The query runs inside a launched coroutine, and an empty
 * result shows an empty-state layout.
 */
package com.brivirix.letter.fragment

import android.os.Bundle
import android.view.View
import com.brivirix.letter.NoteActivity
import com.brivirix.letter.R
import com.brivirix.letter.adapter.NoteAdapter
import com.brivirix.letter.data.Note
import com.brivirix.letter.data.NoteDataBase
import kotlinx.coroutines.launch

class StickyNotesFragment : BaseFragment(R.layout.fragment_notes) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        writeBtn.setOnClickListener {
            NoteActivity.write(requireContext(), false)
        }
    }

    override fun onResume() {
        super.onResume()
        // Loading here, not once in onViewCreated, reloads the list when the user returns from the
        // editor.
        launch {
            val adapter = NoteAdapter(isSticky = true)
            val list = NoteDataBase.getInstance(requireContext()).noteDao().getNote(Note.NOTE)
            adapter.setList(list)
            recycler.adapter = adapter
            if (list.isNullOrEmpty()) {
                adapter.setEmptyView(R.layout.layout_empty)
            }
        }
    }

    override fun getLabel(): Int = R.string.sticky_notes
}
