/*
 * Drives the data import flow under Robolectric and checks what ends up saved. Each test saves a
 * starting configuration as current and writes an export of one project, profile or task to a
 * cache file or URL. It then starts an import from the activity intent, the ImportData activity or
 * a handler, and answers the dialogs with ask calls in the order they are expected to appear. The
 * shared Flow carries those answers through a test, and setUp accepts the disclaimer so only
 * disclaimerFirst meets it.
 */
package com.fenvolia.taskerm.datashare

import android.app.Activity
import android.app.AlertDialog.*
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import com.fenvolia.taskerm.*
import com.fenvolia.taskerm.datashare.export.*
import com.fenvolia.taskerm.rx.events
import com.fenvolia.taskerm.util.findTasks
import net.dinglisch.android.taskerm.*
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ImportTest {
    private lateinit var act: Activity
    private val flow = Flow()
    /**
     * Marks an exported item so that importing it skips the permission check; tests attach it to
     * the items they export.
     */
    private val skip = ShareInfo(null, skipPermissionCheck = true)

    @Before
    fun setUp() {
        act = activity()
        // Storing the acceptance keeps the disclaimer prompt out of every test except
        // disclaimerFirst, which clears it again.
        UtilsAppRear.acceptDisclaimer(act)
    }

    private fun ask(text: String, which: Int = BUTTON_POSITIVE, input: String? = null) = flow.ask(text, which, input)

    private fun save(data: TaskerData) = data.save(act, UtilsAppRear.getPrefs(act), act.resources, 0, true, true)
    private fun current() = TaskerData.getCurrent(act).getPacked(0).text
    private fun who(value: String?) = listOf(UserVariable("%who", 0, true, null, null, value))
    /**
     * Waits at most about 5 seconds (500 rounds of 10 ms) for the activity to finish, running
     * queued main-thread work each round; once the activity is finishing, the remaining rounds do
     * nothing.
     */
    private fun finish(started: Activity) = repeat(500) { if (!started.isFinishing) Thread.sleep(10).also { idle() } }

    /**
     * The file is named after the item and holds its packed text, so the import reads it back
     * through a file URI.
     */
    private fun file(data: TaskerData, item: Importable): Uri =
        Uri.fromFile(File(act.cacheDir, item.name).apply { writeText(data.getPacked(item).text) })

    /** Home holds profile P (enabled, runs T); Other holds task X. */
    private fun config() = TaskerData().apply {
        addProject(Project("Home"))
        addProject(Project("Other"))
        put(Profile(1, "P").apply { project = "Home"; enabled = true; tasks.add("T") })
        put(Task("T").apply { project = "Home" })
        put(Task("X").apply { project = "Other" })
    }

    @Test
    fun disclaimerFirst() {
        act.getSharedPreferences("prefs", 0).edit().clear().commit()
        // The handler yields nothing, so the import ends without success even after the disclaimer
        // is accepted, while the acceptance itself is still stored.
        val result = importWithHandler(act, false) { null }.test()
        ask("accept the disclaimer")
        ask("Disclaimer")
        assertFalse(result.result().isSuccess)
        assertTrue(UtilsAppRear.hasAcceptedDisclaimer(act))
    }

    @Test
    fun taskFromFileIntoNewProjectWithVariable() {
        save(config())
        val ring = Task("Ring").apply {
            actions.add(TaskAction(375, "ls", null))
            shareInfo = skip
            userVariables = listOf(UserVariable("%who", 0, true, "Who?", null, null))
        }
        act.intent = Intent(Intent.ACTION_VIEW, file(TaskerData().apply { put(ring) }, ring))
        val result = importFromIntent(act).test()
        ask("Ring", BUTTON_NEUTRAL)
        assertTrue(ShadowDialog.getShownDialogs().none { it is android.app.ProgressDialog && it.isShowing })
        ask("A1: 375 ls, null", BUTTON_NEUTRAL)
        ask("Ring")
        ask("Import To Project", 2)
        ask("Name", input = "Work")
        ask("%who", input = "me")
        ask("Ring", BUTTON_NEGATIVE)
        assertTrue(result.result().isSuccess)
        assertTrue(act.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.contains("Task: Ring"))
        val saved = TaskerData.getCurrent(act)
        val task = saved.getTaskByName("Ring")!!
        // The new project Work is created from the typed name, and the variable takes the value
        // typed for %who.
        assertEquals("Work" to "me", task.project to task.userVariables!![0].value)
        assertEquals(listOf(375, "ls", null), listOf(task.actions[0].code, *task.actions[0].args))
        // New projects are appended after the ones already saved.
        assertEquals(listOf("Home", "Other", "Work"), saved.projects.map { it.name })
    }

    @Test
    fun overwriteProfileAndCancels() {
        save(config().apply { getProfileByName("P")!!.userVariables = who("old") })
        val before = current()
        val export = config().apply { getProfileByName("P")!!.apply { shareInfo = skip; tasks.add("X"); userVariables = who(null) } }
        val proj = Project("Other2").apply { shareInfo = skip }
        export.put(proj)
        export.getTaskByName("X")!!.project = "Other2"
        act.intent = Intent(Intent.ACTION_VIEW, file(export, proj))
        var result = importFromIntent(act).test()
        ask("Other2")
        // Declining to overwrite the existing task X aborts the whole project import.
        ask("named \"X\" already", BUTTON_NEGATIVE)
        assertFalse(result.result().isSuccess)
        // The same export is delivered as a shared stream instead of viewed data; the third import
        // below reuses this intent.
        act.intent = Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, file(export, export.getProfileByName("P")!!))
        result = importFromIntent(act).test()
        ask("P", BUTTON_NEGATIVE)
        assertFalse(result.result().isSuccess)
        assertEquals(before, current())

        // The service is created before the import and destroyed after it, and the events observer
        // subscribes before the import starts, so it sees the DataImportedEvent.
        val monitor = Robolectric.buildService(MonitorService::class.java).create()
        val imported = events.ofType(DataImportedEvent::class.java).test()
        result = importFromIntent(act).test()
        ask("P")
        ask("named \"P\" already")
        ask("Import To Project", 1)
        ask("Enable profile", BUTTON_NEGATIVE)
        assertTrue(result.result().isSuccess)
        monitor.destroy()
        // Overwriting the existing profile P is reported as not a new import.
        assertFalse(imported.values()[0].isNewImport)
        assertEquals(MonitorService::class.java.name, shadowOf(act).nextStartedService.component!!.className)
        val saved = TaskerData.getCurrent(act)
        val p = saved.profiles.single()
        // The profile lands in Other with both tasks and stays disabled after Enable profile is
        // declined. It keeps its saved %who value old rather than the exported null.
        assertEquals(listOf("Other", "T", "X", false, "old"), listOf(p.project, p.tasks[0], p.tasks[1], p.enabled, p.userVariables!![0].value))
        assertEquals("Other", saved.getTaskByName("T")!!.project)
    }

    @Test
    fun importActivityImportsProjectAndFinishes() {
        save(TaskerData().apply { addProject(Project("Old")) })
        val export = config()
        val home = export.getProjectByName("Home")!!.apply { shareInfo = skip }
        val started = Robolectric.buildActivity(ImportData::class.java, Intent(Intent.ACTION_VIEW, file(export, home))).setup().get()
        ask("Home")
        ask("Enable the profiles")
        finish(started)
        assertTrue(started.isFinishing)
        val saved = TaskerData.getCurrent(act)
        assertEquals(listOf("Old", "Home"), saved.projects.map { it.name })
        assertEquals(listOf("P", "T", true), saved.profiles[0].run { listOf(name, saved.findTasks(this)[0].name, enabled) })
    }

    @Test
    fun importErrorsAndJustReturnData() {
        // An empty intent gives the No data toast, and the activity still finishes.
        finish(Robolectric.buildActivity(ImportData::class.java, Intent()).setup().get())
        assertEquals("No data to import", ShadowToast.getTextOfLatestToast())
        act.intent = Intent(Intent.ACTION_VIEW, Uri.fromFile(File(act.cacheDir, "none")))
        val failed = importFromIntent(act).test()
        // A URI to a missing file fails; after the failure dialog is answered with the negative
        // button, an ACTION_VIEW activity has been started.
        ask("Import failed", BUTTON_NEGATIVE)
        assertFalse(failed.result().isSuccess)
        assertEquals(Intent.ACTION_VIEW, shadowOf(act).nextStartedActivity.action)
        val data = config()
        val url = data.getAsUrl(act, data.getProjectByName("Home")!!, 2)
        // With true, the payload is the pair of imported data and item, and config.json is not
        // written.
        val result = importWithHandler(act, true) { importFromUrl(act, url, it).imported }.test().result()
        val (copy, item) = result.payload as Pair<*, *>
        assertEquals(listOf("P"), (item as Project).getProfiles(copy as TaskerData).map { it.name })
        assertFalse(File(act.filesDir, "config.json").exists())
    }
}
