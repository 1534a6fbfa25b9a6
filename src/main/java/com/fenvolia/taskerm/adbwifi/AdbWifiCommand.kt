package com.fenvolia.taskerm.adbwifi

import android.content.Context
import com.fenvolia.taskerm.rx.singleInBackground
import com.fenvolia.taskerm.util.TextGetterContext
import com.fenvolia.taskerm.util.toastError
import dadb.AdbKeyPair
import dadb.Dadb
import io.reactivex.Single
import net.dinglisch.android.taskerm.R
import java.io.File

/** A command run on the device's ADB daemon over TCP. */
class AdbWifiCommand(val title: TextGetterContext, val command: String) {
    /** Gives the command's output; a command that fails is an error, shown as a toast with showErrors. */
    fun run(context: Context, port: Int, host: String, useRoot: Boolean, showErrors: Boolean): Single<String> = singleInBackground {
        Dadb.create(host, port, keyPair(context)).use {
            val response = it.shell(if (useRoot) "su -c '${command.replace("'", "'\\''")}'" else command)
            if (response.exitCode != 0) throw RuntimeException("Exit code ${response.exitCode}: ${response.allOutput.trim()}")
            response.output.trim()
        }
    }.doOnError { if (showErrors) toastError(it.message, context) }

    /** The app's own ADB key, made on first use, which the device is asked to trust. */
    private fun keyPair(context: Context): AdbKeyPair {
        val key = File(context.filesDir, "adbkey")
        val publicKey = File(context.filesDir, "adbkey.pub")
        if (!key.exists()) AdbKeyPair.generate(key, publicKey)
        return AdbKeyPair.read(key, publicKey)
    }

    companion object {
        @JvmStatic
        fun getAll(): List<AdbWifiCommand> = listOf(
            AdbWifiCommand({ it.getString(R.string.adb_command_user) }, "id"),
            AdbWifiCommand({ it.getString(R.string.adb_command_kernel) }, "uname -a")
        )
    }
}
