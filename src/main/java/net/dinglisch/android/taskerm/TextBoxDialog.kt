package net.dinglisch.android.taskerm

import android.app.Activity
import android.app.AlertDialog
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.os.Bundle

/**
 * A dialog with a title, a text, up to three buttons and an optional input box. Each answer goes to
 * the handler as a Message: what 0, 1 or 2 for the positive, negative or neutral button, 3 for a
 * dismissal, with the input's text under "text". With the input box, text fills it and hint is
 * shown above it.
 */
class TextBoxDialog private constructor(
    private val handler: Handler,
    private val title: String,
    private val text: String?,
    private val buttons: List<String?>,
    private val showInput: Boolean,
    val inputFlags: Int,
    private val hint: String?,
    private val inputType: Int,
    private val color: Int?
) {
    private var suggestions: List<String>? = null

    fun setSuggestions(suggestions: List<String>?) {
        this.suggestions = suggestions
    }

    fun show(activity: Activity) {
        val input = if (showInput) AutoCompleteTextView(activity) else null
        val builder = AlertDialog.Builder(activity).setTitle(title)
        if (input != null) {
            input.setText(text)
            input.hint = hint
            if (inputType != 0) input.inputType = inputType
            suggestions?.let { input.setAdapter(ArrayAdapter(activity, android.R.layout.simple_dropdown_item_1line, it)) }
            builder.setMessage(hint).setView(input)
        } else {
            builder.setMessage(text)
        }
        fun send(what: Int) = handler.obtainMessage(what).apply { data = Bundle().apply { putString("text", input?.text?.toString()) } }.sendToTarget()
        buttons[0]?.let { builder.setPositiveButton(it) { _, _ -> send(0) } }
        buttons[1]?.let { builder.setNegativeButton(it) { _, _ -> send(1) } }
        buttons[2]?.let { builder.setNeutralButton(it) { _, _ -> send(2) } }
        val dialog = builder.setOnDismissListener { send(3) }.create()
        color?.let { dialog.window?.setBackgroundDrawable(ColorDrawable(it)) }
        dialog.show()
    }

    companion object {
        @JvmStatic
        fun newInstance(
            handler: Handler, title: String, text: String?, positive: String?, negative: String?, neutral: String?,
            showInput: Boolean, inputFlags: Int, hint: String?, inputType: Int, color: Int?
        ) = TextBoxDialog(handler, title, text, listOf(positive, negative, neutral), showInput, inputFlags, hint, inputType, color)
    }
}
