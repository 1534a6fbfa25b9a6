package com.fenvolia.taskerm.util

import android.app.Activity
import android.content.Context
import io.reactivex.Single

/** A set of runtime permissions. */
class Permissions(val context: Context, val permissions: List<String>) {
    val hasAll: Boolean get() = TODO("gap")

    fun request(activity: Activity): Single<SimpleResult> = TODO("gap")

    class Access(val isGranted: Boolean)

    companion object {
        @JvmStatic
        fun getStoragePermissions(context: Context): Permissions = TODO("gap")

        @JvmStatic
        fun requestStoragePermission(activity: Activity): Single<Boolean> = TODO("gap")

        @JvmStatic
        fun getMissingPermissionsError(context: Context): SimpleResultError = TODO("gap")

        @JvmStatic
        fun getExtraPermissions(): List<String> = TODO("gap")

        @JvmStatic
        fun getNotificationAccess(context: Context): Access = TODO("gap")

        @JvmStatic
        fun getManageExternalStorageAccess(context: Context): Access = TODO("gap")

        @JvmStatic
        fun getCallScreeningAccess(context: Context): Access = TODO("gap")

        @JvmStatic
        fun getRootAccess(context: Context): Access = TODO("gap")

        @JvmStatic
        fun getDoNotDisturbAccess(context: Context): Access = TODO("gap")
    }
}

fun getPermissionLabel(permission: String, context: Context): String = TODO("gap")
