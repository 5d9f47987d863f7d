/*
 * Open activity base whose getDefaultSender formats today's year, month and day through the
 * form_simple_format string resource.
 */
package com.brivirix.letter

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import java.util.Calendar

open class BaseActivity : AppCompatActivity() {

    /**
     * The date comes from Calendar.getInstance, so it uses the device's default time zone when
     * called.
     */
    fun getDefaultSender(context: Context): String {
        val calendar = Calendar.getInstance()
        // Calendar.MONTH is zero-based
        return String.format(
            context.getString(R.string.form_simple_format), calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)
        )
    }

}
