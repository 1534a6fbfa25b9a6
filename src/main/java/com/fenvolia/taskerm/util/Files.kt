package com.fenvolia.taskerm.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.storage.StorageVolume
import android.net.wifi.ScanResult
import io.reactivex.Single
import java.io.File
import com.fenvolia.taskerm.genericaction.GenericActionActivity

/** An activity's result: its code and data. */
class ActivityResult(val resultCode: Int, val data: Intent?)

fun getActivityResult(intent: Intent, context: Context): Single<ActivityResult> = TODO("gap")

fun getFilePaths(result: ActivityResult, context: Context, useTaskerSelector: Boolean, persistPermission: Boolean, resolvePath: Boolean): List<String> = TODO("gap")

fun toDocumentUri(path: String?): Uri? = TODO("gap")

fun getStorageVolume(context: Context, path: String): StorageVolume? = TODO("gap")

fun getStorageDescription(volume: StorageVolume?, context: Context, path: String): String = TODO("gap")

fun getWifiScanResults(context: Context): List<ScanResult> = TODO("gap")

fun isLocationEnabled(context: Context): Boolean = TODO("gap")

class GenericActionActivityGrantUriPermission(val folder: File) : GenericActionActivity() {
    override fun run(context: Context): Single<SimpleResult> = TODO("gap")
}
