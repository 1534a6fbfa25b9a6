package com.fenvolia.taskerm.datashare.export

import android.app.Activity
import android.os.Bundle
import com.fenvolia.taskerm.util.toastError

/**
 * Opened by VIEW and SEND intents: a link (http, https or data:) is imported through importFromLink,
 * a file or stream through importFromIntent. It finishes when the import ends, toasting a failure
 * that the user did not choose.
 */
class ImportData : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val isLink = intent.data?.scheme in setOf("http", "https", "data")
        (if (isLink) importFromLink(this, false) else importFromIntent(this)).subscribe { result, error ->
            error?.let { toastError(it.message, this) }
            if (result?.isSuccess == false && result.message?.startsWith("User ") != true) toastError(result.message, this)
            runOnUiThread(::finish)
        }
    }
}
