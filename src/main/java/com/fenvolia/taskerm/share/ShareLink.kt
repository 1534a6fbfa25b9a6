package com.fenvolia.taskerm.share

import android.content.Context
import com.fenvolia.taskerm.settings.getDataShareUrl

/** The public link of a share whose url the data-share service gave. */
fun getShareLink(context: Context, url: String?): String = listOfNotNull(getDataShareUrl(context), url).joinToString("/")
