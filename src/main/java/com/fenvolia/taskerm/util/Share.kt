package com.fenvolia.taskerm.util

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.fenvolia.taskerm.rx.runOnMain
import net.dinglisch.android.taskerm.Importable
import net.dinglisch.android.taskerm.Profile
import net.dinglisch.android.taskerm.Project
import net.dinglisch.android.taskerm.Task
import net.dinglisch.android.taskerm.TaskerData

class TextToShare(val text: String, val subject: String?)

/** Opens the share sheet for the text. */
fun Context.shareText(textToShare: TextToShare) {
    val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, textToShare.text)
        .putExtra(Intent.EXTRA_SUBJECT, textToShare.subject)
    startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

fun Context.copyToClipboard(text: String) = runOnMain {
    (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText(text, text))
}

@JvmName("openUrlFrom")
fun Context.openUrl(url: String) = openUrl(this, url)

fun openUrl(context: Context, url: String) =
    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))

fun Activity.checkForUpdates(): Unit = TODO("gap")

fun Activity.openBeta(): Unit = TODO("gap")

fun Activity.openDisclaimer(): Unit = TODO("gap")

fun Throwable.handleError(activity: Activity): Unit = TODO("gap")

fun TaskerData.findProject(item: Importable?): Project? = TODO("gap")

fun TaskerData.findTasks(profile: Profile): List<Task> = TODO("gap")
