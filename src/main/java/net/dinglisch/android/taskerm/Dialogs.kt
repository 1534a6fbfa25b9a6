package net.dinglisch.android.taskerm

import android.app.Activity
import android.os.Handler

/** The app's own dialog; its button is reported to the handler. */
class TaskerDialog(val handler: Handler) {
    fun show(activity: Activity): Unit = TODO("gap")

    companion object {
        @JvmStatic
        fun newInstance(activity: Activity, handler: Handler) = TaskerDialog(handler)
    }
}

/** Picks a number starting at value; the pick is reported to the handler in arg1. */
class PickerDialog(val handler: Handler, val value: Int) {
    fun show(activity: Activity): Unit = TODO("gap")

    companion object {
        @JvmStatic
        fun newInstance(activity: Activity, handler: Handler, value: Int) = PickerDialog(handler, value)
    }
}
