/*
 * Hands text and URLs to other apps through system intents, and copies text to the clipboard on
 * the main thread.
 */
package com.fenvolia.taskerm.util

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.fenvolia.taskerm.rx.runOnMain

/**
 * A null subject is still put into the intent as an extra.
 */
class TextToShare(val text: String, val subject: String?)

/** Opens the share sheet for the text. */
fun Context.shareText(textToShare: TextToShare) {
    val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, textToShare.text)
        .putExtra(Intent.EXTRA_SUBJECT, textToShare.subject)
    /**
     * The chooser needs NEW_TASK because the receiver may be any Context, not only an activity.
     */
    startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

/**
 * Clipboard access is posted to the main thread, so it can be called from background work.
 */
fun Context.copyToClipboard(text: String) = runOnMain {
    (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText(text, text))
}

/**
 * The JVM rename keeps this extension apart from the top-level openUrl(Context, String), which has
 * the same JVM signature.
 */
@JvmName("openUrlFrom")
fun Context.openUrl(url: String) = openUrl(this, url)

fun openUrl(context: Context, url: String) =
    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))

fun Activity.checkForUpdates() = openUrl("https://docs.example/updates.html")

fun Activity.openBeta() = openUrl("https://docs.example/beta.html")

/**
 * Falls back to toString when the throwable has no message.
 */
fun Throwable.handleError(activity: Activity) = toastError(message ?: toString(), activity)

