package com.fenvolia.taskerm.datashare.export

import android.app.Activity
import android.os.Bundle
import com.fenvolia.taskerm.dialog.ResultDialog
import com.fenvolia.taskerm.dialog.dialog
import com.fenvolia.taskerm.dialog.dialogYesNo
import com.fenvolia.taskerm.rx.runInBackground
import com.fenvolia.taskerm.util.handleError
import net.dinglisch.android.taskerm.R
import net.dinglisch.android.taskerm.TaskerData
import org.json.JSONObject
import java.io.File

/**
 * Asks how the packed item in extra "d" is shared (description, tags, public), then shares that item
 * as it is in the full backup that exportToLink cached, with what it uses. Without a description it
 * passes no ShareInfo, so the "No data to share" dialog shows.
 */
class ShareDataConfig : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val packed = intent.getStringExtra(getDataExtraKey())
        runInBackground {
            try {
                val data = TaskerData.fromJson(JSONObject(File(cacheDir, getFullBackupCacheKey()).readText()))
                val item = JSONObject(packed!!)
                val importable = (data.projects + data.profiles + data.tasks + data.scenes)
                    .firstOrNull { it.typeName == item.getString("type") && it.name == item.getString("name") }
                val description = dialog(ResultDialog(this, R.string.pl_description, null, isInput = true)).blockingGet().text
                val shareInfo = description?.let {
                    val tags = dialog(ResultDialog(this, R.string.pl_tags, null, isInput = true)).blockingGet().text
                    val isPublic = dialogYesNo(this, R.string.word_share, getString(R.string.dc_share_public)).blockingGet().isPositive
                    ShareInfo(it, tags?.split(",")?.map { tag -> tag.trim() }?.filter { tag -> tag.isNotEmpty() } ?: emptyList(), isPublic)
                }
                setResult(RESULT_OK)
                shareExportedData(this, data, importable, shareInfo)
            } catch (e: Exception) {
                e.handleError(this)
            }
        }
    }
}
