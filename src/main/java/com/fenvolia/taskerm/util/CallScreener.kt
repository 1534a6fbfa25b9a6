package com.fenvolia.taskerm.util

import android.telecom.Call
import android.telecom.CallScreeningService

/** The app's call screening service, which the call screening role (Permissions.getCallScreeningAccess) goes to; every call goes through. */
class CallScreener : CallScreeningService() {
    override fun onScreenCall(callDetails: Call.Details) = respondToCall(callDetails, CallResponse.Builder().build())
}
