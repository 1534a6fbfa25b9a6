/*
 * Moves Tasker items out to share links and brings them back in from intents or links. Exporting
 * first caches a packed copy of all data, then either builds a data URL to share as text or hands
 * the packed item to ShareDataConfig for a link. shareExportedData uploads through DataShareClient
 * and then offers to open, copy or share the new link. Imports build an ImportResult from a URI or
 * link, and importOrShowError turns any failure into an error dialog and null. importWithHandler
 * then runs ImportTaskerDataAction for the interactive import, with dialogs awaited through
 * blockingGet inside the background work.
 */
package com.fenvolia.taskerm.datashare.export

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.fenvolia.taskerm.dialog.ProgressDialog
import com.fenvolia.taskerm.dialog.ResultDialog
import com.fenvolia.taskerm.dialog.dialog
import com.fenvolia.taskerm.dialog.dialogMessage
import com.fenvolia.taskerm.dialog.dialogOkCancel
import com.fenvolia.taskerm.rx.runInBackground
import com.fenvolia.taskerm.rx.singleInBackground
import com.fenvolia.taskerm.share.getShareLink
import com.fenvolia.taskerm.signin.UserSignInManager
import com.fenvolia.taskerm.util.ResultErrorThrowable
import com.fenvolia.taskerm.util.TaskResultError
import com.fenvolia.taskerm.util.TextToShare
import com.fenvolia.taskerm.util.checkForUpdates
import com.fenvolia.taskerm.util.copyToClipboard
import com.fenvolia.taskerm.util.formatString
import com.fenvolia.taskerm.util.handleError
import com.fenvolia.taskerm.util.openBeta
import com.fenvolia.taskerm.util.openUrl
import com.fenvolia.taskerm.util.resultError
import com.fenvolia.taskerm.util.shareText
import io.reactivex.exceptions.CompositeException
import net.dinglisch.android.taskerm.ImportResult
import net.dinglisch.android.taskerm.Importable
import net.dinglisch.android.taskerm.R
import net.dinglisch.android.taskerm.TaskerData
import net.dinglisch.android.taskerm.TaskerLog

/**
 * The non-data-URI path only starts ShareDataConfig, so its outcome comes back to the activity's
 * onActivityResult under requestCode.
 */
fun exportToLink(
    activity: Activity,
    importable: Importable,
    data: TaskerData,
    requestCode: Int,
    asDataUri: Boolean
) {
    // The progress dialog is dismissed before any follow-up dialog on success and again in the
    // catch, so it does not stay up after a failure.
    val progress = ProgressDialog.create(activity, R.string.dt_exporting_progress)

    runInBackground {
        try {
            TaskerLog.log(getShareDataConfigName(), "Caching full backup for export to link")
            // The full backup is cached before either branch runs; if packing or caching throws,
            // nothing is shared and the error goes to handleError.
            data.getPacked(0).saveToCache(activity, getFullBackupCacheKey(), 0)
            TaskerLog.log(getShareDataConfigName(), "Full backup for export to link cached")
            progress.dismiss()
            if (asDataUri) {
                // 2 is the export flag
                val url = data.getAsUrl(activity, importable, 2)
                // Only a positive answer shares the URL; cancelling or dismissing drops it.
                dialogOkCancel(
                    activity,
                    R.string.ml_export_to_uri,
                    R.string.tip_export_as_data_uri
                ).blockingGet().takeIf { it.isPositive }?.let {
                    shareLinkText(activity, url, importable)
                }
            } else {
                TaskerLog.log(getShareDataConfigName(), "Starting share to link activity with ${importable.name}")
                // The packed importable travels under the extra key from getDataExtraKey().
                activity.startActivityForResult(Intent(activity, ShareDataConfig::class.java).putExtra(getDataExtraKey(), importable.pack()), requestCode)
            }
        } catch (e: Throwable) {
            TaskerLog.log(getShareDataConfigName(), "Couldn't start sharing to link", e)
            progress.dismiss()
            e.handleError(activity)
        }
    }
}


/**
 * Uploads only when there is an importable and shareInfo has a description; otherwise it falls
 * through to the "No data to share" error dialog.
 */
fun shareExportedData(activity: Activity, taskerData: TaskerData, importable: Importable?, shareInfo: ShareInfo?) {
    runInBackground {
        var progress: ProgressDialog? = null
        try {
            val description = shareInfo?.description
            if (importable != null && description != null) {
                progress = ProgressDialog.create(activity, R.string.dt_exporting_progress)
                // 2 is the export flag
                val url = taskerData.getAsUrl(activity, importable, 2)
                val name = importable.name
                // The !! cannot fail here, because a non-null description means shareInfo was
                // non-null.
                val share = DataShareClient.createRequest(name, description, url, shareInfo!!.tags, shareInfo.isPublic)
                val shares = DataShareClient.getInstance(activity).addShare(share).blockingGet()
                progress.dismiss()
                val typeName = importable.typeName

                val text = formatString(R.string.dc_data_successfully_shared, activity, typeName, name)
                val result = dialog(
                    ResultDialog(
                        activity,
                        R.string.button_label_done,
                        text,
                        R.string.plugin_open,
                        R.string.ml_copy,
                        R.string.word_share
                    )
                ).blockingGet()
                // Dismissing the result dialog ends the flow without building a link.
                if (result.isDismissed) {
                    return@runInBackground
                }

                val link = getShareLink(
                    activity,
                    shares.share.url
                )
                // Positive opens the link, negative copies it, and neutral shares it as text.
                if (result.isPositive) {
                    activity.openUrl(link)
                } else if (result.isNegative) {
                    activity.copyToClipboard(link)
                } else if (result.isNeutral) {
                    shareLinkText(activity, link, importable)
                }
                return@runInBackground
            }
            dialog(ResultDialog(activity, R.string.word_error, "No data to share", R.string.button_label_ok)).blockingGet()
        } catch (ex: CompositeException) {
            dialogOkCancel(
                activity,
                formatString(R.string.x_number_of_errors, activity, ex.exceptions.size),
                ex.exceptions.map { it.message }.joinToString("\n\n")
            ).blockingGet()
        } catch (e: Exception) {
            dialogMessage(activity, R.string.word_error, e.message).blockingGet()
        } finally {
            // progress is only set in the upload branch, so this covers an exception thrown before
            // the dismiss on the normal path.
            progress?.dismiss()
        }
    }
}

private fun shareLinkText(activity: Activity, url: String, importable: Importable) {
    activity.shareText(TextToShare(url, "Check out my Tasker ${importable.typeName} \"${importable.name}!\""))
}

/**
 * A URI is taken from the intent data, then a single EXTRA_STREAM, then the first entry of an
 * EXTRA_STREAM list, and the import runs with justReturnData false, so the full interactive flow
 * follows.
 */
fun importFromIntent(context: Activity) = singleInBackground {
    // shared content comes either as the intent data or as one or more streams
    val uri = context.intent?.data
        ?: context.intent?.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
        ?: context.intent?.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)?.firstOrNull()
    if (uri != null) {
        return@singleInBackground importWithHandler(context, false) {
            importOrShowError(context) {
                importFromContentUri(context, uri, it)
            }
        }.blockingGet()
    }
    // Without any URI, the Single yields an error result instead of failing.
    TaskResultError("No data to import")
}

/**
 * Both an ImportResult carrying an error and a thrown exception show the same dialog, which offers
 * OK, check for updates or beta, and the call then returns null.
 */
private fun importOrShowError(context: Activity, getResult: () -> ImportResult): Importable? {
    val showError: (String) -> Unit = { error ->
        val result = dialog(
            ResultDialog(
                context,
                R.string.word_error,
                context.getString(R.string.dc_import_failed_tasker_version, error),
                R.string.button_label_ok,
                R.string.button_label_check_update,
                R.string.button_label_beta
            )
        ).blockingGet()
        when {
            // Only the negative and neutral buttons act; OK just closes the dialog.
            result.isNegative -> context.checkForUpdates()
            result.isNeutral -> context.openBeta()
        }
    }
    return try {
        val result = getResult()
        if (result.hasErr()) {
            showError(result.getErr(context))
            return null
        }
        result.imported
    } catch (e: Exception) {
        showError(e.message ?: e.toString())
        null
    }
}

/**
 * Resolves the intent's link, signs in if needed, fetches the shared payload, imports it, and
 * reports stats only after a successful import.
 */
fun importFromLink(context: Activity, justReturnData: Boolean) = singleInBackground {
    val progress = ProgressDialog.create(context, R.string.dc_checking_tasker_link)
    try {
        // data starts as the link text itself; it is replaced only when getSharedData returns a
        // payload, otherwise the raw link goes to importFromUrl.
        var data = context.intent?.data?.toString() ?: return@singleInBackground TaskResultError("No data to import")
        val client = DataShareClient.getInstance(context)
        if (!UserSignInManager.isSignedIn(context)) {
            // Sign-in is awaited, so the fetch below runs only after it finishes.
            UserSignInManager.signIn(context, false).blockingGet()
        }
        val sharedData = try {
            DataShareClient.getSharedData(
                context,
                data,
                false,
                client
            )
        } catch (e: Exception) {
            // A fetch failure becomes an error result wrapping the exception, and finally still
            // closes the progress dialog.
            return@singleInBackground resultError(ResultErrorThrowable(e))
        }
        if (sharedData != null) {
            data = sharedData.data
        }
        progress.dismiss()

        val result = importWithHandler(context, justReturnData) {
            importOrShowError(context) {
                importFromUrl(context, data, it)
            }
        }.blockingGet()
        // In return-only mode the result carries the trial import, and the stats call is skipped.
        if (justReturnData) {
            return@singleInBackground result
        }
        if (result.isSuccess && sharedData != null) {
            // Stats are sent only when a share was actually fetched and the import succeeded.
            client.getStats(
                sharedData.userId,
                sharedData.shareId,
                false,
                true
            ).blockingGet()
        }
        result
    } finally {
        // This runs again after the dismiss above, so it also closes the dialog on every early
        // return.
        progress.dismiss()
    }
}

/**
 * The import lambda receives the target TaskerData as its receiver and a project index, and is run
 * by ImportTaskerDataAction.
 */
fun importWithHandler(
    context: Activity,
    justReturnData: Boolean,
    import: TaskerData.(Int) -> Importable?
) = singleInBackground {
    ImportTaskerDataAction(context, justReturnData, import).invoke()
}

fun getDataExtraKey(): String = "d"
fun getDataLinkKey(): String = "b"
fun getFullBackupCacheKey(): String = "fulldatasharelink"
/**
 * Used as the log tag for the export-to-link messages.
 */
private fun getShareDataConfigName(): String = "ShareDataConfig"
