/*
 * Runs the ADB Wifi action. It either flips the wireless debugging setting or sends one shell
 * command to an ADB daemon and waits for the output, turning any failure into an error result.
 */
package com.fenvolia.taskerm.action.system

import android.os.Bundle
import android.provider.Settings
import com.fenvolia.taskerm.adbwifi.AdbWifiCommand
import com.fenvolia.taskerm.helper.actions.execute.ActionRunner
import com.fenvolia.taskerm.settings.getAdbWifiPort
import com.fenvolia.taskerm.util.TaskResult
import com.fenvolia.taskerm.util.TaskResultError
import com.fenvolia.taskerm.util.TaskResultSuccess
import com.fenvolia.taskerm.util.TaskerUtils
import net.dinglisch.android.taskerm.ExecuteService
import net.dinglisch.android.taskerm.TaskAction
import java.util.concurrent.TimeUnit

class AdbWifiRunner(service: ExecuteService, action: TaskAction, taskVars: Bundle, actionBase: AdbWifiAction) :
    ActionRunner<AdbWifiArgs>(service, action, taskVars, actionBase) {
    /** Switches wireless debugging over, or runs the command on host:port (localhost and the ADB Wifi port when empty). */
    override fun execute(input: AdbWifiArgs): TaskResult {
        if (TaskerUtils.isTrue(input.toggleDebugging)) {
            val resolver = service.contentResolver
            // Toggles between 0 and 1; a missing setting counts as 0, so the first toggle writes
            // 1.
            Settings.Global.putInt(resolver, "adb_wifi_enabled", 1 - Settings.Global.getInt(resolver, "adb_wifi_enabled", 0))
            return TaskResultSuccess()
        }
        return try {
            val host = input.host.takeUnless { it.isNullOrEmpty() } ?: "localhost"
            // A non-numeric port throws NumberFormatException, which the catch below turns into an
            // error result.
            val port = input.port.takeUnless { it.isNullOrEmpty() }?.toInt() ?: getAdbWifiPort(service)
            val command = input.command.orEmpty()
            // Waiting on a future leaves a late command to end by itself: disposing it would interrupt it.
            val output = AdbWifiCommand({ command }, command).run(service, port, host, false, false).toFuture()
                .get((input.timeoutSeconds ?: 10).toLong(), TimeUnit.SECONDS)
            TaskResultSuccess(OutputADBWifi(output))
        } catch (e: Exception) {
            // An exception without a message falls back to its toString.
            TaskResultError(e.message ?: e.toString())
        }
    }
}
