package com.brivirix.letter.notify

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log
import java.text.SimpleDateFormat

/**
 * Started by AppActivity; logs the time it was started, as JobNotifyService does for each run.
 */
class NotifyService : Service() {

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val currentDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis())
        Log.e("NotifyService -- ", currentDate)
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
