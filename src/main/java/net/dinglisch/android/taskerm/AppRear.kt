/*
 * Logging, stored preferences and theme colours for Java callers. The disclaimer flag lives in the
 * private "prefs" file under one key, and acceptDisclaimer writes the value that
 * hasAcceptedDisclaimer reads. Theme colours are resolved from the current theme's attributes by
 * themeColor.
 */
package net.dinglisch.android.taskerm

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import android.util.TypedValue

object TaskerLog {
    @JvmStatic
    fun log(tag: String, message: String) {
        // Plain messages are logged at debug level, and messages that carry a throwable at error
        // level.
        Log.d(tag, message)
    }

    @JvmStatic
    fun log(tag: String, message: String, throwable: Throwable) {
        Log.e(tag, message, throwable)
    }
}

object UtilsAppRear {
    @JvmStatic
    fun getPrefs(context: Context): SharedPreferences = context.getSharedPreferences("prefs", Context.MODE_PRIVATE)

    @JvmStatic
    fun hasAcceptedDisclaimer(context: Context): Boolean = getPrefs(context).getBoolean("disclaimer_accepted", false)

    /**
     * apply writes in the background, but a read made right after it already sees true.
     */
    @JvmStatic
    fun acceptDisclaimer(context: Context) = getPrefs(context).edit().putBoolean("disclaimer_accepted", true).apply()

    @JvmStatic
    fun showToast(context: Context, message: String) = com.fenvolia.taskerm.util.showToast(message, context)
}

/**
 * Resolving references makes data the final colour value rather than a resource ID.
 */
private fun themeColor(context: Context, attr: Int) = TypedValue().also { context.theme.resolveAttribute(attr, it, true) }.data

object Themes {
    @JvmStatic
    fun getAccentColor(context: Context): Int = themeColor(context, android.R.attr.colorAccent)
}

object MyTheme {
    @JvmStatic
    fun getDialogColor(context: Context): Int = themeColor(context, android.R.attr.colorBackground)
}
