/*
 * Defines requests that each run with a Context and give a Single<SimpleResult>. Access requests
 * open a settings or role screen through getActivityResult and check the access again once it
 * returns. The permission request asks GenericActionActivityProxy only for permissions not yet
 * granted. The pickers go through pick, which hands an OK result with data to a read function.
 * pick turns any other outcome, or a null from read, into a SimpleResultError with a fixed
 * message.
 */
package com.fenvolia.taskerm.genericaction

import android.app.Activity
import android.app.role.RoleManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.ContactsContract
import android.provider.Settings
import com.fenvolia.taskerm.contacts.ContactData
import com.fenvolia.taskerm.util.ActivityResult
import com.fenvolia.taskerm.util.AppInfo
import com.fenvolia.taskerm.util.Permissions
import com.fenvolia.taskerm.util.SimpleResult
import com.fenvolia.taskerm.util.SimpleResultError
import com.fenvolia.taskerm.util.SimpleResultSuccess
import com.fenvolia.taskerm.util.SimpleResultWithPayload
import com.fenvolia.taskerm.util.getActivityResult
import com.fenvolia.taskerm.util.tryOrNull
import io.reactivex.Single

/** A request that runs in the proxy activity and gives its result. */
abstract class GenericActionActivity {
    abstract fun run(context: Context): Single<SimpleResult>
}

enum class ContactType { Contact }

/** Opens an access screen through the proxy; when the user comes back, the access is checked again. */
abstract class GenericActionActivityRequestAccess(
    private val getIntent: (Context) -> Intent,
    private val check: (Context) -> Permissions.Access
) : GenericActionActivity() {
    /**
     * The screen's result code is not looked at: only check, run after the user comes back,
     * decides between success and the missing-permissions error.
     */
    override fun run(context: Context): Single<SimpleResult> = getActivityResult(getIntent(context), context).map {
        if (check(context).isGranted) SimpleResultSuccess() else Permissions.getMissingPermissionsError(context)
    }
}

class GenericActionActivityRequestNotificationAccess :
    GenericActionActivityRequestAccess({ Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS) }, Permissions::getNotificationAccess)

/**
 * The package URI opens the all-files-access page for this app itself rather than the list of
 * apps.
 */
class GenericActionActivityRequestManageExternalStorageAccess : GenericActionActivityRequestAccess(
    { Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:" + it.packageName)) },
    Permissions::getManageExternalStorageAccess
)

/**
 * getSystemService is asserted non-null, so where no RoleManager exists, run throws while building
 * the intent instead of returning a Single.
 */
class GenericActionActivityRequestCallScreeningAccess : GenericActionActivityRequestAccess(
    { it.getSystemService(RoleManager::class.java)!!.createRequestRoleIntent(RoleManager.ROLE_CALL_SCREENING) },
    Permissions::getCallScreeningAccess
)

class GenericActionActivityRequestDoNotDisturbAccess :
    GenericActionActivityRequestAccess({ Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS) }, Permissions::getDoNotDisturbAccess)

class GenericActionActivityRequestMissingPermissions(val permissions: Array<String>) : GenericActionActivity() {
    /** Asks for the ones not granted yet; none missing is a success at once. */
    override fun run(context: Context): Single<SimpleResult> {
        val missing = Permissions(context, permissions.toList()).missing
        if (missing.isEmpty()) return Single.just(SimpleResultSuccess())
        // A null request with permissions makes the proxy call requestPermissions; it reports
        // RESULT_OK only when all of them are granted afterwards.
        return GenericActionActivityProxy.start(context, null, missing.toTypedArray()).map {
            if (it.resultCode == Activity.RESULT_OK) SimpleResultSuccess() else Permissions.getMissingPermissionsError(context)
        }
    }
}

/** Starts request through the proxy; a result with data becomes read(data), anything else the error. */
private fun pick(context: Context, request: Intent, error: String, read: (Intent) -> SimpleResult?): Single<SimpleResult> =
    getActivityResult(request, context).map { result: ActivityResult ->
        result.data?.takeIf { result.resultCode == Activity.RESULT_OK }?.let(read) ?: SimpleResultError(error)
    }

/** The system's activity picker for intent (all main activities when null); the payload is the picked app. */
class GenericActionActivitySelectApp(val intent: Intent?, val excludedApps: List<String>?, val addAllOption: Boolean) : GenericActionActivity() {
    override fun run(context: Context): Single<SimpleResult> =
        pick(context, Intent(Intent.ACTION_PICK_ACTIVITY).putExtra(Intent.EXTRA_INTENT, intent ?: Intent(Intent.ACTION_MAIN)), "No app selected") {
            // An activity without a component returns null, which pick turns into "No app
            // selected".
            val packageName = it.component?.packageName ?: return@pick null
            val pm = context.packageManager
            // If the app info cannot be loaded, the package name stands in as the label.
            val label = tryOrNull { pm.getApplicationInfo(packageName, 0).loadLabel(pm).toString() } ?: packageName
            SimpleResultWithPayload<String, AppInfo>(AppInfo(packageName, label))
        }
}

/** The payload is the shortcut's intent. */
class GenericActionActivityPickShortcut : GenericActionActivity() {
    override fun run(context: Context): Single<SimpleResult> = pick(context, Intent(Intent.ACTION_CREATE_SHORTCUT), "No shortcut picked") {
        // A result without EXTRA_SHORTCUT_INTENT gives null and so the "No shortcut picked" error.
        it.getParcelableExtra<Intent>(Intent.EXTRA_SHORTCUT_INTENT)?.let { SimpleResultWithPayload<String, Intent>(it) }
    }
}

/** The contacts app's picker; the payload is the picked contact's ContactData. */
private fun pickContact(context: Context, request: Intent) = pick(context, request, "No contact picked") { data ->
    val uri = data.data ?: return@pick null
    // Reads the display name from the first row of the picked URI, and use closes the cursor. A
    // null cursor or no rows leaves name null while the pick still succeeds.
    val name = context.contentResolver.query(uri, arrayOf(ContactsContract.Contacts.DISPLAY_NAME), null, null, null)
        ?.use { if (it.moveToFirst()) it.getString(0) else null }
    SimpleResultWithPayload<String, ContactData>(ContactData(name))
}

class GenericActionPickContact(val contactType: ContactType?) : GenericActionActivity() {
    override fun run(context: Context) = pickContact(context, Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI))
}

class GenericActionPickContactWithMimeType(val mimeType: String) : GenericActionActivity() {
    /**
     * setType limits the picker to entries of mimeType.
     */
    override fun run(context: Context) = pickContact(context, Intent(Intent.ACTION_PICK).setType(mimeType))
}
