/*
 * Tab for open letters. The write button opens NoteActivity, and a banner ad is placed in the
 * view. On each resume the fragment loads OPEN notes, newest first, into a new adapter, and shows
 * the empty layout when there are none.
 */
package com.brivirix.letter.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.brivirix.letter.NoteActivity
import com.brivirix.letter.R
import com.brivirix.letter.adapter.NoteAdapter
import com.brivirix.letter.data.Note
import com.brivirix.letter.data.NoteDataBase
import kotlinx.coroutines.launch
import tech.caldania.sdk.ad.BannerAd

class OpenMailFragment : BaseFragment(R.layout.fragment_open){

    override fun getLabel(): Int {
        return R.string.open_mail
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        writeBtn.setOnClickListener{
            // The flag is passed through unchanged to NoteActivity.write.
            NoteActivity.write(requireContext(), true)
        }

        // The banner takes the full width and is tied to the fragment lifecycle.
        BannerAd(view, ViewGroup.LayoutParams.MATCH_PARENT, lifecycle, "YOUR_BANNER_AD_PLACEMENT_ID")
    }

    override fun onResume() {
        super.onResume()

        launch {
            val adapter = NoteAdapter()
            val list = NoteDataBase.getInstance(requireContext()).noteDao().getNote(Note.OPEN)
            adapter.setList(list)

            recycler.adapter = adapter

            if (list.isEmpty()) {
                adapter.setEmptyView(R.layout.layout_empty)
            }
        }
    }

}
