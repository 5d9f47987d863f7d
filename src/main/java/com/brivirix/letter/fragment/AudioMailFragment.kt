/*
 * Tab that lists audio notes, newest first, and opens the recorder from the write button. Every
 * resume rebuilds the adapter from a fresh query, so an entry recorded in AudioActivity appears on
 * return.
 */
package com.brivirix.letter.fragment

import android.os.Bundle
import android.view.View
import com.brivirix.letter.AudioActivity
import com.brivirix.letter.R
import com.brivirix.letter.adapter.NoteAdapter
import com.brivirix.letter.data.Note
import com.brivirix.letter.data.NoteDataBase
import kotlinx.coroutines.launch

class AudioMailFragment: BaseFragment(R.layout.fragment_audio) {

    override fun getLabel(): Int {
        return R.string.audio_mail
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        writeBtn.setOnClickListener{
            AudioActivity.record(requireContext())
        }
    }

    override fun onResume() {
        super.onResume()

        // Runs on the main-thread scope from BaseFragment, and the suspending query does not block
        // the UI.
        launch {
            val adapter = NoteAdapter()
            val list = NoteDataBase.getInstance(requireContext()).noteDao().getNote(Note.AUDIO)
            adapter.setList(list)

            recycler.adapter = adapter

            // An empty result shows the shared empty layout instead of a blank list.
            if (list.isEmpty()) {
                adapter.setEmptyView(R.layout.layout_empty)
            }
        }
    }

}
