/*
 * Hosts a four-tab pager of mail and note fragments and starts background notification work.
 * onCreate builds the pager from the nested Adapter, starts NotifyService and logs every stored
 * note from a coroutine. onResume then reschedules a persisted JobScheduler job for
 * JobNotifyService. The Adapter keeps one instance of each fragment, and the TabLayout takes its
 * tab titles from the adapter's getPageTitle.
 */
package com.brivirix.letter

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.brivirix.letter.data.NoteDataBase
import com.brivirix.letter.fragment.AudioMailFragment
import com.brivirix.letter.fragment.BaseFragment
import com.brivirix.letter.fragment.OpenMailFragment
import com.brivirix.letter.fragment.ReceiveFragment
import com.brivirix.letter.fragment.StickyNotesFragment
import com.brivirix.letter.notify.JobNotifyService
import com.brivirix.letter.notify.NotifyService
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AppActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app)
        if (Build.VERSION.SDK_INT >= 23) window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        val vp = findViewById<ViewPager>(R.id.pager)
        val tabs = findViewById<TabLayout>(R.id.tab_layout)
        // A limit of 10 is above the four pages, so every page stays attached once created.
        vp.offscreenPageLimit = 10
        vp.adapter = Adapter(supportFragmentManager, this)
        tabs.setupWithViewPager(vp)
        startService(Intent(this, NotifyService::class.java))
        // GlobalScope.launch runs on Dispatchers.Default, so the DAO query stays off the main
        // thread; each note's time is logged both as raw epoch millis and formatted.
        GlobalScope.launch {
            for (note in NoteDataBase.getInstance(this@AppActivity).noteDao().getAll())
                Log.e(
                    "---NOTE---",
                    "id:" + note.id
                            + ";title:" + note.title
                            + ";content:" + note.content
                            + ";time:" + note.displayTime
                            + " -- " + SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(note.displayTime))
                )
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the job window restarts each time the activity returns to the
        // foreground.
        startJobNotify()
    }

    private fun startJobNotify () {
        try {
            val JOB_ID = 94
            val jobScheduler = getSystemService(JOB_SCHEDULER_SERVICE) as JobScheduler
            // Cancelling the fixed ID first means only one pending job with this ID exists.
            jobScheduler.cancel(JOB_ID)
            jobScheduler.schedule(JobInfo.Builder(JOB_ID, ComponentName(this, JobNotifyService::class.java)).run {
                // The job may run 10 to 20 seconds after scheduling, and it needs some network
                // connection.
                setMinimumLatency(10 * 1000L)
                setOverrideDeadline(20 * 1000L)
                setBackoffCriteria(5000, JobInfo.BACKOFF_POLICY_LINEAR)
                setPersisted(true)
                setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                build()
            })
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    class Adapter(fm: FragmentManager, private val context: Context) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        /**
         * The fragments are created once per adapter, and getItem returns them by list index.
         */
        private val fragments: List<BaseFragment> = listOf(
            OpenMailFragment(),
            AudioMailFragment(),
            StickyNotesFragment(),
            ReceiveFragment()
        )

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getItem(i: Int): Fragment {
            return fragments[i]
        }

        override fun getPageTitle(position: Int): CharSequence {
            // getLabel supplies a string resource ID, which is resolved here against the adapter's
            // context.
            return context.getString(fragments[position].getLabel())
        }
    }
}
