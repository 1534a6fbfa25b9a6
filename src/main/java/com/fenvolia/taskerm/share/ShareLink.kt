package com.fenvolia.taskerm.share

import android.content.Context

fun getShareLink(context: Context, url: String?): String = TODO("gap")
