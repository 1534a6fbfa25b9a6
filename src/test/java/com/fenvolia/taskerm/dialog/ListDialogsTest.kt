/*
 * Checks the list-based selection dialogs for task, variable, true/false, media button time and
 * project. Each test starts a dialog as a test observer and answers the next shown dialog by
 * clicking a row, typing text or dismissing it. It then checks the result or the failure message.
 */
package com.fenvolia.taskerm.dialog

import android.app.AlertDialog.BUTTON_POSITIVE
import android.widget.EditText
import android.widget.ListView
import com.fenvolia.taskerm.activity
import com.fenvolia.taskerm.click
import com.fenvolia.taskerm.failure
import com.fenvolia.taskerm.nextDialog
import com.fenvolia.taskerm.result
import com.fenvolia.taskerm.view
import net.dinglisch.android.taskerm.Project
import net.dinglisch.android.taskerm.R
import net.dinglisch.android.taskerm.Task
import net.dinglisch.android.taskerm.TaskerData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ListDialogsTest {
    private val a = activity()

    private fun pick(row: Int) = shadowOf(nextDialog().view<ListView>()).performItemClick(row)

    /**
     * Types the text into the next dialog's box and confirms it with the positive button.
     */
    private fun enter(text: String) = nextDialog().run {
        view<EditText>().setText(text)
        click(BUTTON_POSITIVE)
    }

    @Test
    fun selectTaskListsAlphabeticallyPreselectsAndAutoSelects() {
        val provider = TaskerData().apply { listOf("Zed", "Alpha", "backup").forEach { put(Task(it)) } }
        val selection = dialogSelectTask(a, provider, "Backup")!!.test()
        val list = nextDialog().view<ListView>()
        // The list is sorted ignoring case, so lowercase backup falls between Alpha and Zed.
        assertEquals(listOf("Alpha", "backup", "Zed"), (0..2).map { list.adapter.getItem(it).toString() })
        // The preselected name Backup matches backup ignoring case, so row 1 is checked.
        assertEquals(1, list.checkedItemPosition)
        shadowOf(list).performItemClick(2)
        assertEquals(2, selection.result().index)
        assertEquals("Zed", selection.result().item!!.name)
        val only = Task("Only")
        // With autoSelectSingle and a single task, the result comes back without any click.
        assertSame(only, dialogSelectTask(a, null, tasks = listOf(only), autoSelectSingle = true)!!.blockingGet().item)
        // With no provider and no tasks, the call returns no Single at all.
        assertNull(dialogSelectTask(a, null))
    }

    @Test
    fun selectVariableFailsOnDismiss() {
        val variable = dialogSelectVariable(a, listOf("%a", "%b")).test()
        pick(1)
        assertEquals("%b", variable.result())
        val none = dialogSelectVariable(a, listOf("%a")).test()
        nextDialog().dismiss()
        assertEquals("No variable selected", none.failure())
    }

    @Test
    fun selectTrueFalseIsTrueOnlyForTheFirstRow() {
        val first = dialogSelectTrueFalse(a) { "Title" }.test()
        pick(0)
        assertEquals("true", first.result())
        val dismissed = dialogSelectTrueFalse(a) { "Title" }.test()
        nextDialog().dismiss()
        // Dismissing without a pick gives false.
        assertEquals("false", dismissed.result())
    }

    @Test
    fun mediaButtonTimeGivesTheWaitOrTheRepeatSpec() {
        val spec = dialogSelectMediaButtonTime(a).test()
        pick(1)
        enter("3")
        enter("10")
        // Row 1 asks for two numbers in turn and joins them with a dash.
        assertEquals("3-10", spec.result())
        val wait = dialogSelectMediaButtonTime(a).test()
        pick(0)
        nextDialog().click(BUTTON_POSITIVE)
        // Row 0 asks for one number; confirming the untouched box gives 1.
        assertEquals("1", wait.result())
        val empty = dialogSelectMediaButtonTime(a).test()
        pick(1)
        enter("")
        // An empty first number ends the flow at once with an empty spec.
        assertEquals("", empty.result())
    }

    @Test
    fun selectProjectPreselectsTheLastAndGivesItsIndex() {
        // The stored index makes row 1, Work, the preselected row.
        a.getSharedPreferences("settings", 0).edit().putInt("last_selected_project_index", 1).commit()
        val data = TaskerData().apply { projects.addAll(listOf(Project("Home"), Project("Work"))) }
        val project = dialogSelectProject(a, data, R.string.app_name).test()
        val d = nextDialog()
        assertEquals(1, d.view<ListView>().checkedItemPosition)
        d.view<EditText>().setText("wo")
        shadowOf(d.view<ListView>()).performItemClick(0)
        // Filtering by wo leaves Work as row 0, yet the result carries its index 1 in the full
        // project list.
        assertEquals(1 to data.projects[1], project.result())
        val none = dialogSelectProject(a, data, R.string.app_name).test()
        nextDialog().dismiss()
        assertEquals("No project selected", none.failure())
    }
}
