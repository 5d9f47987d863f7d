/*
 * Dialog holding a date picker whose earliest selectable date is the moment the dialog is built,
 * so past dates cannot be chosen.
 */
package com.brivirix.letter.widget

import android.content.Context
import android.view.View
import android.widget.DatePicker
import com.brivirix.letter.R

class DatePickerDialog(context: Context) : BaseDialog(context) {

    override fun initLayout(childView: View) {
        val datePicker = childView.findViewById<DatePicker>(R.id.date_picker)
        datePicker.minDate = System.currentTimeMillis()
    }

    override fun childLayoutId(): Int = R.layout.dialog_date_picker
}
