/*
 * Shows a confirmation message with the given date text formatted into send_succ, and runs block
 * when confirm is pressed.
 */
package com.brivirix.letter.widget

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.brivirix.letter.R

class SendSuccDialog(context: Context, var date: String, var block: () -> Unit) : BaseDialog(context) {
    interface OnConfirmListener {
        fun onConfirm()
    }

    init {
        findViewById<TextView>(R.id.tv_send_succ).text = context.getString(R.string.send_succ).format(date)
    }

    override fun childLayoutId(): Int {
        return R.layout.dialog_send_succ
    }

    override fun initLayout(childView: View) {
        childView.findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            // Block runs before the dialog closes.
            block.invoke()
            dismiss()
        }
    }
}
