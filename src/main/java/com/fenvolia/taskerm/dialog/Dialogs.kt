/*
 * Wraps Android dialogs as RxJava Singles so callers get the user's answer as a value rather than
 * through callbacks. Simple prompts go through withHandler, which hands a DialogHandler to a
 * dialog and turns the first accepted Message into the Single's result; dialogTextBox and its many
 * yes/no, ok/cancel and reminder wrappers are built on it. Multi-step flows run inside
 * singleInBackground and chain dialogs with blockingGet, so the waiting happens off the main
 * thread while the dialogs are shown on it. These flows include granting permissions and picking
 * files, images, sensors and secure settings. The only shared state is secureSettingsSnapshot,
 * which links two successive calls to dialogSelectSecureSetting.
 */
package com.fenvolia.taskerm.dialog

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.app.DatePickerDialog
import android.app.NotificationChannel
import android.app.TimePickerDialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.net.wifi.ScanResult
import android.os.Message
import android.provider.DocumentsContract
import android.text.InputType
import android.widget.DatePicker
import android.widget.TimePicker
import com.fenvolia.taskerm.adbwifi.AdbWifiCommand
import com.fenvolia.taskerm.contacts.ContactData
import com.fenvolia.taskerm.documenttree.DocumentTree
import com.fenvolia.taskerm.documenttree.getDocumentTree
import com.fenvolia.taskerm.export.ExportDescriptionOptions
import com.fenvolia.taskerm.genericaction.ContactType
import com.fenvolia.taskerm.genericaction.GenericActionActivityPickShortcut
import com.fenvolia.taskerm.genericaction.GenericActionActivityRequestCallScreeningAccess
import com.fenvolia.taskerm.genericaction.GenericActionActivityRequestDoNotDisturbAccess
import com.fenvolia.taskerm.genericaction.GenericActionActivityRequestManageExternalStorageAccess
import com.fenvolia.taskerm.genericaction.GenericActionActivityRequestNotificationAccess
import com.fenvolia.taskerm.genericaction.GenericActionActivitySelectApp
import com.fenvolia.taskerm.genericaction.GenericActionPickContact
import com.fenvolia.taskerm.genericaction.GenericActionPickContactWithMimeType
import com.fenvolia.taskerm.helper.HasId
import com.fenvolia.taskerm.media.MediaButtonTrigger
import com.fenvolia.taskerm.navigationbar.IconProvider
import com.fenvolia.taskerm.notification.TaskerNotificationChannel
import com.fenvolia.taskerm.notification.deleteNotificationChannel
import com.fenvolia.taskerm.notification.getNotificationChannels
import com.fenvolia.taskerm.reminder.showIfNotStoppedReminding
import com.fenvolia.taskerm.rx.runOnMain
import com.fenvolia.taskerm.rx.singleInBackground
import com.fenvolia.taskerm.rx.singleOnMain
import com.fenvolia.taskerm.rx.subscribeWithErrorToast
import com.fenvolia.taskerm.rx.tryOnError
import com.fenvolia.taskerm.securesettings.SecureSettingType
import com.fenvolia.taskerm.securesettings.SecureSettingValueType
import com.fenvolia.taskerm.securesettings.SecureSettings
import com.fenvolia.taskerm.settings.getAdbWifiPort
import com.fenvolia.taskerm.settings.getLastSelectedProjectIndex
import com.fenvolia.taskerm.settings.shouldAskExportDescriptionOptions
import com.fenvolia.taskerm.telephony.SimCards
import com.fenvolia.taskerm.util.AppBasic
import com.fenvolia.taskerm.util.AppInfo
import com.fenvolia.taskerm.util.Command
import com.fenvolia.taskerm.util.CommandRunner
import com.fenvolia.taskerm.util.GenericActionActivityGrantUriPermission
import com.fenvolia.taskerm.util.Permissions
import com.fenvolia.taskerm.util.SimpleResult
import com.fenvolia.taskerm.util.SimpleResultError
import com.fenvolia.taskerm.util.SimpleResultSuccess
import com.fenvolia.taskerm.util.SimpleResultSuccessWithPayload
import com.fenvolia.taskerm.util.SimpleResultWithPayload
import com.fenvolia.taskerm.util.TextGetter
import com.fenvolia.taskerm.util.TextGetterContext
import com.fenvolia.taskerm.util.TextGetterResource
import com.fenvolia.taskerm.util.TextGetterString
import com.fenvolia.taskerm.util.Util
import com.fenvolia.taskerm.util.getActivityResult
import com.fenvolia.taskerm.util.getFilePaths
import com.fenvolia.taskerm.util.getPermissionLabel
import com.fenvolia.taskerm.util.getSensorConditions
import com.fenvolia.taskerm.util.getSensorDescription
import com.fenvolia.taskerm.util.getSensorKey
import com.fenvolia.taskerm.util.getSensorManager
import com.fenvolia.taskerm.util.getSensors
import com.fenvolia.taskerm.util.getStorageDescription
import com.fenvolia.taskerm.util.getStorageVolume
import com.fenvolia.taskerm.util.getStringFromRes
import com.fenvolia.taskerm.util.getWifiScanResults
import com.fenvolia.taskerm.util.humanize
import com.fenvolia.taskerm.util.isContinuous
import com.fenvolia.taskerm.util.isHiddenSensor
import com.fenvolia.taskerm.util.isLocationEnabled
import com.fenvolia.taskerm.util.isNotNullOrEmpty
import com.fenvolia.taskerm.util.newHandlerThread
import com.fenvolia.taskerm.util.openUrl
import com.fenvolia.taskerm.util.setKeepScreenOn
import com.fenvolia.taskerm.util.showToast
import com.fenvolia.taskerm.util.sleep
import com.fenvolia.taskerm.util.toDocumentUri
import com.fenvolia.taskerm.util.toastError
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.SingleSubject
import net.dinglisch.android.taskerm.ActionEdit
import net.dinglisch.android.taskerm.AppLists
import net.dinglisch.android.taskerm.Condition
import net.dinglisch.android.taskerm.ConditionBase
import net.dinglisch.android.taskerm.ConditionList
import net.dinglisch.android.taskerm.ContactUtils
import net.dinglisch.android.taskerm.FileSelect
import net.dinglisch.android.taskerm.IconSelect
import net.dinglisch.android.taskerm.Init
import net.dinglisch.android.taskerm.MyCalendar
import net.dinglisch.android.taskerm.MyRes
import net.dinglisch.android.taskerm.MyTheme
import net.dinglisch.android.taskerm.PickerDialog
import net.dinglisch.android.taskerm.Project
import net.dinglisch.android.taskerm.R
import net.dinglisch.android.taskerm.Storage
import net.dinglisch.android.taskerm.Task
import net.dinglisch.android.taskerm.TaskProvider
import net.dinglisch.android.taskerm.TaskerData
import net.dinglisch.android.taskerm.TaskerDialog
import net.dinglisch.android.taskerm.TaskerIcon
import net.dinglisch.android.taskerm.TaskerPermissions
import net.dinglisch.android.taskerm.TextBoxDialog
import net.dinglisch.android.taskerm.Wallpapers
import java.util.ArrayList
import java.util.Calendar
import java.util.concurrent.CopyOnWriteArrayList

// Settings snapshot taken before the user changes a setting, compared on the next call
var secureSettingsSnapshot: SecureSettings? = null

val DIALOG_MESSAGE_TAG = "DialogMessage"

/**
 * Maps the showInput switch onto the lowest flag bit: true gives 1 and false gives 0.
 * dialogOkCancel ORs this into any caller flags, so showInput can add the bit but never clear it.
 */
private fun getInputFlags(showInput: Boolean) = if (showInput) 1 else 0

/**
 * Convenience form for plain DialogMessage results. It forwards to the generic withHandler and
 * wraps each raw Message in a DialogMessage. The filter means the same as below, so passing null
 * resolves the Single on the first message the dialog sends.
 */
fun withHandler(
    block: (DialogHandler<SingleSubject<DialogMessage>>) -> Unit,
    filter: ((DialogMessage) -> Boolean)? = null
): Single<DialogMessage> = withHandler(block, filter) { DialogMessage(it) }

/**
 * Bridges a handler-based dialog to a Single. On the main thread it creates a SingleSubject and
 * wraps it in a DialogHandler whose callback converts each Message with getDialogMessage. It then
 * runs block so the caller can create and show the dialog with that handler, and returns the
 * subject. A SingleSubject keeps only its first onSuccess, so once one message gets past the
 * filter, later messages from the same dialog change nothing.
 */
fun <TDialogMessage : DialogMessage> withHandler(
    block: (DialogHandler<SingleSubject<TDialogMessage>>) -> Unit,
    filter: ((TDialogMessage) -> Boolean)?,
    getDialogMessage: (Message) -> TDialogMessage
): Single<TDialogMessage> = singleOnMain {
    val subject = SingleSubject.create<TDialogMessage>()
    // The callback receives the subject back as singleSubject. It is the same object created
    // above, so emitting on it completes the Single that callers hold.
    val handler = DialogHandler(subject) { singleSubject: SingleSubject<TDialogMessage>, message: Message ->
        val dialogMessage = getDialogMessage(message)
        // messages accepted by the filter are ignored
        if (filter == null || !filter(dialogMessage)) {
            singleSubject.onSuccess(dialogMessage)
        }
    }
    // block must show a dialog that uses this handler. If it shows none, or the dialog never sends
    // a message, the returned Single never emits.
    block(handler)
    subject
}

/**
 * Shows a TextBoxDialog built from every field of ArgsDialog, resolving each TextGetter with get()
 * right here. The title is required. The text and the three button labels are optional and are
 * passed as null when absent. withHandler is used without a filter, so the first message the
 * dialog sends, whichever button caused it, becomes the result.
 */
fun dialogTextBox(args: ArgsDialog): Single<DialogMessage> = withHandler({ handler ->
    val dialog = TextBoxDialog.newInstance(
        handler,
        args.title.get(),
        args.text?.get(),
        args.positiveButton?.get(),
        args.negativeButton?.get(),
        args.neutralButton?.get(),
        args.showInput,
        args.inputFlags,
        args.hint,
        args.inputType,
        args.color
    )
    // Suggestions are set on the instance after newInstance and before args.show, so they are
    // already in place when the dialog appears.
    dialog.setSuggestions(args.suggestions)
    args.show(dialog)
})

/**
 * The dialogYesNo overloads differ only in whether title and text are string resource ids or plain
 * strings. Each one fixes yes and no as the positive and negative labels and passes neutralButton
 * through, defaulting to -1.
 */
fun dialogYesNo(activity: Activity, title: Int, text: String?, neutralButton: Int = -1): Single<DialogMessage> =
    dialogTextBox(ArgsDialog(activity, title, text, R.string.button_label_yes, R.string.button_label_no, neutralButton))

fun dialogYesNo(activity: Activity, title: Int, text: Int, neutralButton: Int = -1): Single<DialogMessage> =
    dialogTextBox(ArgsDialog(activity, title, text, R.string.button_label_yes, R.string.button_label_no, neutralButton))

fun dialogYesNo(activity: Activity, title: String, text: String?, neutralButton: Int = -1): Single<DialogMessage> =
    dialogTextBox(ArgsDialog(activity, title, text, R.string.button_label_yes, R.string.button_label_no, neutralButton))

/**
 * dialogEnabledOnOff, dialogTrueFalse and dialogEnableDisable have the same shape as dialogYesNo
 * with other label pairs. In each, isPositive on the result belongs to the first label of the
 * pair.
 */
fun dialogEnabledOnOff(activity: Activity, title: String, text: String?, neutralButton: Int = -1): Single<DialogMessage> =
    dialogTextBox(ArgsDialog(activity, title, text, R.string.button_label_enabled_on, R.string.button_label_enabled_off, neutralButton))

fun dialogTrueFalse(activity: Activity, title: String, text: String?, neutralButton: Int = -1): Single<DialogMessage> =
    dialogTextBox(ArgsDialog(activity, title, text, R.string.word_true, R.string.word_false, neutralButton))

fun dialogEnableDisable(activity: Activity, title: String, text: String?, neutralButton: Int = -1): Single<DialogMessage> =
    dialogTextBox(ArgsDialog(activity, title, text, R.string.pl_enable, R.string.ml_disable, neutralButton))

/**
 * Full string-title ok/cancel box that the text-input helpers use. color defaults to the theme's
 * dialog color and is looked up from the activity on every call. The flags sent to the dialog
 * combine the caller's flags with the showInput bit.
 */
fun dialogOkCancel(
    activity: Activity,
    title: String,
    text: String?,
    neutralButton: Int = -1,
    showInput: Boolean = false,
    hint: String? = null,
    inputFlags: Int? = null,
    inputType: Int = 0,
    color: Int? = MyTheme.getDialogColor(activity),
    suggestions: List<String>? = null
): Single<DialogMessage> {
    // Worked example: inputFlags 4 with showInput true gives 4 or 1 = 5. inputFlags null with
    // showInput false gives 0.
    val flags = if (inputFlags != null) inputFlags or getInputFlags(showInput) else getInputFlags(showInput)
    return dialogTextBox(ArgsDialog(activity, title, text, R.string.button_label_ok, R.string.button_label_cancel, neutralButton, showInput, flags, hint, inputType, color, suggestions))
}

/**
 * Resource-title variant. It takes only showInput and hint, so input flags, input type, color and
 * suggestions keep ArgsDialog's own defaults.
 */
fun dialogOkCancel(
    activity: Activity,
    title: Int,
    text: String?,
    neutralButton: Int = -1,
    showInput: Boolean = false,
    hint: String? = null
): Single<DialogMessage> =
    dialogTextBox(ArgsDialog(activity, title, text, R.string.button_label_ok, R.string.button_label_cancel, neutralButton, showInput, hint = hint))

/**
 * Asks for text with an ok/cancel box that always shows the input field. Each TextGetter is read
 * once, at this call. The Single yields the entered text, or an empty string when the message
 * carries none, so a null text and an empty text look the same to callers. A null inputType is
 * sent as 0.
 */
fun dialogTextInput(
    activity: Activity,
    title: TextGetter,
    hint: TextGetter? = null,
    text: TextGetter? = null,
    inputFlags: Int? = null,
    inputType: Int? = null,
    suggestions: List<String>? = null
): Single<String> =
    dialogOkCancel(
        activity,
        title.get(),
        text?.get(),
        showInput = true,
        hint = hint?.get(),
        inputFlags = inputFlags,
        inputType = inputType ?: 0,
        suggestions = suggestions
    ).map { it.text ?: "" }

fun dialogTextInput(
    activity: Activity,
    title: Int,
    hint: Int? = null,
    text: TextGetter? = null,
    inputFlags: Int? = null,
    inputType: Int? = null,
    suggestions: List<String>? = null
): Single<String> {
    // Resource ids are wrapped in TextGetterResource so the TextGetter overload does the rest. A
    // null hint stays null rather than becoming a getter.
    val titleGetter = TextGetterResource(activity, title)
    val hintGetter = if (hint != null) TextGetterResource(activity, hint) else null
    return dialogTextInput(activity, titleGetter, hintGetter, text, inputFlags, inputType, suggestions)
}

/**
 * Same as the resource-title ok/cancel box above, except that the text is also a resource id.
 */
fun dialogOkCancel(
    activity: Activity,
    title: Int,
    text: Int,
    neutralButton: Int = -1,
    showInput: Boolean = false,
    hint: String? = null
): Single<DialogMessage> =
    dialogTextBox(ArgsDialog(activity, title, text, R.string.button_label_ok, R.string.button_label_cancel, neutralButton, showInput, hint = hint))

/**
 * Passes -1 where the other boxes pass a positive label, and the cancel label as the negative one.
 */
fun dialogCancel(activity: Activity, title: Int, text: Int, neutralButton: Int = -1, showInput: Boolean = false): Single<DialogMessage> =
    dialogTextBox(ArgsDialog(activity, title, text, -1, R.string.button_label_cancel, neutralButton, showInput))

/**
 * Without a reminderKey, the text resource itself becomes the key, so every caller showing the
 * same text shares one reminder state. The box carries a stop-reminding neutral button.
 * showIfNotStoppedReminding receives the key, a lambda producing DialogMessage(0) and the
 * isNeutral check. The yes/no box is built inside the trailing lambda, so it is created only when
 * that helper invokes it.
 */
fun dialogYesNoWithReminder(activity: Activity, title: Int, text: Int, reminderKey: TextGetter? = null): Single<DialogMessage> {
    val key = reminderKey ?: TextGetterResource(activity, text)
    return showIfNotStoppedReminding(activity, key, { DialogMessage(0) }, { it.isNeutral }) {
        dialogYesNo(activity, title, text, R.string.button_label_stop_reminding)
    }
}

/**
 * Keys the reminder on the literal text through TextGetterString. The resource-text overload below
 * keys it on the resource through TextGetterResource.
 */
fun dialogOkCancelWithReminder(activity: Activity, title: Int, text: String): Single<DialogMessage> =
    showIfNotStoppedReminding(activity, TextGetterString(text), { DialogMessage(0) }, { it.isNeutral }) {
        dialogOkCancel(activity, title, text, R.string.button_label_stop_reminding)
    }

fun dialogOkCancelWithReminder(activity: Activity, title: Int, text: Int): Single<DialogMessage> =
    showIfNotStoppedReminding(activity, TextGetterResource(activity, text), { DialogMessage(0) }, { it.isNeutral }) {
        dialogOkCancel(activity, title, text, R.string.button_label_stop_reminding)
    }

/**
 * Resolves the text resource first and then delegates. This overload therefore shares its reminder
 * key with the string overload whenever the resolved text is the same.
 */
fun dialogOkWithReminder(activity: Activity, title: Int, text: Int, negativeButton: Int = -1): Single<DialogMessage> =
    dialogOkWithReminder(activity, title, getStringFromRes(text, activity), negativeButton)

fun dialogOkWithReminder(activity: Activity, title: Int, text: String, negativeButton: Int = -1): Single<DialogMessage> =
    showIfNotStoppedReminding(activity, TextGetterString(text), { DialogMessage(0) }, { it.isNeutral }) {
        // The neutral slot carries stop reminding. The negative label is whatever the caller
        // passed, -1 by default.
        dialogTextBox(ArgsDialog(activity, title, text, R.string.button_label_ok, negativeButton, R.string.button_label_stop_reminding))
    }

/**
 * The dialogTip overloads are reminder boxes under the tip title. dialogTipNoReminder shows the
 * same title without a stop-reminding button or key.
 */
fun dialogTip(activity: Activity, text: Int): Single<DialogMessage> =
    dialogOkWithReminder(activity, R.string.tip_dialog_title, text)

fun dialogTip(activity: Activity, text: String): Single<DialogMessage> =
    dialogOkWithReminder(activity, R.string.tip_dialog_title, text)

fun dialogTipNoReminder(activity: Activity, text: Int): Single<DialogMessage> =
    dialogOk(activity, R.string.tip_dialog_title, text)

/**
 * Fire-and-forget: it subscribes at once through subscribeWithErrorToast with an empty success
 * handler. The caller gets only a Disposable, and errors reach the user as toasts.
 */
fun dialogWarning(activity: Activity, text: Int): Disposable =
    subscribeWithErrorToast(dialogOkWithReminder(activity, R.string.warning_dialog_title, text), activity) { }

fun dialogOk(activity: Activity, title: Int, text: String?): Single<DialogMessage> =
    dialogTextBox(ArgsDialog(activity, title, text, R.string.button_label_ok))

/**
 * String-title ok box with an optional negative label given as a TextGetter. dialogWithLearnMore
 * uses this slot for its extra button.
 */
fun dialogOk(activity: Activity, title: String, text: String?, negativeButton: TextGetter? = null): Single<DialogMessage> {
    val titleGetter = TextGetterString(title)
    val textGetter = if (text != null) TextGetterString(text) else null
    val okGetter = TextGetterResource(activity, R.string.button_label_ok)
    return dialogTextBox(ArgsDialog(activity, titleGetter, textGetter, okGetter, negativeButton))
}

fun dialogOk(activity: Activity, title: Int, text: Int): Single<DialogMessage> =
    dialogTextBox(ArgsDialog(activity, title, text, R.string.button_label_ok))

/**
 * Resolves the text through Util.getStringFromResource and passes no button labels, so
 * ArgsDialog's defaults decide the buttons.
 */
fun dialogWarningInfo(activity: Activity, text: Int): Single<DialogMessage> =
    dialogTextBox(ArgsDialog(activity, R.string.warning_dialog_title, Util.getStringFromResource(activity, text)))

/**
 * Picks a task. The default list comes from taskProvider on every call and is null when the
 * provider is null; in that case the function returns null instead of a Single. With
 * autoSelectSingle and exactly one task, no dialog is shown and that task comes back in a
 * DialogMessageSingleChoice built from 3.
 */
fun dialogSelectTask(
    activity: Activity,
    taskProvider: TaskProvider?,
    selectedName: String? = null,
    tasks: List<Task>? = taskProvider?.getTasks(-2, Task.SortOrder.Alpha),
    autoSelectSingle: Boolean = false
): Single<Selection<Task>>? {
    if (tasks == null) return null
    if (autoSelectSingle && tasks.size == 1) {
        return Single.just(Selection(DialogMessageSingleChoice(3), tasks[0]))
    }
    // selectedName is compared case-insensitively, so "Backup" matches a task named "backup". With
    // no match, indexOfFirst gives -1, and that is what is passed as the preselected index.
    val selectedIndex = if (selectedName.isNullOrEmpty()) {
        null
    } else {
        tasks.indexOfFirst { it.name.toLowerCase() == selectedName.toLowerCase() }
    }
    return dialogSingleChoice(ArgsDialogSingleChoice(activity, R.string.taskselect_title, tasks, true, { DialogItem(it.name) }, selectedIndex = selectedIndex))
}

/**
 * Offers the given variable names. It throws when the selection holds no item, so the Single ends
 * in an error rather than emitting null.
 */
fun dialogSelectVariable(activity: Activity, dataVars: List<String>): Single<String> =
    dialogSingleChoice(ArgsDialogSingleChoice(activity, R.string.dialog_title_variable_select, dataVars, false, { DialogItem(it) }))
        .map { it.item ?: throw RuntimeException("No variable selected") }

fun dialogNeedNotificationListener(activity: Activity): Single<DialogMessage> =
    dialogTextBox(ArgsDialog(activity, R.string.dt_need_notification_listener, R.string.dc_need_notification_listener, R.string.button_label_ok, R.string.button_label_no))

/**
 * Two-call flow for picking a secure setting. With no snapshot, the user chooses find or list.
 * List, the negative button, shows the settings of selectedSecureSettingType. Otherwise the
 * current settings are stored in secureSettingsSnapshot, the user is told to change the setting
 * and call again, and the result is a success with no payload. The next call finds the snapshot
 * and offers only the settings that differ from it.
 */
fun dialogSelectSecureSetting(activity: Activity, selectedSecureSettingType: SecureSettingType, askToggle: Boolean): Single<SimpleResult> = singleInBackground<SimpleResult> {
    // Loads settings under a progress dialog. The finally block dismisses the progress even when
    // loading throws, and the exception still propagates. filterByType true limits the load to the
    // selected type; false loads every type.
    fun getSettings(filterByType: Boolean = false): SecureSettings {
        val progress = DialogProgress.show(activity, R.string.dc_getting_settings)
        val result = try {
            SecureSettings.getSettings(activity, if (filterByType) selectedSecureSettingType else null).blockingGet()
        } finally {
            progress.dismiss()
        }
        return result
    }

    val settingsBefore = secureSettingsSnapshot
    if (settingsBefore != null) {
        // The snapshot is cleared before comparing. After any failure or cancel below, the next
        // call therefore starts again at the find-or-list question instead of comparing against
        // old values.
        secureSettingsSnapshot = null
        val differences = getSettings().getDifferences(settingsBefore).blockingGet()
        if (differences.size == 0) {
            dialogTextBox(ArgsDialog(activity, R.string.dialog_title_setting, R.string.no_differences_found)).blockingGet()
            return@singleInBackground SimpleResultError("no differences found")
        }
        val difference = dialogSingleChoice(ArgsDialogSingleChoice(activity, R.string.dialog_title_setting, differences)).blockingGet().item
        if (difference != null) {
            // Only when askToggle is set and both the old and new values are toggleable may the
            // user turn the chosen setting into a toggle. The change is made on difference.after,
            // which is the payload returned.
            if (askToggle && difference.before.isToggleable && difference.after.isToggleable &&
                dialogYesNo(activity, R.string.dialog_title_setting, R.string.dc_is_toggle_custom_setting_want).blockingGet().isPositive
            ) {
                difference.after.setValueType(SecureSettingValueType.Toggle)
            }
            return@singleInBackground SimpleResultSuccessWithPayload(difference.after)
        }
        return@singleInBackground SimpleResultError("no setting selected")
    }
    val findOrList = dialogTextBox(
        ArgsDialog(activity, R.string.dialog_title_setting, R.string.dc_want_to_find_or_list_setting, R.string.ml_find, R.string.dialog_title_setting)
    ).blockingGet()
    if (findOrList.isNegative) {
        val setting = dialogSingleChoice(ArgsDialogSingleChoice(activity, R.string.dialog_title_setting, getSettings(true))).blockingGet().item
        if (setting != null) {
            return@singleInBackground SimpleResultSuccessWithPayload(setting)
        }
        return@singleInBackground SimpleResultError("no setting selected")
    }
    // The snapshot is taken before the user goes off to change the setting. It is the state that
    // the next call compares against.
    secureSettingsSnapshot = getSettings()
    dialogTextBox(ArgsDialog(activity, R.string.dialog_title_setting, R.string.dc_ok_change_setting_then_come_back_and_press_again)).blockingGet()
    SimpleResultSuccess()
}

/**
 * Before Android 8, no grant flow runs: a toast explains why and the Single succeeds with
 * DialogMessage(1). From Android 8 on, it delegates to dialogGrantPermission with the long-press
 * permission and its help id.
 */
fun dialogVolumeKeyLongPressPermission(activity: Activity): Single<DialogMessage> {
    if (Util.isBeforeOreo()) {
        return Single.create { emitter ->
            toastError("Need at least Android 8 to handle long volume press events", activity)
            emitter.onSuccess(DialogMessage(1))
        }
    }
    return dialogGrantPermission(activity, "volume_long_press_grant", "android.permission.SET_VOLUME_KEY_LONG_PRESS_LISTENER", R.string.dc_volume_key_permission_explain)
}

/**
 * Unlike the volume-key variant, older releases get DialogMessage(0) and no toast.
 */
fun dialogMediaKeyListenerPermission(activity: Activity): Single<DialogMessage> {
    if (Util.isBeforeOreo()) {
        return Single.just(DialogMessage(0))
    }
    return dialogGrantPermission(activity, "media_key_listener_grant", "android.permission.SET_MEDIA_KEY_LISTENER", R.string.dc_media_key_listener_permission_explain)
}

/**
 * Checks root first through Init.canRootWithDialog. With root, only an informational ok box
 * appears. Without root, the grant flow runs with tryRoot false, so it goes straight to the help
 * path.
 */
fun dialogAdbWifiPermission(activity: Activity): Single<DialogMessage> =
    Init.canRootWithDialog(activity).flatMap { hasRoot ->
        if (hasRoot) {
            dialogOk(activity, R.string.an_adb_wifi, R.string.dc_adb_wifi_root_not_needed)
        } else {
            dialogGrantPermission(activity, "adb_wifi", "android.permission.ADB_WIFI", R.string.dc_adb_wifi_permission_explain, tryRoot = false)
        }
    }

fun dialogDeviceOwnerPermission(activity: Activity): Single<DialogMessage> =
    dialogGrantPermission(activity, "device_owner", "android.permission.BIND_DEVICE_ADMIN", R.string.dc_device_owner_permission_explain)

fun dialogDumpPermission(activity: Activity): Single<DialogMessage> =
    dialogGrantPermission(activity, "dump_grant", "android.permission.DUMP", R.string.dc_dump_permission_explain)

/**
 * Shows a short explanation with a reminder first. Only a positive answer continues to
 * dialogScreenCaptureGrant; any other message is passed on unchanged.
 */
fun dialogScreenCapturePermission(activity: Activity): Single<DialogMessage> =
    dialogOkCancelWithReminder(activity, R.string.an_screen_capture, R.string.dc_screencapture_permission_explain_short)
        .flatMap {
            if (!it.isPositive) {
                Single.just(it)
            } else {
                dialogScreenCaptureGrant(activity)
            }
        }

/**
 * useAppOps switches the root command to appops, so the permission argument here is an app-op name
 * rather than a manifest permission.
 */
fun dialogScreenCaptureGrant(activity: Activity): Single<DialogMessage> =
    dialogGrantPermission(activity, "screencapture_grant", "PROJECT_MEDIA", R.string.dc_screencapture_permission_explain, useAppOps = true)

fun dialogReadLogsLogcatPermission(activity: Activity): Single<DialogMessage> =
    dialogReadLogsPermission(activity, R.string.dc_read_logs_permission_logcat_explain)

/**
 * restartNeeded makes the root path force-stop the app after the grant attempt.
 */
fun dialogReadLogsPermission(activity: Activity, explanationRes: Int): Single<DialogMessage> =
    dialogGrantPermission(activity, "read_logs_grant", "android.permission.READ_LOGS", explanationRes, restartNeeded = true)

/**
 * Shared grant flow. It first explains why the permission is needed, and any answer other than
 * positive is returned as it is. On yes it moves to the background. If tryRoot is set and root is
 * available, the user may let the app grant the permission to itself with a root command.
 * Otherwise, or if the user declines that, the help page for helpId is opened.
 */
fun dialogGrantPermission(
    activity: Activity,
    helpId: String = "secure_setting_grant",
    permission: String = "android.permission.WRITE_SECURE_SETTINGS",
    explanationRes: Int = R.string.dc_secure_settings_permission_explain,
    restartNeeded: Boolean = false,
    tryRoot: Boolean = true,
    useAppOps: Boolean = false
): Single<DialogMessage> =
    dialogTextBox(
        ArgsDialog(activity, R.string.dt_missing_permissions, getStringFromRes(explanationRes, activity), R.string.button_label_ok, R.string.button_label_no)
    ).flatMap {
        if (it.isPositive) {
            singleInBackground {
                // without root the user is sent to the help page that explains how to grant the permission
                val showHelp = {
                    val storagePermissions = Permissions.getStoragePermissions(activity)
                    if (!storagePermissions.hasAll) {
                        dialogOk(activity, R.string.dt_storage_access, R.string.dc_to_access_help_tasker_needs_storage)
                            .onErrorResumeNext { Single.just(DialogMessage(1)) }
                            .blockingGet()
                    }
                    if (!storagePermissions.request(activity).blockingGet().success) {
                        DialogMessage(1)
                    } else {
                        ActionEdit.showHelp(activity, helpId, null)
                        DialogMessage(0)
                    }
                }
                // Because of the && short-circuit, canRootWithDialog is consulted only when
                // tryRoot is set.
                if (tryRoot && Init.canRootWithDialog(activity).blockingGet()) {
                    val useRoot = dialogTextBox(
                        ArgsDialog(activity, R.string.pl_use_root, R.string.dc_since_device_rooted_grant_perimssion, R.string.button_label_ok, R.string.button_label_no)
                    ).blockingGet()
                    if (!useRoot.isPositive) {
                        return@singleInBackground showHelp()
                    }
                    // Worked example: with useAppOps false and the default permission, the command
                    // is pm grant, then the package name, then
                    // android.permission.WRITE_SECURE_SETTINGS. With useAppOps true it becomes
                    // appops set with the package, the permission and allow.
                    val command = if (useAppOps) {
                        "appops set ${activity.packageName} $permission allow"
                    } else {
                        "pm grant ${activity.packageName} $permission"
                    }
                    // The command is built with true and 10000 as Command's other arguments. The
                    // done box appears only when the run reports success, but the flow continues
                    // either way.
                    if (CommandRunner.run(Command(command, true, 10000L)).blockingGet().success) {
                        dialogTextBox(ArgsDialog(activity, R.string.button_label_done, R.string.dc_permissions_granted, R.string.button_label_ok)).blockingGet()
                    }
                    // The restart notice and the force-stop of the app's own package run whenever
                    // restartNeeded is set, whether or not the grant succeeded.
                    if (restartNeeded) {
                        dialogOk(activity, R.string.dt_restart_needed, R.string.dc_restart_needed_permissions).blockingGet()
                        CommandRunner.run(Command("am force-stop " + activity.packageName, true, 10000L)).blockingGet()
                    }
                    // The root path yields DialogMessage(0) whatever the command's outcome.
                    DialogMessage(0)
                } else {
                    showHelp()
                }
            }
        } else {
            Single.just(it)
        }
    }

/**
 * Pattern shared by the access helpers below. When access is already granted, the result is an
 * immediate success with no dialog. Otherwise the user gets an explanation; a positive answer
 * launches the matching request activity and returns its result, and any other answer yields the
 * given error. The default error is computed on every call, before the granted check runs.
 */
fun dialogNotificationAccess(activity: Activity, error: SimpleResultError = Permissions.getMissingPermissionsError(activity)): Single<SimpleResult> {
    if (Permissions.getNotificationAccess(activity).isGranted) {
        return Single.just<SimpleResult>(SimpleResultSuccess())
    }
    return dialogTextBox(
        ArgsDialog(activity, R.string.dt_missing_permissions, getStringFromRes(R.string.dc_notification_access_permission_explain, activity), R.string.button_label_ok, R.string.button_label_no)
    ).flatMap {
        if (it.isPositive) GenericActionActivityRequestNotificationAccess().run(activity) else Single.just<SimpleResult>(error)
    }
}

fun dialogManageExternalStorageAccess(activity: Activity, error: SimpleResultError = Permissions.getMissingPermissionsError(activity)): Single<SimpleResult> {
    if (Permissions.getManageExternalStorageAccess(activity).isGranted) {
        return Single.just<SimpleResult>(SimpleResultSuccess())
    }
    return dialogTextBox(
        ArgsDialog(activity, R.string.dt_missing_permissions, getStringFromRes(R.string.dc_manage_external_storage_permission_explain, activity), R.string.button_label_ok, R.string.button_label_no)
    ).flatMap {
        if (it.isPositive) GenericActionActivityRequestManageExternalStorageAccess().run(activity) else Single.just<SimpleResult>(error)
    }
}

fun dialogCallScreeningAccess(activity: Activity, error: SimpleResultError = Permissions.getMissingPermissionsError(activity)): Single<SimpleResult> {
    // Before Android 10, the call-screening check is skipped and success is returned.
    if (Util.isBeforeQ()) {
        return Single.just<SimpleResult>(SimpleResultSuccess())
    }
    if (Permissions.getCallScreeningAccess(activity).isGranted) {
        return Single.just<SimpleResult>(SimpleResultSuccess())
    }
    return dialogTextBox(
        ArgsDialog(activity, R.string.dt_missing_permissions, getStringFromRes(R.string.dc_call_screener_explain, activity), R.string.button_label_ok, R.string.button_label_no)
    ).flatMap {
        if (it.isPositive) GenericActionActivityRequestCallScreeningAccess().run(activity) else Single.just<SimpleResult>(error)
    }
}

/**
 * Root cannot be requested here. The box offers only an ok button, and after it closes the Single
 * emits the given error.
 */
fun dialogRootAccess(activity: Activity, error: SimpleResultError = Permissions.getMissingPermissionsError(activity)): Single<SimpleResult> {
    if (Permissions.getRootAccess(activity).isGranted) {
        return Single.just<SimpleResult>(SimpleResultSuccess())
    }
    return dialogTextBox(
        ArgsDialog(activity, R.string.dt_missing_permissions, getStringFromRes(R.string.dc_need_root_access, activity), R.string.button_label_ok)
    ).flatMap { Single.just<SimpleResult>(error) }
}

fun dialogDoNotDisturbAccess(activity: Activity, error: SimpleResultError = Permissions.getMissingPermissionsError(activity)): Single<SimpleResult> {
    if (Permissions.getDoNotDisturbAccess(activity).isGranted) {
        return Single.just<SimpleResult>(SimpleResultSuccess())
    }
    return dialogTextBox(
        ArgsDialog(activity, R.string.dt_missing_permissions, getStringFromRes(R.string.dc_need_dnd_access, activity), R.string.button_label_ok, R.string.button_label_no)
    ).flatMap {
        // An error from the request activity is also turned into the given error, so a failed
        // request looks the same as a refusal.
        if (it.isPositive) {
            GenericActionActivityRequestDoNotDisturbAccess().run(activity)
                .onErrorResumeNext { Single.just<SimpleResult>(error) }
        } else {
            Single.just<SimpleResult>(error)
        }
    }
}

/**
 * Only shows the explanation; acting on the answer is left to the caller.
 */
fun dialogDrawOverlayPermission(activity: Activity): Single<DialogMessage> =
    dialogTextBox(
        ArgsDialog(activity, R.string.dt_missing_permissions, getStringFromRes(R.string.dc_draw_overlay_permission_explain, activity), R.string.button_label_ok, R.string.button_label_no)
    )

/**
 * Runs the HTML dialog action and waits for it. Normal completion gives DialogMessage(0) and any
 * exception gives DialogMessage(1), so the exception itself never reaches callers.
 */
fun dialogHtml(args: ArgsDialogHTML): Single<DialogMessage> = singleInBackground {
    try {
        ActionDialogHTML(args.title, args.html).run(args.context).blockingGet()
        DialogMessage(0)
    } catch (e: Exception) {
        DialogMessage(1)
    }
}

fun dialogTasker(activity: Activity): Single<DialogMessage> = withHandler({ handler ->
    TaskerDialog.newInstance(activity, handler).show(activity)
})

/**
 * Passes AppLists.getSelectAppIntent() as the intent and is otherwise the same as dialogSelectApp.
 */
fun dialogSelectLaunchableApp(context: Context): Single<SimpleResultWithPayload<String, AppInfo>> =
    dialogSelectApp(context, AppLists.getSelectAppIntent())

/**
 * Runs the app-selection activity and narrows its SimpleResult to the payload type. Any other
 * result becomes an error carrying its errorMessage, or "Unknown error" when there is none.
 */
fun dialogSelectApp(
    context: Context,
    intent: Intent? = null,
    excludedApps: List<String>? = null,
    addAllOption: Boolean = false
): Single<SimpleResultWithPayload<String, AppInfo>> =
    GenericActionActivitySelectApp(intent, excludedApps, addAllOption).run(context).map {
        // At runtime the cast checks only the SimpleResultWithPayload class, because the generic
        // arguments are erased; that is the unchecked warning being suppressed.
        @Suppress("UNCHECKED_CAST")
        it as? SimpleResultWithPayload<String, AppInfo> ?: throw RuntimeException(it.errorMessage ?: "Unknown error")
    }

/**
 * When permissions is null, the list is the known permissions plus
 * Permissions.getExtraPermissions(). Otherwise only the given ids are shown. The result is the
 * chosen id.
 */
fun dialogSelectPermission(activity: Activity, permissions: List<String>?): Single<String> {
    val permissionIds = if (permissions != null) {
        permissions
    } else {
        val knownPermissions = TaskerPermissions.KNOWN_PERMS.toMutableList()
        knownPermissions.addAll(Permissions.getExtraPermissions())
        knownPermissions
    }

    // Local item type. The dialog shows toString, which is the readable label followed by the id
    // without its android.permission. prefix. The id is kept for the result.
    class PermissionItem(private val context: Context, override val id: String) : HasId {
        override fun toString(): String =
            getPermissionLabel(id, context) + " (" + id.removePrefix("android.permission.") + ")"
    }

    // Duplicates are removed by their displayed text, so an id present in both lists appears once;
    // for example, android.permission.CAMERA listed twice becomes a single row.
    val items = permissionIds.map { PermissionItem(activity, it) }.distinctBy { it.toString() }
    return dialogSingleChoice(ArgsDialogSingleChoice(activity, R.string.app_class_permissions, items, searchable = true))
        .map { it.item?.id ?: throw RuntimeException("No permission selected") }
}

/**
 * Lists the notification channels that getNotificationChannels returns for channelId and emits the
 * one picked. Before Android 8, or when no list comes back, it emits an empty Selection without a
 * dialog. An empty list shows a note first and then also emits an empty Selection.
 */
@TargetApi(26)
fun dialogSelectNotificationChannel(
    activity: Activity,
    channelId: String? = TaskerNotificationChannel.getDefault().id
): Single<Selection<NotificationChannel>> = singleInBackground {
    val noSelection = Selection<NotificationChannel>()
    if (Util.isBeforeOreo()) {
        return@singleInBackground noSelection
    }
    // getNotificationChannels may return null. Elvis ends the flow there with the empty selection
    // instead of showing a list.
    val channels = getNotificationChannels(activity, channelId) ?: return@singleInBackground noSelection
    if (channels.isEmpty()) {
        dialogOk(activity, R.string.dc_notification_category, R.string.dc_you_didnt_create_any_categories_yet).blockingGet()
        return@singleInBackground noSelection
    }
    val selection = dialogSingleChoice(
        ArgsDialogSingleChoice(
            activity,
            R.string.dc_notification_category,
            channels,
            itemGetter = { DialogItem(it.name.toString()) },
            tipRes = R.string.tip_long_click_to_delete
        )
    ).blockingGet()
    // a long click deletes the channel and shows the list again
    if ((selection.message as DialogMessageSingleChoice).isLongClick) {
        // After a long click, the toast and the notice come before the deletion itself. The
        // function then calls itself with only the activity, so channelId takes its default, and
        // the user picks again from the updated list.
        showToast(getStringFromRes(R.string.message_deleted, activity), activity)
        dialogOkWithReminder(activity, R.string.dc_notification_category, R.string.dc_delete_categories_doesnt_change_properties).blockingGet()
        deleteNotificationChannel(activity, selection.item?.id)
        return@singleInBackground dialogSelectNotificationChannel(activity).blockingGet()
    }
    selection
}

/**
 * Builds a media-button time spec from one of two options. Each option's action runs its own input
 * dialogs only when that option is chosen, and returns text or a spec. A cancelled choice or a
 * null result gives an empty string.
 */
fun dialogSelectMediaButtonTime(activity: Activity): Single<String> = singleInBackground {
    val options = arrayListOf(
        DialogOption(activity, R.string.dc_wait_for_some_time_button_press) {
            // Starts from the text 1 and returns whatever was entered, which is null when the box
            // carries no text.
            dialogOkCancel(activity, R.string.dc_how_much_time_to_wait_to_trigger, "1", showInput = true).blockingGet().text
        },
        DialogOption(activity, R.string.dc_trigger_every_second_while_button_pressed) {
            // The wait starts at 0. An empty or null wait returns an empty string without asking
            // for the stop time. Otherwise MediaButtonTrigger.getTimeSpec combines wait and stop,
            // with a null stop passed as an empty string.
            val wait = dialogOkCancel(activity, R.string.dc_how_much_time_to_wait_to_trigger, "0", showInput = true).blockingGet().text
            if (wait.isNullOrEmpty()) {
                ""
            } else {
                val stop = dialogOkCancel(activity, R.string.dc_stop_triggering_at_which_time, "", showInput = true).blockingGet().text
                MediaButtonTrigger.getTimeSpec(wait, stop ?: "")
            }
        }
    )
    val option = dialogSingleChoice(ArgsDialogSingleChoice(activity, R.string.dt_select_time_option, options, false)).blockingGet().item
    if (option != null) {
        option.action() ?: ""
    } else {
        ""
    }
}

/**
 * Lists bonded devices, dropping any that repeat an address, and shows each one by name.
 */
fun dialogSelectBluetoothDevice(activity: Activity): Single<Selection<BluetoothDevice>> {
    val bondedDevices = BluetoothAdapter.getDefaultAdapter().bondedDevices
    val devices = bondedDevices.distinctBy { it.address }.toList()
    return dialogSingleChoice(ArgsDialogSingleChoice(activity, R.string.an_bluetooth_connection, devices, true, { DialogItem(it.name) }))
}

/**
 * Emits "true" when index 0, the true option, is chosen, and "false" for any other index.
 */
fun dialogSelectTrueFalse(activity: Activity, title: TextGetterContext): Single<String> {
    val titleText = title.get(activity)
    val options = arrayOf(R.string.word_true, R.string.word_false).map { getStringFromRes(it, activity) }
    return dialogSingleChoice(ArgsDialogSingleChoice(activity, titleText, options))
        .map { (it.index == 0).toString() }
}

/**
 * Shows the icon picker for the given type and turns its message into an icon URI string. A
 * message counts as a choice only when it has a data bundle and arg1 is 1; any other message
 * throws "Not selected".
 */
private fun dialogBuiltInIcon(activity: Activity, type: IconSelect.IconType, tinted: Boolean): Single<String> =
    withHandler({ handler ->
        IconSelect.newInstance(activity, handler, type, tinted, false).show(activity)
    }).map {
        val data = it.data
        if (data != null && it.arg1 == 1) {
            val name = data.getString("name")
            // A tint of 0, which is also the value read when the bundle has no tint, leaves the
            // icon untinted.
            val tint = data.getInt("tint", 0)
            val icon = TaskerIcon(name)
            if (tint != 0) {
                icon.setTint(tint)
            }
            // The icon's URI is returned as a string; a null URI throws "Invalid icon".
            return@map icon.getUri(activity)?.toString() ?: throw RuntimeException("Invalid icon")
        }
        throw RuntimeException("Not selected")
    }

fun dialogBuiltInIconHolo(activity: Activity, tinted: Boolean = false): Single<String> =
    dialogBuiltInIcon(activity, IconSelect.IconType.Holo, tinted)

fun dialogBuiltInIconMaterial(activity: Activity, tinted: Boolean = false): Single<String> =
    dialogBuiltInIcon(activity, IconSelect.IconType.Material, tinted)

fun dialogBuiltInIconMisc(activity: Activity, tinted: Boolean = false): Single<String> =
    dialogBuiltInIcon(activity, IconSelect.IconType.Misc, tinted)

/**
 * Lets the user choose where an image comes from and returns one or more URI or path strings. The
 * option list follows the include flags in a fixed order: built-in sources, then file, URL and
 * wallpaper. Each option pairs a label string resource with an icon drawable. The label id also
 * serves as the key for the when below.
 */
fun dialogSelectImage(
    activity: Activity,
    allowMultiple: Boolean = false,
    includeWallpaper: Boolean = true,
    includeBuiltIn: Boolean = true,
    includeFile: Boolean = true,
    includeUrl: Boolean = true
): Single<Array<String>> = singleInBackground {
    val imageTypes = ArrayList<Pair<Int, Int>>()
    if (includeBuiltIn) {
        imageTypes.addAll(
            arrayOf(
                Pair(R.string.application_icon, R.drawable.mw_browse_files_apps),
                Pair(R.string.word_holo, R.drawable.hl_aaa_ext_android),
                Pair(R.string.word_material, R.drawable.mw_action_android),
                Pair(R.string.settings_tab_misc, R.drawable.cust_cookie)
            )
        )
    }
    if (includeFile) {
        imageTypes.add(Pair(R.string.pl_file, R.drawable.mw_browse_files_file))
    }
    if (includeUrl) {
        imageTypes.add(Pair(R.string.pl_url, R.drawable.mw_browse_files_url))
    }
    if (includeWallpaper) {
        imageTypes.add(Pair(R.string.current_wallpaper, R.drawable.mw_device_wallpaper))
    }
    val imageType = dialogSingleChoice(
        ArgsDialogSingleChoice(activity, R.string.cn_image, imageTypes, false, {
            DialogItem(getStringFromRes(it.first, activity), TaskerIcon(activity.resources, it.second))
        })
    ).blockingGet().item ?: throw RuntimeException("Didn't select image type")
    val typeRes = imageType.first
    when (typeRes) {
        // Only the file and wallpaper branches honour allowMultiple; every other branch returns a
        // single element.
        R.string.pl_file -> dialogSelectFiles(activity, "image/*", allowMultiple).blockingGet()
        R.string.pl_url -> {
            val url = dialogTextBox(ArgsDialog(activity, R.string.pl_url, null, showInput = true)).blockingGet().text
                ?: throw RuntimeException("Didn't enter a URL")
            arrayOf(url)
        }
        R.string.settings_tab_misc -> arrayOf(dialogBuiltInIconMisc(activity).blockingGet())
        R.string.word_holo -> arrayOf(dialogBuiltInIconHolo(activity).blockingGet())
        R.string.word_material -> arrayOf(dialogBuiltInIconMaterial(activity).blockingGet())
        R.string.application_icon -> {
            // Picks an app, then asks IconProvider for that app's icon URI. A null URI throws.
            val iconUri = IconProvider.getAppIconUri(dialogSelectApp(activity).blockingGet().payload)
                ?: throw RuntimeException("Didn't select an app")
            arrayOf(iconUri)
        }
        R.string.current_wallpaper -> {
            val wallpaperTypes = listOf(R.string.launcher_wallpaper, R.string.lockscreen_wallpaper)
            val itemGetter = { wallpaperType: Int -> DialogItem(getStringFromRes(wallpaperType, activity)) }
            // With allowMultiple, both wallpapers may be chosen. Otherwise one is picked and
            // wrapped in a list, so the mapping below serves both cases.
            val selectedTypes = if (allowMultiple) {
                dialogMultipleChoice(
                    ArgsDialogMultipleChoice(activity, TextGetterResource(activity, typeRes), wallpaperTypes, itemGetter = itemGetter)
                ).blockingGet().items
            } else {
                val selectedType = dialogSingleChoice(
                    ArgsDialogSingleChoice(activity, typeRes, wallpaperTypes, itemGetter = itemGetter)
                ).blockingGet().item ?: throw RuntimeException("Type of wallpaper not selected")
                listOf(selectedType)
            }
            selectedTypes.map {
                when (it) {
                    R.string.launcher_wallpaper -> IconProvider.getWallpaperUri(Wallpapers.Type.Launcher)
                    R.string.lockscreen_wallpaper -> IconProvider.getWallpaperUri(Wallpapers.Type.Lock)
                    else -> throw RuntimeException("Invalid type of wallpaper")
                }
            }.toTypedArray()
        }
        else -> throw RuntimeException("Not a valid type of image selection")
    }
}

/**
 * Opens a file picker and returns the chosen files as strings from getFilePaths. When context is
 * an Activity, storage permission is requested first and a refusal throws; other contexts skip the
 * check. FileSelect is used only when useTaskerSelector is set and a single file is wanted.
 * Otherwise the system document picker opens for type, allows several files when asked, starts at
 * initialPath and is limited to local files.
 */
fun dialogSelectFiles(
    context: Context,
    type: String = "*/*",
    allowMultiple: Boolean = false,
    initialPath: String? = null,
    useTaskerSelector: Boolean = false,
    persistPermission: Boolean = true,
    resolvePath: Boolean = true
): Single<Array<String>> = singleInBackground {
    if (context is Activity && !Permissions.requestStoragePermission(context).blockingGet()) {
        throw RuntimeException("No file read permissions")
    }
    val intent: Intent
    if (useTaskerSelector && !allowMultiple) {
        intent = FileSelect.getIntent(context, null, initialPath, FileSelect.Mode.File, null, true, true)
    } else {
        intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.type = type
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple)
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, toDocumentUri(initialPath))
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)
    }
    // getActivityResult starts the intent and waits for its result. getFilePaths is told which
    // picker produced it, along with persistPermission and resolvePath.
    getFilePaths(getActivityResult(intent, context).blockingGet(), context, useTaskerSelector, persistPermission, resolvePath).toTypedArray()
}

/**
 * Folder version of dialogSelectFiles. It applies the same permission rule and opens either
 * FileSelect in Dir mode or the open-document-tree intent.
 */
fun dialogSelectFolder(
    context: Context,
    persistPermission: Boolean,
    initialPath: String?,
    useTaskerSelector: Boolean,
    resolvePath: Boolean
): Single<String> = singleInBackground {
    if (context is Activity && !Permissions.requestStoragePermission(context).blockingGet()) {
        throw RuntimeException("No file read permissions")
    }
    val intent: Intent
    if (useTaskerSelector) {
        intent = FileSelect.getIntent(context, null, initialPath, FileSelect.Mode.Dir, null, true, true)
    } else {
        intent = Storage.getOpenDocumentTreeIntent(true)
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, toDocumentUri(initialPath))
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)
    }
    // first() throws when getFilePaths returns nothing, so an empty result ends the Single in an
    // error.
    getFilePaths(getActivityResult(intent, context).blockingGet(), context, useTaskerSelector, persistPermission, resolvePath).toTypedArray().first()
}

/**
 * The shortcut result must carry an Intent payload, which is returned as a URI string from
 * toUri(0). Any other result becomes an error with the result's errorMessage.
 */
fun dialogPickShortcut(context: Context): Single<String> =
    GenericActionActivityPickShortcut().run(context).flatMap { result ->
        val payload = (result as? SimpleResultWithPayload<*, *>)?.payload as? Intent
        if (payload == null) {
            Single.error<String>(RuntimeException(result.errorMessage))
        } else {
            Single.just(payload.toUri(0))
        }
    }

/**
 * Picks a sensor, then asks whether to identify it by name or by type. With showAll false, sensors
 * for which isHiddenSensor is true are left out. A long click shows the sensor's description in a
 * separate ok box while the list stays open.
 */
fun dialogSelectSensor(activity: Activity, showAll: Boolean = true): Single<SensorSelection> {
    val sensors = getSensors(activity) ?: return Single.error(RuntimeException("Device has no sensors"))
    val shownSensors = sensors.filter { showAll || !isHiddenSensor(it) }
    return dialogSingleChoice(
        ArgsDialogSingleChoice(
            activity,
            R.string.cn_sensor,
            shownSensors,
            itemGetter = { DialogItem(it.name) },
            tipRes = R.string.tip_sensor_long_click_info,
            onLongClick = { sensor: Sensor ->
                subscribeWithErrorToast(dialogOk(activity, R.string.cn_sensor, getSensorDescription(sensor, activity)), activity) { }
            },
            searchable = true
        )
    ).flatMap { selection ->
        singleInBackground {
            val sensor = selection.item ?: throw RuntimeException(getStringFromRes(R.string.word_cancelled, activity))
            val nameOrType = dialogTextBox(
                ArgsDialog(activity, R.string.dt_name_or_type, R.string.dc_name_or_type, R.string.pl_name, R.string.pl_type)
            ).blockingGet()
            // A message whose what is 3 throws the cancelled text. A positive answer keys the
            // sensor with getSensorKey; any other answer uses the sensor's type number as a
            // string.
            if (nameOrType.what == 3) {
                throw RuntimeException(getStringFromRes(R.string.word_cancelled, activity))
            }
            val key = if (nameOrType.isPositive) getSensorKey(sensor) else sensor.type.toString()
            SensorSelection(sensor, key)
        }
    }
}

/**
 * Builds conditions on a sensor's values for variables derived from variableName. The screen is
 * kept on while this runs and released in the finally block. Non-continuous sensors are sampled
 * for a few readings that become match conditions. Continuous sensors, and sensors that deliver
 * too many readings, go through calibrate instead. Sensor events arrive on a handler thread named
 * setup.
 */
fun dialogSensorConditions(activity: Activity, sensor: Sensor, variableName: String): Single<ConditionList> {
    setKeepScreenOn(activity, true)
    return singleInBackground {
        val sensorManager = getSensorManager(activity) ?: return@singleInBackground ConditionList()
        // Example: variableName light at index 0 gives %light1; each value index gets its own
        // variable, numbered from 1.
        val getVariableName = { index: Int -> "%" + variableName + (index + 1) }
        // For the user, values are joined with a comma and a space; the match conditions below
        // join them with a bare comma.
        val valuesToString = { values: FloatArray? -> values?.joinToString(", ") ?: "" }
        val handlerThread = newHandlerThread("setup")

        // Records the sensor values in two situations and builds conditions with a margin of error around them
        fun calibrate(): ConditionList {
            // The flag flips when the first box closes. Events before that go to firstValues and
            // later ones to secondValues, and each field keeps only the latest event.
            var isFirstSituation = true
            var firstValues: FloatArray? = null
            var secondValues: FloatArray? = null
            val listener = object : SensorEventListener {
                override fun onSensorChanged(event: SensorEvent) {
                    // The array is cloned because the framework may reuse the event object for
                    // later events.
                    val values = event.values.clone()
                    if (isFirstSituation) {
                        firstValues = values
                    } else {
                        secondValues = values
                    }
                }

                override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
                }
            }
            // Registers at the UI sampling rate with a maximum report latency of 200 microseconds,
            // on the setup thread's handler, so callbacks do not run on the thread that waits for
            // the dialogs.
            sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI, 200, handlerThread.handler)
            dialogTextBox(ArgsDialog(activity, sensor.name + " - First Situation", "")).blockingGet()
            isFirstSituation = false
            dialogTextBox(ArgsDialog(activity, sensor.name + " - Second Situation", "")).blockingGet()
            // The listener is removed and the thread stopped before the margin prompt, so the
            // values shown there are final.
            sensorManager.unregisterListener(listener)
            handlerThread.quit()
            val result = dialogTextBox(
                ArgsDialog(
                    activity,
                    R.string.cn_sensor,
                    "0",
                    showInput = true,
                    hint = "- First State: " + valuesToString(firstValues) + "\n\n- Second State: " + valuesToString(secondValues) +
                        "\n\nWhat margin of error do you want to give these values?"
                )
            ).blockingGet()
            // A margin that does not parse as a float, or missing first values, returns an empty
            // ConditionList.
            val margin = result.text?.toFloatOrNull() ?: return ConditionList()
            val first = firstValues ?: return ConditionList()
            // Builds one condition list per value index present in both situations. For example,
            // if the first has 3 values and the second 2, only indices 0 and 1 give conditions, on
            // variables ending in 1 and 2.
            val conditionLists = first.mapIndexed { index, value ->
                val second = secondValues?.getOrNull(index)
                if (second != null) {
                    getSensorConditions(sensor, getVariableName(index), value, second, margin)
                } else {
                    null
                }
            }.filterNotNull()
            // Flattens the per-index lists. position is where each list starts in the combined
            // list, and the operator read from positions 0 and 1 of that list is set at position
            // and position + 1. Example: two lists of two conditions start at 0 and 2.
            val conditions = ConditionList()
            var position = 0
            for (conditionList in conditionLists) {
                conditions.addAll(conditionList)
                conditions.setBoolOp(position, position + 1, conditionList.getBoolOp(0, 1))
                position += conditionList.size
            }
            return conditions
        }

        try {
            if (!isContinuous(sensor)) {
                // Filled on the sensor's handler thread and read on this one.
                val readings = CopyOnWriteArrayList<FloatArray>()
                // The listener adds while size is at most 5, so a sixth reading still fits; the
                // list can hold up to six.
                val maxReadings = 5
                val listener = object : SensorEventListener {
                    override fun onSensorChanged(event: SensorEvent) {
                        if (readings.size <= maxReadings) {
                            readings.add(event.values.clone())
                        }
                    }

                    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
                    }
                }
                val progress = DialogProgress.show(activity, R.string.dc_getting_sensor_value)
                sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI, 200, handlerThread.handler)
                var attempts = 0
                try {
                    // Polls with sleep(100L) and gives up on the 31st poll. The catch unregisters
                    // the listener, toasts the message and returns an empty ConditionList. The
                    // finally block dismisses the progress on every path.
                    while (readings.isEmpty()) {
                        sleep(100L)
                        if (++attempts > 30) {
                            throw RuntimeException("Couldn't get sensor value")
                        }
                    }
                } catch (e: Throwable) {
                    sensorManager.unregisterListener(listener)
                    toastError(e.message, activity)
                    return@singleInBackground ConditionList()
                } finally {
                    progress.dismiss()
                }
                // The first reading is shown while the listener keeps collecting, so more readings
                // can arrive until the user closes the box.
                dialogTextBox(ArgsDialog(activity, sensor.name, valuesToString(readings.getOrNull(0)))).blockingGet()
                sensorManager.unregisterListener(listener)
                // Five or fewer readings each become one Matches condition on the first variable,
                // joined by Or. For example, a reading of 1.0 and 0.0 gives the pattern 1.0,0.0.
                // Six readings fall through to calibrate.
                if (readings.size <= maxReadings) {
                    val pairs = readings.map {
                        Pair(Condition(ConditionBase.Op.Matches, getVariableName(0), it.joinToString(",")), ConditionList.BoolOp.Or)
                    }
                    val conditions = pairs.map { it.first }
                    val boolOps = pairs.map { it.second }
                    return@singleInBackground ConditionList(conditions, boolOps)
                }
                return@singleInBackground calibrate()
            }
            // Continuous sensors skip sampling and go straight to calibration.
            calibrate()
        } finally {
            handlerThread.quit()
            setKeepScreenOn(activity, false)
        }
    }
}

/**
 * Runs an ADB-over-WiFi command against host and port, which default to localhost and the saved
 * port. With useRoot set, a device without root fails at once. When command is null, the user
 * picks one from AdbWifiCommand.getAll(); otherwise it is wrapped in a Selection and run directly.
 * The Single returned by the command's run is the result.
 */
fun dialogRunAdbWifiCommand(
    activity: Activity,
    port: Int = getAdbWifiPort(activity),
    host: String = "localhost",
    useRoot: Boolean = false,
    command: AdbWifiCommand? = null
): Single<String> {
    if (useRoot && !Init.hasRoot(activity, true)) {
        return Single.error(RuntimeException("Sorry, this only works with a rooted device"))
    }
    val selection = if (command != null) {
        Single.just(Selection(DialogMessageSingleChoice(), command))
    } else {
        dialogSingleChoice(
            ArgsDialogSingleChoice(activity, R.string.pl_command, AdbWifiCommand.getAll(), true, { DialogItem(it.title.get(activity)) })
        )
    }
    return selection.flatMap {
        // A cancelled pick throws inside flatMap, so the returned Single ends in an error.
        val selectedCommand = it.item ?: throw RuntimeException("No command type selected")
        selectedCommand.run(activity, port, host, useRoot, true)
    }.doOnSuccess {
        subscribeWithErrorToast(dialogTip(activity, R.string.tip_adb_wifi_command_depends_device), activity) { }
    }
}

/**
 * Asks for a value for one parameter of methodName and returns it as Any. The title defaults to
 * the humanized method name plus "Parameter" and the one-based number, so index 0 gives Parameter
 * 1. The parameter's class decides the dialog: boolean, integer, text or app.
 */
fun dialogGetParameterValue(
    parameterClass: Class<*>,
    activity: Activity,
    methodName: String,
    index: Int,
    defaultValue: String? = null,
    title: String? = null
): Any {
    var type: Class<*>? = parameterClass
    val number = index + 1
    val parameterName = "Parameter $number"
    val finalTitle = title ?: humanize(methodName) + ": " + parameterName
    // String parameters whose title mentions package, in any letter case, are asked through the
    // app picker instead of a text box.
    if (parameterClass == String::class.java || parameterClass == Array<String>::class.java) {
        if (finalTitle.toLowerCase().contains("package")) {
            type = AppBasic::class.java
        }
    }
    // Primitive array classes are reduced to their element type, so an int array is asked for as a
    // single number.
    if (type == IntArray::class.java) {
        type = Int::class.javaPrimitiveType
    } else if (type == LongArray::class.java) {
        type = Long::class.javaPrimitiveType
    } else if (type == FloatArray::class.java) {
        type = Float::class.javaPrimitiveType
    }
    if (type == Boolean::class.javaObjectType || type == Boolean::class.javaPrimitiveType) {
        // The value comes from a true/false box with cancel as its neutral button. The answer is
        // isPositive, so any other press gives false.
        return dialogTrueFalse(activity, finalTitle, defaultValue, R.string.button_label_cancel).blockingGet().isPositive
    }
    if (type == Int::class.javaPrimitiveType || type == Int::class.javaObjectType ||
        type == Long::class.javaPrimitiveType || type == Long::class.javaObjectType
    ) {
        // Int and Long both parse with toLongOrNull and return a Long; text that is not a number
        // throws. The hint is the default value, or a formatted string naming the parameter when
        // there is none.
        val hint = if (defaultValue == null) getStringFromRes(R.string.f_zero_length_num, activity, parameterName) else defaultValue
        val text = dialogTextBox(ArgsDialog(activity, finalTitle, null, showInput = true, hint = hint, inputType = InputType.TYPE_CLASS_NUMBER)).blockingGet().text
        return text?.toLongOrNull() ?: throw RuntimeException("No number entered for parameter $number")
    }
    if (type == String::class.java || type == CharSequence::class.java) {
        return dialogTextBox(ArgsDialog(activity, finalTitle, null, showInput = true, hint = defaultValue)).blockingGet().text
            ?: throw RuntimeException("No text entered for parameter $number")
    }
    if (type == AppBasic::class.java) {
        return dialogSelectApp(activity).blockingGet().payload
            ?: throw RuntimeException("No app selected for parameter $number")
    }
    // Any class not matched above returns an empty string without showing a dialog.
    return ""
}

/**
 * Reads SimCards.getNames again after the index is chosen and looks the index up in that list.
 */
fun dialogSelectSimCardName(activity: Activity): Single<String> =
    dialogSelectSimCardIndex(activity).map { SimCards.getNames(activity).toList()[it] }

/**
 * Requests READ_PHONE_STATE first and throws when it is not granted. The result is the chosen
 * position in the list of names.
 */
fun dialogSelectSimCardIndex(activity: Activity): Single<Int> = singleInBackground {
    if (!Permissions(activity, permissions = listOf(Manifest.permission.READ_PHONE_STATE)).request(activity).blockingGet().success) {
        throw RuntimeException("Need permission")
    }
    dialogSingleChoice(ArgsDialogSingleChoice(activity, R.string.pl_sim_card, SimCards.getNames(activity).toList())).blockingGet().index
        ?: throw RuntimeException("No SIM card selected")
}

/**
 * A null or empty mimeType uses the plain contact picker with contactType; otherwise the picker is
 * filtered by mimeType. A failed result throws its errorMessage. A success without a ContactData
 * payload throws "Couldn't get contact".
 */
fun dialogPickContact(context: Context, mimeType: String? = null, contactType: ContactType? = null): Single<ContactData> = singleInBackground {
    val action = if (mimeType.isNullOrEmpty()) GenericActionPickContact(contactType) else GenericActionPickContactWithMimeType(mimeType)
    val result = action.run(context).blockingGet()
    if (!result.success) {
        throw RuntimeException(result.errorMessage)
    }
    (result as? SimpleResultWithPayload<*, *>)?.payload as ContactData?
        ?: throw RuntimeException("Couldn't get contact")
}

/**
 * Turns a contact choice into a spec string by its index in contact_select_types. Index 0 picks a
 * contact and returns its name, 1 returns C:FAV, 2 asks for a group and returns CG: followed by
 * its name, and any other index returns C:ANY. Example: choosing a group named Family yields
 * CG:Family.
 */
fun dialogSelectContactSpec(activity: Activity): Single<String> = singleInBackground {
    val types = MyRes.getStringArray(activity, R.array.contact_select_types).toList()
    val selectedIndex = dialogSingleChoice(ArgsDialogSingleChoice(activity, R.string.an_contacts, types)).blockingGet().index
        ?: throw RuntimeException("Did not select a group")
    when (selectedIndex) {
        0 -> dialogPickContact(activity, contactType = ContactType.Contact).blockingGet().name
            ?: throw RuntimeException("Contact doesn't have a name")
        1 -> "C:FAV"
        2 -> {
            val groups = ContactUtils.getGroupNames(activity, false).toList()
            val group = dialogSingleChoice(ArgsDialogSingleChoice(activity, R.string.an_contacts, groups)).blockingGet().item
                ?: throw RuntimeException("No contact group selected")
            "CG:$group"
        }
        else -> "C:ANY"
    }
}

/**
 * Shows a 24-hour TimePickerDialog on the main thread and returns the subject directly, so the
 * Single exists before the dialog does. Missing initial values fall back to the current hour and
 * minute.
 */
fun dialogPickTime(activity: Activity, initialTime: PickedTime? = null, title: String? = null, message: String? = null): Single<PickedTime> {
    val now = Calendar.getInstance()
    val subject = SingleSubject.create<PickedTime>()
    val listener: (TimePicker, Int, Int) -> Unit = { _, hour, minute ->
        subject.onSuccess(PickedTime(hour, minute))
    }
    runOnMain {
        val dialog = TimePickerDialog(
            activity,
            listener,
            initialTime?.hour ?: now.get(Calendar.HOUR_OF_DAY),
            initialTime?.minute ?: now.get(Calendar.MINUTE),
            true
        )
        if (isNotNullOrEmpty(title)) {
            dialog.setTitle(title)
        }
        if (isNotNullOrEmpty(message)) {
            dialog.setMessage(message)
        }
        // Cancel and dismiss both report through tryOnError. The dismiss listener also fires after
        // a time has been chosen, when the subject has already succeeded.
        dialog.setOnCancelListener(DialogInterface.OnCancelListener { tryOnError(subject, RuntimeException("Cancelled")) })
        dialog.setOnDismissListener(DialogInterface.OnDismissListener { tryOnError(subject, RuntimeException("Dismissed")) })
        dialog.show()
    }
    return subject
}

fun dialogPickDate(activity: Activity, initialDate: PickedDate? = null, title: String? = null, message: String? = null): Single<PickedDate> {
    val now = Calendar.getInstance()
    val subject = SingleSubject.create<PickedDate>()
    // the picker's month is zero-based, PickedDate's is one-based
    val listener: (DatePicker, Int, Int, Int) -> Unit = { _, year, month, day ->
        subject.onSuccess(PickedDate(year, month + 1, day))
    }
    runOnMain {
        // Example: an initialDate month of 3 opens the picker at index 2, and picking that month
        // returns 3 again.
        val dialog = DatePickerDialog(
            activity,
            listener,
            initialDate?.year ?: now.get(Calendar.YEAR),
            if (initialDate != null) initialDate.month - 1 else now.get(Calendar.MONTH),
            initialDate?.day ?: now.get(Calendar.DAY_OF_MONTH)
        )
        if (isNotNullOrEmpty(title)) {
            dialog.setTitle(title)
        }
        if (isNotNullOrEmpty(message)) {
            dialog.setMessage(message)
        }
        dialog.setOnCancelListener(DialogInterface.OnCancelListener { tryOnError(subject, RuntimeException("Cancelled")) })
        dialog.setOnDismissListener(DialogInterface.OnDismissListener { tryOnError(subject, RuntimeException("Dismissed")) })
        dialog.show()
    }
    return subject
}

/**
 * Preselects the project at the last saved index. Returns both the index and the project, and
 * throws "No project selected" when either is missing.
 */
fun dialogSelectProject(
    context: Activity,
    taskerData: TaskerData,
    title: Int,
    projects: List<Project> = taskerData.projects.toList()
): Single<Pair<Int, Project>> {
    val selectedIndex = getLastSelectedProjectIndex(context)
    val color = MyTheme.getDialogColor(context)
    return dialogSingleChoice(
        ArgsDialogSingleChoice(
            context,
            title,
            projects,
            false,
            { DialogItem(it.name) },
            searchable = true,
            color = color,
            selectedIndex = selectedIndex
        )
    ).map {
        Pair(
            it.index ?: throw RuntimeException("No project selected"),
            it.item ?: throw RuntimeException("No project selected")
        )
    }
}

/**
 * Wi-Fi scan results need location turned on. When it is off, the user is asked to enable it, and
 * a no or a failed enable throws.
 */
fun dialogSelectWifiNetwork(context: Activity, scanResultToString: (ScanResult) -> String): Single<ScanResult> = singleInBackground {
    if (!isLocationEnabled(context)) {
        if (!dialogYesNo(context, R.string.warning_dialog_title, R.string.dc_need_location_access_wifi_cell).blockingGet().isPositive) {
            throw RuntimeException("Didn't want enable location")
        }
        val result = GenericActionActivityEnableLocation().run(context).blockingGet()
        if (!result.success) {
            throw RuntimeException(result.errorMessage)
        }
    }
    // Results are deduplicated by their display string, keeping the first of each, and entries
    // whose string is empty are dropped before the list is shown.
    val networks = getWifiScanResults(context)
        .distinctBy { scanResultToString(it) }
        .filter { isNotNullOrEmpty(scanResultToString(it)) }
    dialogSingleChoice(
        ArgsDialogSingleChoice(context, R.string.pl_wifi, networks, itemGetter = { DialogItem(scanResultToString(it)) })
    ).blockingGet().item ?: throw RuntimeException("No network selected")
}

/**
 * Shows PickerDialog with the starting value and resolves with its first message.
 */
fun dialogPicker(context: Activity, value: Int): Single<DialogMessage> = withHandler({ handler ->
    PickerDialog.newInstance(context, handler, value).show(context)
})

/**
 * Offers the keys of the map from MyCalendar.getCalendars and returns the chosen one.
 */
fun dialogSelectCalendar(context: Activity, title: TextGetter): Single<Selection<String>> =
    dialogSingleChoice(
        ArgsDialogSingleChoice(context, title.get(), MyCalendar.getCalendars(context.contentResolver, -1, true, true).keys.toList())
    )

/**
 * Like dialogSelectCalendar, but lists titles from MyCalendar.getTitleList, called with null.
 */
fun dialogSelectCalendarTitle(context: Activity, title: TextGetter): Single<Selection<String>> {
    val titleText = title.get()
    val titles = MyCalendar.getTitleList(context.contentResolver, null)
    return dialogSingleChoice(ArgsDialogSingleChoice(context, titleText, titles))
}

/**
 * Ok box with a learn-more negative button. Both buttons run onButtonPressed, and learn more also
 * opens a guide page through openUrl.
 */
fun dialogWithLearnMore(activity: Activity, title: Int, text: TextGetter, onButtonPressed: (() -> Unit)? = null): Disposable =
    subscribeWithErrorToast(
        dialogOk(activity, getStringFromRes(title, activity), text.get(), TextGetterResource(activity, R.string.learn_more)),
        activity
    ) {
        if (it.isPositive) {
            onButtonPressed?.invoke()
        }
        if (it.isNegative) {
            onButtonPressed?.invoke()
            openUrl(activity, "https://docs.example/userguide/en/variables.html#json")
        }
    }

/**
 * Returns a DocumentTree for a storage root the app can access; with a single storage option the
 * choice is skipped. ensureAccess returns the tree unchanged when the URI permission is already
 * held. Otherwise it asks the user, runs the grant activity for the tree's folder and throws on
 * refusal or failure.
 */
@TargetApi(30)
fun dialogSelectDocumentTree(context: Activity): Single<DocumentTree> = singleInBackground {
    fun DocumentTree.ensureAccess(): DocumentTree {
        if (Storage.hasUriPermission(context, folder.absoluteFile, true, true)) {
            return this
        }
        if (!dialogOkCancel(context, R.string.ml_grant_doctree_access, R.string.dc_need_document_tree_access).blockingGet().isPositive) {
            throw RuntimeException("Doesn't have needed permission")
        }
        val result = GenericActionActivityGrantUriPermission(folder).run(context).blockingGet()
        if (!result.success) {
            throw RuntimeException(result.errorMessage)
        }
        return this
    }

    val options = Storage.getStorageOptions(context)
    if (options.size == 1) {
        return@singleInBackground getDocumentTree(context, options.first()).ensureAccess()
    }
    // Before Android 7 the raw path is the label; from Android 7 on, the storage volume's
    // description is shown instead.
    val itemGetter: (String) -> DialogItem = if (Util.isBeforeNougat()) {
        { DialogItem(it) }
    } else {
        { path ->
            val volume = getStorageVolume(context, path)
            DialogItem(getStorageDescription(volume, context, path))
        }
    }
    val selection = dialogSingleChoice(
        ArgsDialogSingleChoice(context, R.string.external_storage, options, true, itemGetter, showIcons = false)
    ).blockingGet()
    val path = selection.item ?: throw RuntimeException("Nothing selected")
    getDocumentTree(context, path).ensureAccess()
}

/**
 * When the setting says not to ask, returns ExportDescriptionOptions(false) without a dialog.
 * Otherwise the positive button, four spaces, gives false, and any other message, including the
 * backticks button, gives true.
 */
fun dialogExportDescriptionOptions(activity: Activity): Single<ExportDescriptionOptions> {
    if (!shouldAskExportDescriptionOptions(activity)) {
        return Single.just(ExportDescriptionOptions(false))
    }
    return dialogTextBox(
        ArgsDialog(
            activity,
            R.string.wrap_in_backticks,
            R.string.should_wrap_description_in_backticks_question,
            R.string.four_spaces,
            R.string.backticks
        )
    ).map { if (it.isPositive) ExportDescriptionOptions(false) else ExportDescriptionOptions(true) }
}
