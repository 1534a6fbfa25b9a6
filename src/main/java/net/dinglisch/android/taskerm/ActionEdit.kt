package net.dinglisch.android.taskerm

import android.app.Activity
import android.content.Context
import com.fenvolia.taskerm.util.openUrl

interface HasArgsEdit

/** The screen that hosts an action's editor. */
class ActionEdit : Activity(), HasArgsEdit {
    companion object {
        /** Opens the help page for helpId, at anchor when given. */
        @JvmStatic
        fun showHelp(context: Context, helpId: String, anchor: String?) =
            openUrl(context, "https://docs.example/userguide/en/help/$helpId.html" + (anchor?.let { "#$it" } ?: ""))
    }
}
