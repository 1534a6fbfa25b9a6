/*
 * Imports one item in two passes. It first imports into a fresh TaskerData holding one empty
 * project, to learn the item's type and name and to review it, and then imports into the current
 * data. Between the passes it checks the disclaimer, asks for confirmation, asks whether to
 * overwrite same-named items, requests permissions and picks a target project. After the real
 * import it asks for variable values, offers optional follow-up actions, saves, restarts the
 * monitor if it is running and posts DataImportedEvent. importItem is called once on each
 * TaskerData, with 0 for the test copy and the chosen project index for the real data.
 */
package com.fenvolia.taskerm.datashare.export

import android.app.Activity
import android.text.InputType
import com.fenvolia.taskerm.description.DescriptionOptions
import com.fenvolia.taskerm.dialog.ProgressDialog
import com.fenvolia.taskerm.dialog.ResultDialog
import com.fenvolia.taskerm.dialog.SelectItemArgs
import com.fenvolia.taskerm.dialog.SelectionItem
import com.fenvolia.taskerm.dialog.dialog
import com.fenvolia.taskerm.dialog.dialogInfo
import com.fenvolia.taskerm.dialog.dialogOkCancel
import com.fenvolia.taskerm.dialog.dialogSelectItem
import com.fenvolia.taskerm.genericaction.GenericActionActivityRequestMissingPermissions
import com.fenvolia.taskerm.profile.UserVariableType
import com.fenvolia.taskerm.rx.postEvent
import com.fenvolia.taskerm.rx.runInBackground
import com.fenvolia.taskerm.rx.runOnMain
import com.fenvolia.taskerm.settings.getBackgroundColor
import com.fenvolia.taskerm.util.TaskResult
import com.fenvolia.taskerm.util.TaskResultError
import com.fenvolia.taskerm.util.TaskResultSuccess
import com.fenvolia.taskerm.util.copyToClipboard
import com.fenvolia.taskerm.util.findProject
import com.fenvolia.taskerm.util.findTasks
import com.fenvolia.taskerm.util.formatString
import com.fenvolia.taskerm.util.hasValue
import com.fenvolia.taskerm.util.openDisclaimer
import com.fenvolia.taskerm.util.resultSuccess
import com.fenvolia.taskerm.util.sleep
import com.fenvolia.taskerm.util.tryOrNull
import io.reactivex.Single
import net.dinglisch.android.taskerm.ExecuteService
import net.dinglisch.android.taskerm.Importable
import net.dinglisch.android.taskerm.MonitorService
import net.dinglisch.android.taskerm.Profile
import net.dinglisch.android.taskerm.Project
import net.dinglisch.android.taskerm.R
import net.dinglisch.android.taskerm.Task
import net.dinglisch.android.taskerm.TaskerData
import net.dinglisch.android.taskerm.Themes
import net.dinglisch.android.taskerm.UtilsAppRear
import java.util.Date

/**
 * Each instance runs one import through invoke; the only mutable state is the current progress
 * dialog.
 */
internal class ImportTaskerDataAction(
        private val activity: Activity,
        private val justReturnData: Boolean,
        private val importItem: TaskerData.(Int) -> Importable?
) {

    /**
     * This is reassigned for each phase, so the finally block closes only the most recent dialog.
     */
    private var progress: ProgressDialog? = null

    /**
     * Every early exit returns a TaskResultError with a reason; exceptions still propagate, after
     * the progress dialog is closed.
     */
    operator fun invoke(): TaskResult {
        try {
            // Without the accepted disclaimer nothing is imported: the user is told, the
            // disclaimer is opened, and an error is returned.
            if (!UtilsAppRear.hasAcceptedDisclaimer(activity)) {
                dialogInfo(
                    activity,
                    R.string.an_import_data,
                    R.string.dc_please_accept_disclaimer_first
                ).blockingGet()
                activity.openDisclaimer()
                return TaskResultError("User didn't accept Tasker terms yet.")
            }

            progress = ProgressDialog.create(activity, R.string.an_import_data)
            // import into an empty copy first so the user can check what is being imported
            val testData = TaskerData.getNewWithEmptyProject(activity)
            // Index 0 is the single empty project of the test copy.
            val imported = testData.importItem(0) ?: return TaskResultError("Couldn't try to import")
            val type = imported.typeName
            val name = imported.name
            // Return-only mode stops before any dialog or change to the real data, and returns the
            // test copy with the item it received.
            if (justReturnData) {
                return resultSuccess(Pair(testData, imported))
            }
            // The test import is done, so its progress dialog closes before the user is asked anything.
            progress?.dismiss()
            val confirmText = formatString(R.string.dc_sure_import, activity, type, name)
            // Viewing the description loops back to the same question; cancel aborts, and any
            // other answer proceeds.
            while (true) {
                val result = dialogOkCancel(
                    activity,
                    R.string.an_import_data,
                    confirmText,
                    R.string.button_label_view_description
                ).blockingGet()
                if (result.isCancelled) {
                    return TaskResultError("User cancelled")
                }
                if (result.isNeutral) {
                    // The description is built against testData, because that is where the
                    // imported item and its parts live.
                    val description = imported.getDescription(activity, testData, DescriptionOptions(false))
                    val descriptionResult = dialog(
                        ResultDialog(
                            activity,
                            R.string.pl_description,
                            description,
                            R.string.button_label_ok,
                            -1,
                            R.string.ml_copy_to_clipboard
                        )
                    ).blockingGet()
                    if (descriptionResult.isNeutral) {
                        activity.copyToClipboard(description)
                    }
                    continue
                }
                break
            }

            val realTaskerData = TaskerData.getCurrent(activity)
            // Task and Profile give a one-element list that may hold null; Project gives the
            // same-named project followed by same-named profiles, tasks and scenes; other types
            // give null, which skips the overwrite questions.
            val existing: List<Importable?>? = when (imported) {
                is Task -> listOf(realTaskerData.getTaskByName(name))
                is Profile -> listOf(realTaskerData.getProfileByName(name))
                is Project -> {
                    val list = ArrayList<Importable?>()
                    list.add(realTaskerData.getProjectByName(name))
                    // items that already live in the project being replaced are not asked about separately
                    fun addIfInOtherProject(item: Importable?) {
                        // For example, when importing project "Home", a real profile "Wifi" that
                        // already sits in a project named "Home" is not added, while one in
                        // another project is.
                        if (realTaskerData.findProject(item)?.name == imported.name) {
                            return
                        }
                        list.add(item)
                    }
                    imported.getProfiles(testData)?.forEach { addIfInOtherProject(realTaskerData.getProfileByName(it.name)) }
                    imported.getTasks(testData)?.forEach { addIfInOtherProject(realTaskerData.getTaskByName(it.name)) }
                    // Scenes are read from the whole test copy rather than through the imported
                    // project.
                    testData.getScenes(-2, false)?.forEach { addIfInOtherProject(realTaskerData.getSceneByName(it.name)) }
                    list
                }
                else -> null
            }
            // The first entry, the same-named item or null, is kept for reusing its variable
            // values later.
            val existingFirst = existing?.getOrNull(0)
            if (existing != null) {
                // Cancel aborts the whole import; positive deletes only profiles (by id) and
                // projects (by the imported name); a negative answer, or a positive one for any
                // other type, keeps the item.
                for (existingItem in existing.filterNotNull()) {
                    val result = dialogOkCancel(
                        activity,
                        R.string.ml_import,
                        formatString(R.string.dc_import_alread_exists_overwrite, activity, existingItem.typeName, existingItem.name)
                    ).blockingGet()
                    if (result.isCancelled) {
                        return TaskResultError("User didn't want to overwrite")
                    }
                    if (result.isPositive) {
                        if (existingItem is Profile) {
                            realTaskerData.deleteProfile(existingItem.id)
                            continue
                        }
                        if (existingItem is Project) {
                            realTaskerData.deleteProject(activity.packageManager, name, true)
                        }
                    }
                }
            }

            val shareInfo = imported.shareInfo
            // Permissions are computed from the test copy, and a failed request aborts before the
            // real data is touched.
            if (shareInfo == null || !shareInfo.skipPermissionCheck) {
                progress = ProgressDialog.create(activity, R.string.dc_getting_permissions)
                val permissions = testData.getPermissions(activity, HashSet(), true)
                val permissionNames = permissions.keys.toTypedArray()
                if (!GenericActionActivityRequestMissingPermissions(permissionNames).run(activity).blockingGet().isSuccess) {
                    return TaskResultError("Couldn't get all needed permissions")
                }
                progress?.dismiss()
            }

            // For a Project the 0 is provisional and is replaced after the import; any exception
            // in the selection becomes null and ends with "No project selected".
            var projectIndex = tryOrNull {
                if (imported !is Project) {
                    val projects = realTaskerData.projects.toMutableList()
                    // The placeholder is offered as the last choice and is only added to the real
                    // data if it is picked.
                    val newProject = Project("+New Project")
                    projects.add(newProject)
                    if (projects.size == 1) {
                        0
                    } else {
                        val selection = dialogSelectItem(
                            SelectItemArgs(
                                activity,
                                R.string.import_to_project,
                                projects,
                                false,
                                { SelectionItem(it.name, it.icon) },
                                backgroundColor = getBackgroundColor(activity),
                                accentColor = Themes.getAccentColor(activity)
                            )
                        ).blockingGet()
                        if (selection.item == newProject) {
                            // A null input keeps the placeholder name; the new project is
                            // appended, so with three existing projects it gets index 3.
                            val projectName = dialog(
                                ResultDialog(activity, R.string.pl_name, null, isInput = true)
                            ).blockingGet().text
                            newProject.name = projectName ?: newProject.name
                            realTaskerData.addProject(newProject)
                            realTaskerData.projects.size - 1
                        } else {
                            // The list mirrors realTaskerData.projects with the placeholder at the
                            // end, so the index maps straight into the real projects.
                            selection.index
                        }
                    }
                } else {
                    0
                }
            } ?: return TaskResultError("No project selected")

            progress = ProgressDialog.create(activity, R.string.dc_importing)
            // This is the second call of the import lambda, and this time it changes the real
            // data.
            val importedIntoRealData = realTaskerData.importItem(projectIndex)
                ?: return TaskResultError("Couldn't import into runnning config")
            if (importedIntoRealData is Project) {
                // The actual index is looked up by name because getProfilesInProject and
                // getTasksInProject below need it.
                projectIndex = realTaskerData.getProjectIndex(importedIntoRealData.name)
            }
            runOnMain {
                UtilsAppRear.showToast(activity, "Imported $type '${importedIntoRealData.name}'")
            }
            progress?.dismiss()

            // asks for the values of variables marked to be set on import, unless the existing item already has one
            val askForVariables: Importable.() -> Unit = {
                val variables = userVariables
                if (variables != null) {
                    for (variable in variables) {
                        val variableType = tryOrNull { UserVariableType.fromCode(variable.typeCode) }
                        if (variableType != null && variable.isAskOnImport) {
                            // The existing value is matched by equality among the variables of
                            // existingFirst, whichever item is being processed.
                            val existingValue = existingFirst?.userVariables?.firstOrNull { it == variable }?.value
                            val keepExisting = existingValue?.hasValue() ?: false
                            val inputGetter = variableType.inputGetter
                            val title = variable.name
                            val hint = variable.hint
                            var value = existingValue
                            if (!keepExisting) {
                                // A type with its own input getter asks for confirmation first
                                // unless it skips it; declining leaves the Maybe empty, and any
                                // failure or empty result ends as null through tryOrNull.
                                value = if (inputGetter != null) {
                                    tryOrNull {
                                        (if (variableType.skipConfirmation) Single.just(true) else dialogOkCancel(activity, title, hint).map { it.isPositive })
                                            .filter { it }
                                            .flatMapSingle { inputGetter(activity, variable) }
                                            .blockingGet()
                                    }
                                } else {
                                    // Otherwise a free-text dialog is shown, pre-filled with the
                                    // type's default value and using the hint as extra text.
                                    dialog(
                                        ResultDialog(
                                            activity,
                                            title,
                                            variable.description,
                                            isInput = true,
                                            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES,
                                            extraText = hint,
                                            initialText = variableType.defaultValue
                                        )
                                    ).blockingGet().text
                                }
                            }
                            // A null or empty answer, such as a cancelled input, leaves the
                            // variable's current value untouched.
                            if (!value.isNullOrEmpty()) {
                                variable.value = value
                            }
                        }
                    }
                }
            }
            importedIntoRealData.askForVariables()
            // After the item itself, the project's profiles and tasks, or the profile's tasks, get
            // the same prompts.
            if (importedIntoRealData is Project) {
                realTaskerData.getProfilesInProject(projectIndex).forEach { it.askForVariables() }
                realTaskerData.getTasksInProject(projectIndex).forEach { it.askForVariables() }
            } else if (importedIntoRealData is Profile) {
                realTaskerData.findTasks(importedIntoRealData).forEach { it.askForVariables() }
            }

            // Follow-up offers are collected first and asked one by one afterwards.
            val afterImports = AfterImports()
            if (importedIntoRealData is Task) {
                val text = formatString(R.string.dc_import_task_run_right_away, activity, importedIntoRealData.name)
                afterImports.add(AfterImport(text, { importedIntoRealData.execute(activity) }))
            } else if (importedIntoRealData is Profile) {
                val text = formatString(R.string.dc_import_profile_run_right_away, activity, importedIntoRealData.name)
                // The profile is enabled on yes and disabled on cancel.
                afterImports.add(AfterImport(text, { importedIntoRealData.enable() }, { importedIntoRealData.disable() }))
            } else if (importedIntoRealData is Project) {
                val profiles = importedIntoRealData.getProfiles(realTaskerData)
                // The project's profiles are offered together only when there is at least one.
                if (profiles.size > 0) {
                    val text = formatString(R.string.dc_import_project_run_right_away, activity, importedIntoRealData.name)
                    afterImports.add(AfterImport(text, { profiles.forEach { it.enable() } }, { profiles.forEach { it.disable() } }))
                }
                val launchTask = importedIntoRealData.shareInfo?.launchTask
                if (launchTask != null) {
                    if (launchTask.isNotEmpty()) {
                        val text = formatString(R.string.dc_import_project_run_launch_task, activity, launchTask)
                        afterImports.add(AfterImport(text, {
                            val task = realTaskerData.getTaskByName(launchTask)
                                ?: return@AfterImport
                            runInBackground {
                                // run the task only once the importing activity is gone
                                while (!activity.isDestroyed) {
                                    // The activity state is polled every 200 ms, with a further
                                    // 500 ms wait once it is destroyed.
                                    sleep(200L)
                                }
                                sleep(500L)
                                ExecuteService.executeTask(activity, task)
                            }
                        }))
                    }
                }
            }
            // Positive runs the action, cancel runs the else action when there is one, and other
            // answers do nothing.
            for (afterImport in afterImports) {
                val result = dialogOkCancel(activity, R.string.ml_import, afterImport.text).blockingGet()
                if (result.isPositive) {
                    afterImport.action()
                    continue
                }
                if (result.isCancelled) {
                    afterImport.elseAction?.invoke()
                }
            }
            // The save comes after the variable values and enable states are set, so those changes
            // are written too.
            realTaskerData.prepareForSave(activity)
                .save(activity, UtilsAppRear.getPrefs(activity), activity.resources, Date().time, true, true)
            // The monitor is only restarted when it is already running.
            if (MonitorService.isRunning(activity)) {
                MonitorService.start(activity, true)
            }
            // True when no same-named item existed, including types with no overwrite check; a
            // task with a fresh name gives true.
            val isNewImport = existing?.filterNotNull().isNullOrEmpty()
            postEvent(DataImportedEvent(importedIntoRealData, isNewImport))
            return TaskResultSuccess()
        } finally {
            // This closes whichever progress dialog is current on every return path, including the
            // ones that exit mid-phase.
            progress?.dismiss()
        }
    }
}
