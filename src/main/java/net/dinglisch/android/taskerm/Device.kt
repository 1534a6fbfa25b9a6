package net.dinglisch.android.taskerm

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.fenvolia.taskerm.dialog.DialogProgress
import com.fenvolia.taskerm.rx.singleInBackground
import com.fenvolia.taskerm.util.Command
import com.fenvolia.taskerm.util.CommandRunner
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
    @JvmStatic
    fun getSelectAppIntent(): Intent = TODO("gap")
}

object TaskerPermissions {
    @JvmField
    val KNOWN_PERMS: Array<String> = arrayOf()
}

object MyRes {
    @JvmStatic
    fun getStringArray(context: Context, resId: Int): Array<String> = context.resources.getStringArray(resId)
}

object ContactUtils {
    @JvmStatic
    fun getGroupNames(context: Context, withCounts: Boolean): List<String> = TODO("gap")
}

/** The built-in file or folder selector. */
class FileSelect : Activity() {
    enum class Mode { File, Dir }

    companion object {
        @JvmStatic
        fun getIntent(context: Context, title: String?, initialPath: String?, mode: Mode, filter: String?, showHidden: Boolean, allowNew: Boolean): Intent = TODO("gap")
    }
}

object Storage {
    @JvmStatic
    fun getOpenDocumentTreeIntent(localOnly: Boolean): Intent = TODO("gap")

    @JvmStatic
    fun hasUriPermission(context: Context, file: File, read: Boolean, write: Boolean): Boolean = TODO("gap")

    @JvmStatic
    fun getStorageOptions(context: Context): List<String> = TODO("gap")
}
