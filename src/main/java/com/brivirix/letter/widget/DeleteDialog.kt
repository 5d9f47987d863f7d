/*
 * Builds and shows a delete confirmation alert as a side effect of construction, with optional
 * callbacks for the two buttons. The companion show wraps plain lambdas in the fun interfaces. A
 * back-press callback registered with the activity dismisses the alert while it is showing and is
 * removed once the alert is dismissed, however that happens.
 */
package com.brivirix.letter.widget

import android.app.AlertDialog
import android.view.LayoutInflater
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import com.brivirix.letter.R
import com.brivirix.letter.databinding.DialogLetterBinding

class DeleteDialog(
    activity: ComponentActivity,
    title: String,
    okListener: OnOkButtonClickListener? = null,
    cancelListener: OnCancelButtonClickListener? = null
) {
    companion object {
        /**
         * A null lambda stays null, so its button only closes the alert.
         */
        fun show(activity: ComponentActivity,
                 title: String,
                 okListener: (() -> Unit)? = null,
                 cancelListener: (() -> Unit)? = null) {
            // The new instance is not kept, because all its work happens in init.
            DeleteDialog(activity, title,
                okListener?.let { OnOkButtonClickListener(it) },
                cancelListener?.let { OnCancelButtonClickListener(it) })
        }
    }

    init {
        val contentView = DialogLetterBinding.inflate(LayoutInflater.from(activity), null, false)
        val dialog = AlertDialog.Builder(activity).setView(contentView.root).create()

        contentView.tvTitle.text = title
        contentView.tvContent.setText(R.string.delete_tips)

        contentView.ok.setText(R.string.delete)
        contentView.ok.setOnClickListener {
            // Dismissing first means the alert is closed and the back callback removed before the
            // listener runs.
            dialog.dismiss()
            okListener?.ok()
        }

        contentView.cancel.setOnClickListener {
            dialog.dismiss()
            cancelListener?.cancel()
        }

        // This is enabled only while the dialog is showing, so Back closes the dialog rather than
        // the activity. Dismissal removes it, and Back passes to other callbacks.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (dialog.isShowing)
                    dialog.dismiss()
            }
        }
        dialog.setOnShowListener { callback.isEnabled = true }
        dialog.setOnDismissListener { callback.remove() }
        activity.onBackPressedDispatcher.addCallback(callback)

        dialog.show()
    }

    fun interface OnOkButtonClickListener {
        fun ok()
    }

    fun interface OnCancelButtonClickListener {
        fun cancel()
    }
}
