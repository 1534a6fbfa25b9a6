package com.fenvolia.taskerm.util

import android.app.Activity
import android.content.Context
import net.dinglisch.android.taskerm.Importable
import net.dinglisch.android.taskerm.Profile
import net.dinglisch.android.taskerm.Project
import net.dinglisch.android.taskerm.Task
import net.dinglisch.android.taskerm.TaskerData

class TextToShare(val text: String, val subject: String?)

fun Context.shareText(textToShare: TextToShare): Unit = TODO("gap")

fun Context.copyToClipboard(text: String): Unit = TODO("gap")

@JvmName("openUrlFrom")
fun Context.openUrl(url: String) = openUrl(this, url)

fun openUrl(context: Context, url: String): Unit = TODO("gap")

fun Activity.checkForUpdates(): Unit = TODO("gap")

fun Activity.openBeta(): Unit = TODO("gap")

fun Activity.openDisclaimer(): Unit = TODO("gap")

fun Throwable.handleError(activity: Activity): Unit = TODO("gap")

fun TaskerData.findProject(item: Importable?): Project? = TODO("gap")

fun TaskerData.findTasks(profile: Profile): List<Task> = TODO("gap")
