package net.dinglisch.android.taskerm

import android.app.Activity
import android.content.Context

interface HasArgsEdit

/** The screen that hosts an action's editor. */
class ActionEdit : Activity(), HasArgsEdit {
    companion object {
        /** Opens the help page for helpId. */
        @JvmStatic
        fun showHelp(context: Context, helpId: String, anchor: String?): Unit = TODO("gap")
    }
}
