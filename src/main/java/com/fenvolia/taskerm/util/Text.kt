/*
 * Text and toast helpers: lazily resolved strings, resource formatting, long toasts posted to the
 * main thread, and small string and exception utilities.
 */
package com.fenvolia.taskerm.util

import android.content.Context
import android.widget.Toast
import com.fenvolia.taskerm.rx.runOnMain

interface TextGetter {
    fun get(): String
}

class TextGetterString(private val text: String) : TextGetter {
    override fun get() = text
}

class TextGetterResource(private val context: Context, private val resId: Int) : TextGetter {
    /**
     * The resource is read on every get call, not when the object is built.
     */
    override fun get(): String = context.getString(resId)
}

fun interface TextGetterContext {
    fun get(context: Context): String
}

fun getStringFromRes(resId: Int, context: Context, vararg formatArgs: Any?): String = context.getString(resId, *formatArgs)

fun formatString(resId: Int, context: Context, vararg formatArgs: Any?): String = getStringFromRes(resId, context, *formatArgs)

/**
 * Posting to the main thread lets the toast be shown from any thread.
 */
fun showToast(message: String, context: Context) = runOnMain { Toast.makeText(context, message, Toast.LENGTH_LONG).show() }

/**
 * A null message is shown as "Error".
 */
fun toastError(message: String?, context: Context) = showToast(message ?: "Error", context)

fun isNotNullOrEmpty(text: String?) = !text.isNullOrEmpty()

fun String.hasValue() = isNotEmpty()

/**
 * Only Exception subclasses are caught, so Errors such as OutOfMemoryError still propagate.
 */
fun <T> tryOrNull(block: () -> T): T? = try {
    block()
} catch (e: Exception) {
    null
}

fun sleep(ms: Long) = Thread.sleep(ms)

/** "getCurrentTime" gives "Get Current Time". */
fun humanize(text: String): String =
    text.replace(Regex("([a-z])([A-Z])"), "$1 $2").replaceFirstChar { it.uppercase() }
