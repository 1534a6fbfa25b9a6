/*
 * Static helpers for Java callers: resource strings and API-level checks.
 */
package com.fenvolia.taskerm.util

import android.content.Context
import android.os.Build

object Util {
    @JvmStatic
    fun getStringFromResource(context: Context, resId: Int): String = context.getString(resId)

    @JvmStatic
    fun isBeforeNougat() = Build.VERSION.SDK_INT < 24

    @JvmStatic
    fun isBeforeOreo() = Build.VERSION.SDK_INT < 26

    @JvmStatic
    fun isBeforeQ() = Build.VERSION.SDK_INT < 29
}
