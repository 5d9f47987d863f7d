/*
 * Job service that, each time the system starts its job, logs the current time and then reports
 * the job finished.
 */
package com.brivirix.letter.notify

import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Intent
import android.util.Log
import java.text.SimpleDateFormat

class JobNotifyService : JobService() {

    override fun onStartJob(params: JobParameters): Boolean {
        val currentDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis())
        Log.e("JobNotifyService -- ", currentDate)
        // Passing true asks the scheduler to reschedule the job under its back-off policy.
        jobFinished(params, true)
        return true
    }

    /**
     * Returning false means a job stopped early by the system is not retried.
     */
    override fun onStopJob(params: JobParameters): Boolean = false

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return START_NOT_STICKY
    }
}
