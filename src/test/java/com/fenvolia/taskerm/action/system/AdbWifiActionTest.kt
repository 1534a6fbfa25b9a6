/*
 * Checks AdbWifiAction's definition: null default args, its flags and spec code, and the output
 * variables, which depend on the args given. It also checks that createEditor accepts only an
 * ActionEdit host.
 */
package com.fenvolia.taskerm.action.system

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import net.dinglisch.android.taskerm.ActionEdit
import net.dinglisch.android.taskerm.HasArgsEdit
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AdbWifiActionTest {
    @Test
    fun definitionGivesDefaultsAndVariables() {
        val action = AdbWifiAction()
        val context = RuntimeEnvironment.getApplication()
        val args = action.defaultInput as AdbWifiArgs
        assertNull(args.command)
        assertNull(args.toggleDebugging)
        assertEquals(5248, action.flags)
        assertEquals(375, action.spec.code)
        // With null args, all three variables are listed.
        assertArrayEquals(arrayOf("%aw_output", "%err", "%errmsg"), action.getVariables(context, null))
        // With toggleDebugging set, %aw_output is dropped and only the error variables remain.
        assertArrayEquals(arrayOf("%err", "%errmsg"), action.getVariables(context, AdbWifiArgs(toggleDebugging = true)))
    }

    @Test
    fun editorNeedsAnActionEdit() {
        assertTrue(AdbWifiAction().createEditor(ActionEdit()) is AdbWifiEditor)
        // createEditor casts its host, so any other HasArgsEdit throws ClassCastException.
        assertThrows(ClassCastException::class.java) { AdbWifiAction().createEditor(object : HasArgsEdit {}) }
    }
}
