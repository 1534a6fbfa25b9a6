/*
 * Runs export, share and import flows end to end against a local ShareServer whose URL is stored
 * in the "data_share_url" setting. Flow answers each dialog by text it must contain, skipping
 * progress dialogs. Results are read from started activities, the clipboard, the cache, the saved
 * configuration and the server's stats.
 */
package com.fenvolia.taskerm.datashare

import android.app.Activity
import android.app.AlertDialog.*
import android.app.ProgressDialog
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import com.fenvolia.taskerm.*
import com.fenvolia.taskerm.datashare.export.*
import com.fenvolia.taskerm.datashare.server.ShareServer
import com.fenvolia.taskerm.signin.UserSignInManager
import com.fenvolia.taskerm.util.findTasks
import net.dinglisch.android.taskerm.*
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DataShareTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own server with share ids
     * starting afresh, and stop() ends it.
     */
    private val server = ShareServer()
    private lateinit var act: Activity
    private val flow = Flow()

    @Before
    fun setUp() {
        act = activity()
        UtilsAppRear.acceptDisclaimer(act)
        // commit() writes synchronously, so the URL is stored before any flow reads it.
        act.getSharedPreferences("settings", 0).edit().putString("data_share_url", server.url).commit()
    }

    @After
    fun stop() = server.stop()

    private fun ask(text: String, which: Int = BUTTON_POSITIVE, input: String? = null) = flow.ask(text, which, input)

    /**
     * Polls up to 500 times, idling and sleeping 10 ms each time, and fails with AssertionError if
     * get() never gives a value.
     */
    private fun <T> waitFor(get: () -> T?): T {
        repeat(500) { get()?.let { return it }; idle(); Thread.sleep(10) }
        throw AssertionError()
    }

    private fun started() = waitFor { shadowOf(act).nextStartedActivity }

    /** Home holds profile P, which runs task T. */
    private fun config() = TaskerData().apply {
        addProject(Project("Home"))
        // put replaces any same-named profile. The profile links to T only by name.
        put(Profile(1, "P").apply { project = "Home"; tasks.add("T") })
        put(Task("T").apply { project = "Home"; actions.add(TaskAction(375, "ls")) })
    }

    @Test
    fun exportAsDataUriRoundTripsProfile() {
        val data = config()
        val profile = data.getProfileByName("P")!!
        exportToLink(act, profile, data, 1, true)
        ask("data URI", BUTTON_NEGATIVE)
        exportToLink(act, profile, data, 1, true)
        ask("data URI")
        assertTrue(ShadowDialog.getShownDialogs().none { it is ProgressDialog && it.isShowing })
        // The started activity wraps the send intent under EXTRA_INTENT.
        val send = started().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertNull(shadowOf(act).nextStartedActivity)
        assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT)!!.endsWith(" Profile \"P!\""))
        val copy = TaskerData.getNewWithEmptyProject(act)
        // Imports into a new config whose index 0 is its empty project.
        val imported = copy.importFromUrl(act, send.getStringExtra(Intent.EXTRA_TEXT)!!, 0).imported as Profile
        // The imported profile finds T in the copy, so the packed text carried the task with it.
        assertEquals(listOf("T"), copy.findTasks(imported).map { it.name })
        // Exporting also writes the full configuration, packed, to the cache under the full-backup
        // key.
        assertEquals(data.getPacked(0).text, act.cacheDir.resolve(getFullBackupCacheKey()).readText())
    }

    @Test
    fun taskSharedFromOneConfigImportedFromLinkIntoAnother() {
        val data = config()
        // With requestCode 7 and false, export starts the share configuration screen for a result
        // instead.
        exportToLink(act, data.getTaskByName("T")!!, data, 7, false)
        val request = waitFor { shadowOf(act).nextStartedActivityForResult }
        assertEquals(7, request.requestCode)
        // The same intent is also queued as a plain start, so it is consumed here.
        assertSame(request.intent, shadowOf(act).nextStartedActivity)
        // Robolectric doesn't launch started activities, so the test builds ShareDataConfig with
        // that intent itself.
        Robolectric.buildActivity(ShareDataConfig::class.java, request.intent).setup()
        ask("Description", input = "Lists files")
        ask("Tags", input = "files, ls")
        ask("public")
        ask("Task \"T\" was shared")
        // The share link arrives as the data of the next started activity.
        val link = started().data.toString()

        act.intent = Intent()
        // An intent with no data fails with "No data to import".
        assertEquals("No data to import", importFromLink(act, false).test().result().message)
        assertFalse(UserSignInManager.isSignedIn(act))
        act.intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        val result = importFromLink(act, false).test()
        ask("Import Task \"T\"")
        ask("T", BUTTON_NEGATIVE)
        // After the import dialogs, the result succeeds and the user is signed in.
        assertTrue(result.result().isSuccess)
        assertTrue(UserSignInManager.isSignedIn(act))
        // The imported task is saved to the current configuration.
        assertEquals(375, TaskerData.getCurrent(act).getTaskByName("T")!!.actions[0].code)

        // With true, no dialog is answered, and the payload pair's second item is the imported
        // Task.
        val payload = importFromLink(act, true).test().result().payload as Pair<*, *>
        assertEquals("T", (payload.second as Task).name)
        val client = DataShareClient.getInstance(act)
        val shared = DataShareClient.getSharedData(act, link, false, client)!!
        // After both imports above, the server reports one import for this share.
        assertEquals(1, client.getStats(shared.userId, shared.shareId, false, false).blockingGet().getInt("imports"))

        // A data: URI link goes through importFromLink too.
        act.intent = Intent(Intent.ACTION_VIEW, Uri.parse(data.getAsUrl(act, data.getProfileByName("P")!!, 2)))
        assertEquals("P", ((importFromLink(act, true).test().result().payload as Pair<*, *>).second as Profile).name)
        // Share 9 was never created on this server.
        act.intent = Intent(Intent.ACTION_VIEW, Uri.parse("${server.url}/share/9"))
        assertEquals("No such share", importFromLink(act, false).test().result().message)
    }

    @Test
    fun shareResultButtonsAndErrors() {
        val data = config()
        val task = data.getTaskByName("T")!!
        val clipboard = act.getSystemService(ClipboardManager::class.java)!!
        shareExportedData(act, data, task, ShareInfo("d"))
        // The negative button copies the link to the clipboard. Ids count from 1, so this is
        // /share/1.
        ask("was shared", BUTTON_NEGATIVE)
        val link = waitFor { clipboard.primaryClip?.getItemAt(0)?.text?.toString() }
        assertEquals("${server.url}/share/1", link)
        shareExportedData(act, data, task, ShareInfo("d"))
        ask("was shared", BUTTON_NEUTRAL)
        // The neutral button starts a chooser whose send text is the link to share 2.
        assertEquals("${server.url}/share/2", started().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        shareExportedData(act, data, task, ShareInfo("d"))
        ask("was shared", DISMISS)
        shareExportedData(act, data, task, null)
        ask("No data to share")
        // Neither the dismissal nor a null ShareInfo started an activity.
        assertNull(shadowOf(act).nextStartedActivity)

        shareExportedData(act, data, Task(" "), ShareInfo(" "))
        // A blank name and a blank description each give an error, joined by a blank line after
        // the count.
        ask("2 errors The name is empty\n\nThe description is empty")
        server.stop()
        shareExportedData(act, data, task, ShareInfo("d"))
        // With the server stopped, the connection error is shown in a dialog.
        ask("Connection refused")
    }
}
