package com.fenvolia.taskerm.telephony

import android.content.Context
import android.telephony.SubscriptionManager

object SimCards {
    /** The display names of the active SIM cards, in slot order; needs READ_PHONE_STATE. */
    @JvmStatic
    fun getNames(context: Context): List<String> = context.getSystemService(SubscriptionManager::class.java)!!
        .activeSubscriptionInfoList.orEmpty().map { it.displayName.toString() }
}
