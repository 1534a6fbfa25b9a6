/*
 * Checks runtime permissions and special accesses. A Permissions object filters its list by what
 * is granted now, and request hands the whole list to the proxy activity to ask for the missing
 * ones. The companion builds the lists for each Android version and returns special accesses, such
 * as notification listening, all-files storage, call screening, root and Do Not Disturb, as Access
 * values.
 */
package com.fenvolia.taskerm.util

import android.app.Activity
import android.app.NotificationManager
import android.app.role.RoleManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.os.Process
import android.provider.Settings
import com.fenvolia.taskerm.genericaction.GenericActionActivityRequestMissingPermissions
import io.reactivex.Single
import net.dinglisch.android.taskerm.Init

/** A set of runtime permissions. */
class Permissions(val context: Context, val permissions: List<String>) {
    /**
     * Recomputed on every read against this process's pid and uid, so it reflects grants made
     * since the object was built.
     */
    val missing get() = permissions.filter { context.checkPermission(it, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED }

    /**
     * An empty list counts as having all, so on API 33 and later the storage set is always
     * satisfied.
     */
    val hasAll: Boolean get() = missing.isEmpty()

    /** Asks for the missing ones through the proxy activity; success when all are granted. */
    fun request(activity: Activity): Single<SimpleResult> = GenericActionActivityRequestMissingPermissions(permissions.toTypedArray()).run(activity)

    class Access(val isGranted: Boolean)

    companion object {
        /** From Android 13 on, apps targeting it get no general storage permission; files go through the document picker. */
        @JvmStatic
        fun getStoragePermissions(context: Context) = Permissions(
            context,
            if (Build.VERSION.SDK_INT >= 33) listOf() else listOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
        )

        // Reduces the request result to its success flag.
        @JvmStatic
        fun requestStoragePermission(activity: Activity): Single<Boolean> = getStoragePermissions(activity).request(activity).map { it.success }

        @JvmStatic
        fun getMissingPermissionsError(context: Context) = SimpleResultError(context.getString(net.dinglisch.android.taskerm.R.string.dt_missing_permissions))

        /** Runtime permissions that came with newer Android versions. */
        @JvmStatic
        fun getExtraPermissions(): List<String> = listOf(
            29 to "ACTIVITY_RECOGNITION", 29 to "ACCESS_BACKGROUND_LOCATION", 31 to "BLUETOOTH_CONNECT",
            31 to "BLUETOOTH_SCAN", 33 to "POST_NOTIFICATIONS", 33 to "READ_MEDIA_IMAGES"
        ).filter { Build.VERSION.SDK_INT >= it.first }.map { "android.permission." + it.second }

        // The setting holds component names of the form package/class, so matching the package
        // plus "/" accepts any listener of this app; a missing setting counts as not granted.
        @JvmStatic
        fun getNotificationAccess(context: Context) =
            Access(Settings.Secure.getString(context.contentResolver, "enabled_notification_listeners")?.contains(context.packageName + "/") == true)

        // Before API 30 there is no all-files access to grant, so it counts as granted.
        @JvmStatic
        fun getManageExternalStorageAccess(context: Context) = Access(Build.VERSION.SDK_INT < 30 || Environment.isExternalStorageManager())

        // The RoleManager service only exists from API 29.
        @JvmStatic
        fun getCallScreeningAccess(context: Context) = Access(context.getSystemService(RoleManager::class.java)!!.isRoleHeld(RoleManager.ROLE_CALL_SCREENING))

        // Runs a root command with su, so it can block for up to its timeout.
        @JvmStatic
        fun getRootAccess(context: Context) = Access(Init.hasRoot(context, false))

        @JvmStatic
        fun getDoNotDisturbAccess(context: Context) =
            Access(context.getSystemService(NotificationManager::class.java)!!.isNotificationPolicyAccessGranted)
    }
}

/** The permission's label from the system, else its short name in words: "Read contacts". */
fun getPermissionLabel(permission: String, context: Context): String =
    tryOrNull { context.packageManager.getPermissionInfo(permission, 0).loadLabel(context.packageManager).toString() }
        ?.takeIf { it != permission }
        ?: permission.substringAfterLast('.').replace('_', ' ').lowercase().replaceFirstChar { it.uppercase() }
