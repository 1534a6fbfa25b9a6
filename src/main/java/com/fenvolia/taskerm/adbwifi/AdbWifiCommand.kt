package com.fenvolia.taskerm.adbwifi

import android.content.Context
import com.fenvolia.taskerm.util.TextGetterContext
import io.reactivex.Single

/** A command run on the device's ADB daemon over TCP. */
class AdbWifiCommand(val title: TextGetterContext, val command: String) {
    fun run(context: Context, port: Int, host: String, useRoot: Boolean, showErrors: Boolean): Single<String> = TODO("gap")

    companion object {
        @JvmStatic
        fun getAll(): List<AdbWifiCommand> = TODO("gap")
    }
}
