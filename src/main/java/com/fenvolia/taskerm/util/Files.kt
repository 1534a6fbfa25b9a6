package com.fenvolia.taskerm.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Environment
import android.os.Parcelable
import android.os.storage.StorageManager
import android.os.storage.StorageVolume
import android.provider.DocumentsContract
import com.fenvolia.taskerm.genericaction.GenericActionActivity
import com.fenvolia.taskerm.genericaction.GenericActionActivityProxy
import io.reactivex.Single
import java.io.File
import net.dinglisch.android.taskerm.FileSelect
import net.dinglisch.android.taskerm.Storage

/** An activity's result: its code and data. */
class ActivityResult(val resultCode: Int, val data: Intent?)

/** Starts intent for a result through the proxy activity, from any context. */
fun getActivityResult(intent: Intent, context: Context): Single<ActivityResult> = GenericActionActivityProxy.start(context, intent)

/**
 * The chosen paths: the built-in selector's path, or the document picker's URIs (one, or several in
 * its ClipData), turned into file paths when resolvePath is set. Nothing when cancelled.
 */
fun getFilePaths(result: ActivityResult, context: Context, useTaskerSelector: Boolean, persistPermission: Boolean, resolvePath: Boolean): List<String> {
    /**
     * Any result other than RESULT_OK, or one without data, gives an empty list, even if the
     * picker returned URIs.
     */
    val data = result.data?.takeIf { result.resultCode == Activity.RESULT_OK } ?: return listOf()
    /**
     * If the built-in selector gave no path, the code falls through and reads the URIs instead.
     */
    if (useTaskerSelector) data.getStringExtra(FileSelect.EXTRA_PATH)?.let { return listOf(it) }
    /**
     * A multi-selection arrives in ClipData, which wins over the single data URI; with neither,
     * the list is empty.
     */
    val uris = data.clipData?.let { clip -> (0 until clip.itemCount).map { clip.getItemAt(it).uri } } ?: listOfNotNull(data.data)
    return uris.map { uri ->
        if (persistPermission) {
            // Only the read and write bits the picker granted are kept from the result's flags,
            // because a persistable grant can only be taken for flags that were given.
            context.contentResolver.takePersistableUriPermission(uri, data.flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION))
        }
        (if (resolvePath) toPath(uri) else null) ?: uri.toString()
    }
}

private const val EXTERNAL_STORAGE = "com.android.externalstorage.documents"

/** "/storage/emulated/0/Music" gives "primary:Music", "/storage/1234-5678/a" gives "1234-5678:a". */
private fun toDocumentId(path: String): String {
    val root = Environment.getExternalStorageDirectory().path
    // The primary root itself, "/storage/emulated/0", gives "primary:", because trimStart strips
    // the separator and leaves nothing.
    if (path == root || path.startsWith("$root/")) return "primary:" + path.removePrefix(root).trimStart('/')
    val rest = path.removePrefix("/storage/")
    // A path with no slash after the volume, such as "/storage/1234-5678", gives "1234-5678:",
    // because substringAfter falls back to the empty string.
    return rest.substringBefore('/') + ":" + rest.substringAfter('/', "")
}

/** The path of an external storage document or tree URI, else null. */
private fun toPath(uri: Uri): String? {
    if (uri.authority != EXTERNAL_STORAGE) return null
    val id = uri.pathSegments.lastOrNull() ?: return null
    val volume = id.substringBefore(':')
    // "primary" maps back to the external storage directory; any other volume ID, such as
    // "1234-5678", maps to "/storage/1234-5678".
    val root = if (volume == "primary") Environment.getExternalStorageDirectory().path else "/storage/$volume"
    return File(root, id.substringAfter(':')).path
}

/**
 * A null path gives null, so callers can pass it as an optional initial location.
 */
fun toDocumentUri(path: String?): Uri? = path?.let { DocumentsContract.buildDocumentUri(EXTERNAL_STORAGE, toDocumentId(it)) }

fun toTreeUri(path: String): Uri = DocumentsContract.buildTreeDocumentUri(EXTERNAL_STORAGE, toDocumentId(path))

fun getStorageVolume(context: Context, path: String): StorageVolume? =
    context.getSystemService(StorageManager::class.java)!!.getStorageVolume(File(path))

/**
 * Falls back to the raw path when no volume is known or the volume has no description.
 */
fun getStorageDescription(volume: StorageVolume?, context: Context, path: String): String = volume?.getDescription(context) ?: path

/**
 * A null scan list from the platform becomes an empty list.
 */
fun getWifiScanResults(context: Context): List<ScanResult> =
    (context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager).scanResults ?: listOf()

fun isLocationEnabled(context: Context): Boolean {
    val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    // From API 28 the platform reports one master switch; before that, location counts as on if
    // either the GPS or the network provider is enabled.
    return if (Build.VERSION.SDK_INT >= 28) manager.isLocationEnabled
    else manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
}

/** Asks the document picker for folder's tree, starting there, takes the persistable permission and checks it. */
class GenericActionActivityGrantUriPermission(val folder: File) : GenericActionActivity() {
    override fun run(context: Context): Single<SimpleResult> {
        // The initial URI points the picker at the folder itself, and local-only keeps cloud
        // providers out.
        val intent = Storage.getOpenDocumentTreeIntent(true).putExtra(DocumentsContract.EXTRA_INITIAL_URI, toDocumentUri(folder.path) as Parcelable?)
        return getActivityResult(intent, context).map {
            // The returned paths are not used; the call is made for its side effect of taking the
            // persistable read and write grant before the check below.
            getFilePaths(it, context, false, true, false)
            if (Storage.hasUriPermission(context, folder, true, true)) SimpleResultSuccess() else SimpleResultError("No access to $folder")
        }
    }
}
