/*
 * Collects a delivery date, an optional time and a sender name for a letter, then hands the chosen
 * moment in epoch millis and the trimmed sender text to block. The date and time pickers fill both
 * the visible fields and the YEAR/MONTH/DAYOFMONTH/HOUROFDAY/MINUTE fields. The send button hides
 * this dialog and opens a SendSuccDialog whose confirm callback runs onConfirm. onConfirm reads
 * those fields, and any that were never picked fall back to the current time.
 */
package com.brivirix.letter.widget

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.TimePicker
import com.brivirix.letter.R
import java.util.Calendar

class SendDialog(context: Context, var block: (Long, String) -> Unit) : BaseDialog(context), SendSuccDialog.OnConfirmListener {

    override fun childLayoutId(): Int {
        return R.layout.dialog_send
    }

    /**
     * Stays zero until a date is picked; onConfirm checks YEAR != 0 to decide whether to apply the
     * picked date.
     */
    var YEAR = 0
    var MONTH = 0
    var DAYOFMONTH = 0
    /**
     * -1 means no time has been picked yet, since 0 is the midnight hour.
     */
    var HOUROFDAY = -1
    var MINUTE = 0
    override fun initLayout(childView: View) {
        childView.findViewById<ImageView>(R.id.close).setOnClickListener {
            dismiss()
        }
        childView.findViewById<EditText>(com.brivirix.letter.shinfone.R.id.et_send_to).setOnClickListener {
            val calendar = Calendar.getInstance()
            val dlg = DatePickerDialog(context, object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(datePicker: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
                    // The picker's month is zero-based, so it is shown plus one but stored raw,
                    // which is what Calendar.set expects.
                    findViewById<EditText>(R.id.et_send_to).setText(context.getString(R.string.date_format).format(year, month + 1, dayOfMonth))
                    YEAR = year
                    MONTH = month
                    DAYOFMONTH = dayOfMonth
                }
            },
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH))
            val datePicker = dlg.datePicker

          val now =   System.currentTimeMillis()

            // Setting minDate to the current time keeps the picker from offering past days.
            datePicker.minDate = now


            dlg.show()
        }

        val calendar = Calendar.getInstance()


        val fmt = context.getString(R.string.form_simple_format);
        val format = fmt.format(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1 ,calendar.get(Calendar.DAY_OF_MONTH))

        // The hint shows today's date, and the send button copies it into the field when the field
        // is left empty.
        childView.findViewById<EditText>(com.brivirix.letter.shinfone.R.id.et_sender).hint = format


        childView.findViewById<EditText>(com.brivirix.letter.shinfone.R.id.et_send_time).setOnClickListener {
            val dlg = TimePickerDialog(context,object : TimePickerDialog.OnTimeSetListener {
                override fun onTimeSet(timePicker: TimePicker, hourOfDay: Int, minute: Int) {
                    val fmt = context.getString(R.string.send_time_fmt)
                    val format = fmt.format(hourOfDay, minute)
                    findViewById<EditText>(R.id.et_send_time).setText(format)
                    HOUROFDAY = hourOfDay
                    MINUTE = minute
                }
            },
                if (DAYOFMONTH == calendar.get(Calendar.DAY_OF_MONTH)) calendar.get(Calendar.HOUR_OF_DAY) else 0  ,
                if (DAYOFMONTH == calendar.get(Calendar.DAY_OF_MONTH)) calendar.get(Calendar.MINUTE)+1 else 0,
                true)

            dlg.show()
        }

        childView.findViewById<Button>(R.id.btn_send).setOnClickListener {
            val et_send_to = findViewById<EditText>(R.id.et_send_to)
            // Nothing happens until a delivery date has been picked.
            if (et_send_to.text.isNullOrEmpty()) {
                return@setOnClickListener
            }

            val et_send_from = findViewById<EditText>(R.id.et_sender)
            if (et_send_from.text.isNullOrEmpty()) {
                et_send_from.setText(et_send_from.hint)
            }
            SendSuccDialog(context, et_send_to.text.toString(),block = {
               onConfirm()
            })

            // Hiding rather than dismissing keeps the views alive, so onConfirm can still read the
            // sender field.
            hide()
        }

    }

    interface OnDismissListener {

        fun onDismiss()
    }

    override fun onConfirm() {
        dismiss()
        val calendar = Calendar.getInstance()
        if (YEAR != 0) {
            // This keeps the current time of day, so picking day 5 while the clock reads 14:20,
            // with no time picked, gives day 5 at 14:20.
            calendar.set(YEAR, MONTH, DAYOFMONTH)
            if (HOUROFDAY != -1) {
                calendar.set(YEAR, MONTH, DAYOFMONTH, HOUROFDAY, MINUTE)
            }
        } else {
            calendar.time.time = System.currentTimeMillis()
        }

        block.invoke(calendar.time.time, findViewById<EditText>(R.id.et_sender).text.toString().trim())
    }
}
