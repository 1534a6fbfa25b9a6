package net.dinglisch.android.taskerm

import android.app.Activity
import android.app.AlertDialog
import android.os.Handler
import android.widget.NumberPicker

/** An AlertDialog with OK and Cancel whose answer goes to handler: what 0 OK, 1 Cancel, 3 dismissed, with arg1. */
private fun AlertDialog.Builder.report(handler: Handler, arg1: () -> Int = { 0 }): AlertDialog = this
    .setPositiveButton(R.string.button_label_ok) { _, _ -> handler.obtainMessage(0, arg1(), 0).sendToTarget() }
    .setNegativeButton(R.string.button_label_cancel) { _, _ -> handler.obtainMessage(1).sendToTarget() }
    .setOnDismissListener { handler.obtainMessage(3).sendToTarget() }
    .show()

/** The app's own dialog; its button is reported to the handler. */
class TaskerDialog(val handler: Handler) {
    fun show(activity: Activity) {
        AlertDialog.Builder(activity).setTitle(R.string.app_name).report(handler)
    }

    companion object {
        @JvmStatic
        fun newInstance(activity: Activity, handler: Handler) = TaskerDialog(handler)
    }
}

/** Picks a number starting at value; the pick is reported to the handler in arg1. */
class PickerDialog(val handler: Handler, val value: Int) {
    fun show(activity: Activity) {
        val start = value
        val picker = NumberPicker(activity).apply {
            minValue = 0
            maxValue = maxOf(999, start)
            value = start
        }
        AlertDialog.Builder(activity).setView(picker).report(handler) { picker.value }
    }

    companion object {
        @JvmStatic
        fun newInstance(activity: Activity, handler: Handler, value: Int) = PickerDialog(handler, value)
    }
}
