/*
 * Checks the picker dialogs: parameter value by type, time and date, number, HTML text and the
 * button dialog. Each test starts a dialog as a test observer, acts on the next shown dialog and
 * checks the emitted value or failure message.
 */
package com.fenvolia.taskerm.dialog

import android.app.Activity
import android.app.AlertDialog.BUTTON_NEGATIVE
import android.app.AlertDialog.BUTTON_NEUTRAL
import android.app.AlertDialog.BUTTON_POSITIVE
import android.app.Dialog
import android.widget.DatePicker
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TimePicker
import com.fenvolia.taskerm.activity
import com.fenvolia.taskerm.click
import com.fenvolia.taskerm.failure
import com.fenvolia.taskerm.nextDialog
import com.fenvolia.taskerm.result
import com.fenvolia.taskerm.rx.singleInBackground
import com.fenvolia.taskerm.texts
import com.fenvolia.taskerm.view
import io.reactivex.observers.TestObserver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PickerDialogsTest {
    private val a = activity()

    @Test
    fun parameterValueIsAskedByType() {
        fun ask(type: Class<*>, answer: Dialog.() -> Unit): TestObserver<Any> {
            // dialogGetParameterValue gives a plain value rather than a Single, so it is wrapped
            // in singleInBackground to be observed while the test answers its dialog.
            val value = singleInBackground { dialogGetParameterValue(type, a, "setLevel", 0) }.test()
            nextDialog().answer()
            return value
        }
        assertEquals(true, ask(Boolean::class.java) {
            // The title comes from the method name setLevel, with the zero-based index 0 shown as
            // parameter 1.
            assertTrue(texts().contains("Set Level: Parameter 1"))
            click(BUTTON_POSITIVE)
        }.result())
        // Neutral gives false for a boolean parameter.
        assertEquals(false, ask(Boolean::class.java) { click(BUTTON_NEUTRAL) }.result())
        // An Int parameter yields a Long value.
        assertEquals(42L, ask(Int::class.java) { view<EditText>().setText("42"); click(BUTTON_POSITIVE) }.result())
        // Confirming an empty number box fails.
        assertEquals("No number entered for parameter 1", ask(Long::class.java) { click(BUTTON_POSITIVE) }.failure())
        assertEquals("text", ask(String::class.java) { view<EditText>().setText("text"); click(BUTTON_POSITIVE) }.result())
        // A Double parameter shows no dialog and gives an empty string at once.
        assertEquals("", dialogGetParameterValue(Double::class.java, a, "setLevel", 0))
    }

    @Test
    fun pickTimeAndDateStartAtTheInitialValues() {
        val time = dialogPickTime(a, PickedTime(7, 30)).test()
        val timeDialog = nextDialog()
        assertEquals(7, timeDialog.view<TimePicker>().hour)
        timeDialog.view<TimePicker>().minute = 45
        timeDialog.click(BUTTON_POSITIVE)
        assertEquals(7 to 45, time.result().let { it.hour to it.minute })

        val date = dialogPickDate(a, PickedDate(2024, 3, 5)).test()
        val dateDialog = nextDialog()
        // The DatePicker month is zero-based, so the given month 3 appears as 2 and comes back as
        // 3.
        assertEquals(2, dateDialog.view<DatePicker>().month)
        dateDialog.click(BUTTON_POSITIVE)
        assertEquals(listOf(2024, 3, 5), date.result().let { listOf(it.year, it.month, it.day) })

        val cancelled = dialogPickDate(a).test()
        nextDialog().click(BUTTON_NEGATIVE)
        assertEquals("Cancelled", cancelled.failure())
    }

    @Test
    fun pickerReportsTheNumber() {
        val number = dialogPicker(a, 5).test()
        val d = nextDialog()
        assertEquals(5, d.view<NumberPicker>().value)
        d.view<NumberPicker>().value = 7
        d.click(BUTTON_POSITIVE)
        // The picked number comes back in arg1.
        assertEquals(7, number.result().arg1)
    }

    @Test
    fun htmlShowsTheFormattedTextUntilClosed() {
        val shown = dialogHtml(ArgsDialogHTML(a, "Title", "<b>Bold</b> text")).test()
        val d = nextDialog()
        // The HTML is rendered, so the bold tags do not appear in the text.
        assertEquals(setOf("Title", "Bold text", "OK"), d.texts().toSet())
        d.click(BUTTON_POSITIVE)
        assertTrue(shown.result().isPositive)
        // With a bare Activity that was never set up, the result is negative without any click.
        assertTrue(dialogHtml(ArgsDialogHTML(Activity(), "Title", "text")).test().result().isNegative)
    }

    @Test
    fun taskerDialogReportsItsButton() {
        val answer = dialogTasker(a).test()
        val d = nextDialog()
        assertEquals(setOf("Automation", "OK", "Cancel"), d.texts().toSet())
        d.click(BUTTON_NEGATIVE)
        assertTrue(answer.result().isNegative)
    }
}
