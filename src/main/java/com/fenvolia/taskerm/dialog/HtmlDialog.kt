package com.fenvolia.taskerm.dialog

import android.app.Activity
import io.reactivex.Single

class ArgsDialogHTML(val context: Activity, val title: String?, val html: String)

/** Shows html as formatted text under title, done when closed. */
class ActionDialogHTML(val title: String?, val html: String) {
    fun run(context: Activity): Single<DialogMessage> = TODO("gap")
}
