package net.dinglisch.android.taskerm

import android.app.Activity
import android.app.ListActivity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.os.storage.StorageManager
import android.provider.ContactsContract
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import com.fenvolia.taskerm.dialog.DialogProgress
import com.fenvolia.taskerm.rx.singleInBackground
import com.fenvolia.taskerm.util.Command
import com.fenvolia.taskerm.util.CommandRunner
import com.fenvolia.taskerm.util.toTreeUri
import com.fenvolia.taskerm.util.tryOrNull
import io.reactivex.Single
import java.io.File

object Init {
    /** Asks su to run id; root when it ends well. */
    @JvmStatic
    fun hasRoot(context: Context, check: Boolean): Boolean =
        tryOrNull { CommandRunner.run(Command("id", true, 5000L)).blockingGet().success } ?: false

    /** Checks for root in the background while a progress dialog shows. */
    @JvmStatic
    fun canRootWithDialog(activity: Activity): Single<Boolean> = singleInBackground {
        val progress = DialogProgress.show(activity, R.string.pl_use_root)
        try {
            hasRoot(activity, true)
        } finally {
            progress.dismiss()
        }
    }
}

object AppLists {
    /** The apps that the launcher lists. */
    @JvmStatic
    fun getSelectAppIntent(): Intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
}

object TaskerPermissions {
    /** The runtime permissions that the app's actions can use. */
    @JvmField
    val KNOWN_PERMS: Array<String> = arrayOf(
        "ACCESS_COARSE_LOCATION", "ACCESS_FINE_LOCATION", "BODY_SENSORS", "CALL_PHONE", "CAMERA", "READ_CALENDAR", "READ_CALL_LOG",
        "READ_CONTACTS", "READ_EXTERNAL_STORAGE", "READ_PHONE_STATE", "READ_SMS", "RECEIVE_SMS", "RECORD_AUDIO", "SEND_SMS",
        "WRITE_CALENDAR", "WRITE_CONTACTS", "WRITE_EXTERNAL_STORAGE"
    ).map { "android.permission.$it" }.toTypedArray()
}

object MyRes {
    @JvmStatic
    fun getStringArray(context: Context, resId: Int): Array<String> = context.resources.getStringArray(resId)
}

object ContactUtils {
    /** The titles of the contact groups; withCounts adds each group's number of contacts: "Family (3)". */
    @JvmStatic
    fun getGroupNames(context: Context, withCounts: Boolean): List<String> = context.contentResolver.query(
        ContactsContract.Groups.CONTENT_SUMMARY_URI, arrayOf(ContactsContract.Groups.TITLE, ContactsContract.Groups.SUMMARY_COUNT), null, null, null
    )?.use { cursor -> generateSequence { if (cursor.moveToNext()) cursor.getString(0) + (if (withCounts) " (${cursor.getInt(1)})" else "") else null }.toList() } ?: listOf()
}

/** The built-in file or folder selector: lists a folder's entries and returns the chosen path in EXTRA_PATH. */
class FileSelect : ListActivity() {
    enum class Mode { File, Dir }

    private lateinit var folder: File
    private var names = listOf<String>()
    private val mode get() = intent.getSerializableExtra(EXTRA_MODE) as Mode

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.getStringExtra(EXTRA_TITLE)?.let { title = it }
        show(File(intent.getStringExtra(EXTRA_PATH) ?: Environment.getExternalStorageDirectory().path))
    }

    /** Lists ".." (up) and, for a folder, "." (choose this one), then the entries. */
    private fun show(dir: File) {
        folder = dir
        val showHidden = intent.getBooleanExtra(EXTRA_SHOW_HIDDEN, false)
        val filter = intent.getStringExtra(EXTRA_FILTER)
        val entries = dir.listFiles().orEmpty().filter { (showHidden || !it.isHidden) && (it.isDirectory || mode == Mode.File && it.name.endsWith(filter ?: "")) }
        names = listOfNotNull("..", ".".takeIf { mode == Mode.Dir }) + entries.map { it.name }.sorted()
        listAdapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, names)
    }

    override fun onListItemClick(l: ListView, v: View?, position: Int, id: Long) {
        val file = File(folder, names[position]).canonicalFile
        if (names[position] != "." && file.isDirectory) return show(file)
        setResult(RESULT_OK, Intent().putExtra(EXTRA_PATH, file.path))
        finish()
    }

    companion object {
        const val EXTRA_PATH = "path"
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_MODE = "mode"
        private const val EXTRA_FILTER = "filter"
        private const val EXTRA_SHOW_HIDDEN = "hidden"

        /** filter keeps the files whose names end with it; allowNew isn't offered by this selector. */
        @JvmStatic
        fun getIntent(context: Context, title: String?, initialPath: String?, mode: Mode, filter: String?, showHidden: Boolean, allowNew: Boolean): Intent =
            Intent(context, FileSelect::class.java).putExtra(EXTRA_TITLE, title).putExtra(EXTRA_PATH, initialPath).putExtra(EXTRA_MODE, mode)
                .putExtra(EXTRA_FILTER, filter).putExtra(EXTRA_SHOW_HIDDEN, showHidden)
    }
}

object Storage {
    @JvmStatic
    fun getOpenDocumentTreeIntent(localOnly: Boolean): Intent =
        Intent(Intent.ACTION_OPEN_DOCUMENT_TREE).putExtra(Intent.EXTRA_LOCAL_ONLY, localOnly)

    /** Whether the app holds a persisted URI permission on file's document tree. */
    @JvmStatic
    fun hasUriPermission(context: Context, file: File, read: Boolean, write: Boolean): Boolean {
        val uri = toTreeUri(file.path)
        return context.contentResolver.persistedUriPermissions.any { it.uri == uri && (!read || it.isReadPermission) && (!write || it.isWritePermission) }
    }

    /** The root folders of the storage volumes. */
    @JvmStatic
    fun getStorageOptions(context: Context): List<String> =
        context.getSystemService(StorageManager::class.java)!!.storageVolumes.mapNotNull { it.directory?.path }
}
