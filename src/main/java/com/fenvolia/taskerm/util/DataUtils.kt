/*
 * Helpers for the app's data and first-run state: a disclaimer dialog whose OK is stored as
 * accepted, and lookups from a profile or config item to the tasks and project it names.
 */
package com.fenvolia.taskerm.util

import android.app.Activity
import com.fenvolia.taskerm.dialog.dialogOkCancel
import net.dinglisch.android.taskerm.ConfigItem
import net.dinglisch.android.taskerm.Importable
import net.dinglisch.android.taskerm.Profile
import net.dinglisch.android.taskerm.Project
import net.dinglisch.android.taskerm.R
import net.dinglisch.android.taskerm.Task
import net.dinglisch.android.taskerm.TaskerData
import net.dinglisch.android.taskerm.UtilsAppRear

/** Shows the disclaimer; OK accepts it, which is what UtilsAppRear.hasAcceptedDisclaimer reads. */
fun Activity.openDisclaimer() {
    // Only a positive answer is stored, so cancelling leaves the disclaimer unaccepted and it can
    // be shown again.
    dialogOkCancel(this, R.string.ml_disclaimer, R.string.dc_disclaimer).subscribe { answer ->
        if (answer.isPositive) UtilsAppRear.acceptDisclaimer(this)
    }
}

/**
 * Null or a non-ConfigItem gives null, as does a ConfigItem with no project name; otherwise the
 * project is looked up by that name.
 */
fun TaskerData.findProject(item: Importable?): Project? = (item as? ConfigItem)?.project?.let { getProjectByName(it) }

/** The tasks the profile runs. */
fun TaskerData.findTasks(profile: Profile): List<Task> = profile.tasks.mapNotNull { getTaskByName(it) }
