/*
 * Base for dialogs that put a subclass layout inside a shared frame layout and show themselves as
 * soon as they are constructed.
 */
package com.brivirix.letter.widget

import android.app.Dialog
import android.content.Context
import android.view.View
import com.brivirix.letter.databinding.DialogBaseBinding

abstract class BaseDialog(context: Context) : Dialog(context) {

    init {
        val baseLayoutBinding = DialogBaseBinding.inflate(layoutInflater)
        // childLayoutId and initLayout run inside this constructor, before subclass properties are
        // initialized, so overrides must not rely on their own fields.
        val contentView = View.inflate(context, childLayoutId(), null)
        initLayout(contentView)
        baseLayoutBinding.flContainer.addView(contentView)

        setContentView(baseLayoutBinding.root)
        showDialog()
    }

    private fun showDialog() {
        show()
    }

    abstract fun childLayoutId(): Int

    abstract fun initLayout(childView: View)
}
