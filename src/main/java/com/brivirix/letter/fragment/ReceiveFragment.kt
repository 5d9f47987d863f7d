/*
 * Tab for received letters. It reuses the open-mail layout, hides the write button, and passes
 * true to NoteAdapter. On each resume it lists the unsent notes whose displayTime has already
 * passed.
 */
package com.brivirix.letter.fragment

import android.os.Bundle
import android.view.View
import com.brivirix.letter.R
import com.brivirix.letter.adapter.NoteAdapter
import com.brivirix.letter.data.NoteDataBase
import kotlinx.coroutines.launch

class ReceiveFragment :BaseFragment(R.layout.fragment_open) {
    override fun getLabel(): Int {
        return R.string.receive_mail
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        writeBtn.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()

        launch {
            val adapter = NoteAdapter(true)
            // Uses the default current time, so the list can grow between resumes as more notes
            // come due.
            val list = NoteDataBase.getInstance(requireContext()).noteDao().getAllReceive()
            adapter.setList(list)

            recycler.adapter = adapter

            if (list.isEmpty()) {
                adapter.setEmptyView(R.layout.layout_empty)
            }
        }
    }

}
