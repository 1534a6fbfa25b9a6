package com.fenvolia.taskerm.telephony

import android.content.Context

object SimCards {
    @JvmStatic
    fun getNames(context: Context): List<String> = TODO("gap")
}
