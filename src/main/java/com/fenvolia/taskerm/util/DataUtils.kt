package com.fenvolia.taskerm.util

import android.app.Activity
import net.dinglisch.android.taskerm.Importable
import net.dinglisch.android.taskerm.Profile
import net.dinglisch.android.taskerm.Project
import net.dinglisch.android.taskerm.Task
import net.dinglisch.android.taskerm.TaskerData

/** Shows the disclaimer; accepting it is what UtilsAppRear.hasAcceptedDisclaimer reads. */
fun Activity.openDisclaimer(): Unit = TODO("gap")

fun TaskerData.findProject(item: Importable?): Project? = TODO("gap")

fun TaskerData.findTasks(profile: Profile): List<Task> = TODO("gap")
