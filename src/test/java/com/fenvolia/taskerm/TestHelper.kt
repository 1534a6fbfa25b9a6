package com.fenvolia.taskerm

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import io.reactivex.observers.TestObserver
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

fun activity(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Idles the main looper until a dialog other than previous shows. */
fun nextDialog(previous: Dialog? = ShadowDialog.getLatestDialog()): Dialog {
    val end = System.currentTimeMillis() + 10000
    while (true) {
        idle()
        val dialog = ShadowDialog.getLatestDialog()
        if (dialog != null && dialog !== previous && dialog.isShowing) return dialog
        check(System.currentTimeMillis() < end) { "no dialog" }
        Thread.sleep(10)
    }
}

/** Clicks which (AlertDialog.BUTTON_POSITIVE, …) of the next dialog. */
fun answer(which: Int, previous: Dialog? = ShadowDialog.getLatestDialog()): AlertDialog {
    val dialog = nextDialog(previous) as AlertDialog
    dialog.getButton(which).performClick()
    idle()
    return dialog
}

/** Idles the main looper until the observer ends. */
private fun <T> TestObserver<T>.idleUntilDone() = apply {
    val end = System.currentTimeMillis() + 10000
    while (valueCount() == 0 && errorCount() == 0) {
        idle()
        check(System.currentTimeMillis() < end) { "no result" }
        Thread.sleep(10)
    }
}

/** Idles the main looper until the observer ends, then gives its value. */
fun <T> TestObserver<T>.result(): T = idleUntilDone().assertNoErrors().values()[0]

/** The first view of type T in the dialog, e.g. its EditText or ListView. */
inline fun <reified T : View> Dialog.view(): T = findView(window!!.decorView, T::class.java)!!

fun <T : View> findView(view: View, type: Class<T>): T? = when {
    type.isInstance(view) -> type.cast(view)
    view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findView(view.getChildAt(it), type) }
    else -> null
}

/** Clicks which (AlertDialog.BUTTON_POSITIVE, …) of this dialog. */
fun Dialog.click(which: Int) = (this as AlertDialog).getButton(which).performClick()

/** The texts of the visible TextViews in the dialog: title, message, buttons. */
fun Dialog.texts(view: View = window!!.decorView): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** Idles the main looper until the observer fails, then gives the error's message. */
fun <T> TestObserver<T>.failure(): String? = idleUntilDone().assertNoValues().errors().first().message

/** Idles the main looper until an activity is started, then gives its intent. */
fun nextStarted(): android.content.Intent {
    val end = System.currentTimeMillis() + 10000
    while (true) {
        idle()
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).nextStartedActivity?.let { return it }
        check(System.currentTimeMillis() < end) { "no activity" }
        Thread.sleep(10)
    }
}

const val DISMISS = 100

/** Answers a flow's dialogs in turn, past its progress dialogs: a button, a list row (which ≥ 0) or DISMISS. */
class Flow {
    private var last: Dialog? = null

    fun ask(text: String, which: Int = AlertDialog.BUTTON_POSITIVE, input: String? = null) {
        var d = nextDialog(last)
        while (d is android.app.ProgressDialog) d = nextDialog(d)
        val shown = shadowOf(d as AlertDialog).run { "$title $message" }
        check(shown.contains(text)) { shown }
        input?.let { d.view<android.widget.EditText>().setText(it) }
        last = d
        when {
            which == DISMISS -> d.dismiss()
            which >= 0 -> shadowOf(d.view<android.widget.ListView>()).performItemClick(which)
            else -> d.getButton(which).performClick()
        }
        idle()
    }
}
