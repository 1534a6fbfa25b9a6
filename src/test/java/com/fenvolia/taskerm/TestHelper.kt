package com.fenvolia.taskerm

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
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

/** Idles the main looper until the observer ends, then gives its value. */
fun <T> TestObserver<T>.result(): T {
    val end = System.currentTimeMillis() + 10000
    while (valueCount() == 0 && errorCount() == 0) {
        idle()
        check(System.currentTimeMillis() < end) { "no result" }
        Thread.sleep(10)
    }
    assertNoErrors()
    return values()[0]
}

/** The first view of type T in the dialog, e.g. its EditText or ListView. */
inline fun <reified T : View> Dialog.view(): T = findView(window!!.decorView, T::class.java)!!

fun <T : View> findView(view: View, type: Class<T>): T? = when {
    type.isInstance(view) -> type.cast(view)
    view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findView(view.getChildAt(it), type) }
    else -> null
}

/** Idles the main looper until the observer fails, then gives the error's message. */
fun <T> TestObserver<T>.failure(): String? {
    val end = System.currentTimeMillis() + 10000
    while (valueCount() == 0 && errorCount() == 0) {
        idle()
        check(System.currentTimeMillis() < end) { "no result" }
        Thread.sleep(10)
    }
    assertNoValues()
    return errors()[0].message
}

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
