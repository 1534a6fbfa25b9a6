package net.dinglisch.android.taskerm

import android.os.Bundle
import android.provider.Settings
import com.fenvolia.taskerm.adbwifi.AdbDaemon
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class ExecuteServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val daemon = AdbDaemon.start()

    @After
    fun stop() = daemon.close()

    /**
     * The arguments are the command, host, port, timeout (seconds, judging by the "1 seconds"
     * error checked below) and the debugging toggle.
     */
    private fun adbWifi(command: String?, port: Int = daemon.port, timeout: Int = 10, toggle: Boolean = false) =
        TaskAction(375, null, command, "127.0.0.1", port.toString(), timeout, toggle)

    /** Runs the task as the system starts the service, and waits for its variables. */
    private fun run(task: Task): Bundle {
        ExecuteService.executeTask(app, task)
        Robolectric.buildService(ExecuteService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        // Polls up to 3000 times at 10 ms, about 30 seconds, because the task ends on another
        // thread.
        repeat(3000) { ExecuteService.getTaskVars(task)?.let { return it }; Thread.sleep(10) }
        error("task not ended")
    }

    @Test
    fun runsAdbWifiCommandsInOrderOnDefaultHostAndPort() {
        val task = Task("adb").apply { actions += adbWifi("echo hello") }
        assertEquals("hello", run(task).getString("%aw_output"))
        // An empty host and port are localhost and the ADB Wifi port setting.
        app.getSharedPreferences("settings", 0).edit().putInt("adb_wifi_port", daemon.port).commit()
        // The shell expands $((6*7)) to 42, which shows the command reached sh; %aw_output is
        // expected to hold this second action's output.
        task.actions += TaskAction(375, null, "echo $((6*7))", "", "", 10, false)
        assertEquals("42", run(task).getString("%aw_output"))
    }

    @Test
    fun unreachableOrSlowDaemonGivesErrorAndNoVariable() {
        // Binding port 0 and closing the socket again gives a port that nothing listens on, so
        // connecting is refused.
        val closedPort = ServerSocket(0).use { it.localPort }
        // "sleep 3" with a 1-second timeout makes the second case time out.
        for ((action, reason) in listOf(adbWifi("echo hello", closedPort) to "refused", adbWifi("sleep 3", timeout = 1) to "1 seconds")) {
            val vars = run(Task("err").apply { actions += action })
            assertNull(vars.getString("%aw_output"))
            assertTrue(vars.getString("%errmsg"), vars.getString("%errmsg")!!.contains(reason))
        }
    }

    @Test
    fun toggleDebuggingFlipsWirelessDebugging() {
        val task = Task("toggle").apply { actions += adbWifi(null, toggle = true) }
        run(task)
        // Each run flips the global adb_wifi_enabled setting, which starts at 0.
        assertEquals(1, Settings.Global.getInt(app.contentResolver, "adb_wifi_enabled", 0))
        run(task)
        assertEquals(0, Settings.Global.getInt(app.contentResolver, "adb_wifi_enabled", 0))
    }
}
