/*
 * Checks that output objects publish their fields as %-named variables, from a single output down
 * to none. For the Material You colours, each value must match the matching android system colour.
 */
package com.fenvolia.taskerm.action.system

import com.fenvolia.taskerm.inputoutput.getOutputVariables
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class OutputObjectsTest {
    @Test
    fun outputObjectsPublishTheirVariables() {
        val context = RuntimeEnvironment.getApplication()
        assertEquals(mapOf("%aw_output" to "out"), getOutputVariables(OutputADBWifi("out")))
        assertEquals(mapOf("%aa_output" to "admin"), getOutputVariables(OutputActionAdmin("admin")))
        // OutputShortcut publishes no variables.
        assertEquals(emptyMap<String, String?>(), getOutputVariables(OutputShortcut()))
        val colors = getOutputVariables(OutputGetMaterialYouColors(context))
        assertEquals(65, colors.size)
        for ((name, value) in colors) {
            // Each %my_ name maps to android's system_ colour of the same suffix, looked up in the
            // "android" package.
            val color = context.getColor(context.resources.getIdentifier(name.replace("%my_", "system_"), "color", "android"))
            // The value must be 8 uppercase hex digits, so 0xFF000000 gives "#FF000000". The
            // variable name serves as the failure message.
            assertEquals(name, String.format("#%08X", color), value)
        }
    }
}
