/*
 * Shows HTML in a plain alert dialog and completes a Single when the dialog closes.
 */
package com.fenvolia.taskerm.dialog

import android.app.Activity
import android.app.AlertDialog
import android.text.Html
import com.fenvolia.taskerm.rx.singleOnMain
import io.reactivex.Single
import io.reactivex.subjects.SingleSubject
import net.dinglisch.android.taskerm.R

class ArgsDialogHTML(val context: Activity, val title: String?, val html: String)

/** Shows html as formatted text under title, done when closed. */
class ActionDialogHTML(val title: String?, val html: String) {
    fun run(context: Activity): Single<DialogMessage> = singleOnMain {
        val subject = SingleSubject.create<DialogMessage>()
        // OK has no listener of its own, so every close, whether by OK, back or touching outside,
        // reaches the dismiss listener and reports what 3.
        AlertDialog.Builder(context).setTitle(title).setMessage(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY))
            .setPositiveButton(R.string.button_label_ok, null)
            .setOnDismissListener { subject.onSuccess(DialogMessage(3)) }
            .show()
        // The subject completes only on dismissal, so the returned Single waits for the dialog to
        // close.
        subject
    }
}
