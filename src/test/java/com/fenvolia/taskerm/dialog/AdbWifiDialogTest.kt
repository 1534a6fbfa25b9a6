/*
 * Runs shell commands through dialogRunAdbWifiCommand against an AdbDaemon that is started on a
 * local port for the test and closed by use. A command picked from the list must print what uname
 * -a prints on the host, and a given command run with useRoot must report uid 0.
 */
package com.fenvolia.taskerm.dialog

import android.widget.ListView
import com.fenvolia.taskerm.activity
import com.fenvolia.taskerm.adbwifi.AdbDaemon
import com.fenvolia.taskerm.adbwifi.AdbWifiCommand
import com.fenvolia.taskerm.idle
import com.fenvolia.taskerm.nextDialog
import com.fenvolia.taskerm.result
import com.fenvolia.taskerm.view
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdbWifiDialogTest {
    @Test
    fun runsPickedOrGivenCommandOnTheDevice() = AdbDaemon.start().use { daemon ->
        val activity = activity()
        val picked = dialogRunAdbWifiCommand(activity, daemon.port, "127.0.0.1").test()
        val list = nextDialog().view<ListView>()
        // The row is found by its Kernel label, so the test does not depend on list order.
        shadowOf(list).performItemClick((0 until list.count).first { list.adapter.getItem(it).toString() == "Kernel" })
        idle()
        assertEquals(ProcessBuilder("uname", "-a").start().inputStream.reader().readText().trim(), picked.result())
        val given = AdbWifiCommand({ "id" }, "id")
        val root = dialogRunAdbWifiCommand(activity, daemon.port, "127.0.0.1", useRoot = true, command = given).test().result()
        assertTrue(root, root.startsWith("uid=0(root)"))
    }
}
