/*
 * Checks the dialogs that lead to system screens, pickers, permissions or root commands. Most
 * flows go through GenericActionActivityProxy: the test builds the proxy from the intent the app
 * started, reads the request the proxy started and feeds back a result code and data. Permission
 * flows grant permissions before the proxy's request is answered. Root grants are checked through
 * the grants and stopped files in a device state directory. Contact, SIM, wifi, storage and file
 * data come from Robolectric shadows or the small ContactsProvider here.
 */
package com.fenvolia.taskerm.dialog

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.app.AlertDialog.BUTTON_NEGATIVE
import android.app.AlertDialog.BUTTON_POSITIVE
import android.app.AlertDialog
import android.app.NotificationManager
import android.app.ProgressDialog
import android.content.*
import android.content.pm.PackageManager
import android.database.MatrixCursor
import android.location.LocationManager
import android.net.Uri
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.UserHandle
import android.os.storage.StorageManager
import android.provider.Settings
import android.telephony.SubscriptionManager
import android.widget.ListView
import com.fenvolia.taskerm.*
import com.fenvolia.taskerm.genericaction.GenericActionActivityProxy
import com.fenvolia.taskerm.util.SimpleResultError
import com.fenvolia.taskerm.util.toDocumentUri
import com.fenvolia.taskerm.util.toTreeUri
import java.io.File
import net.dinglisch.android.taskerm.FileSelect
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder
import org.robolectric.shadows.StorageVolumeBuilder

/** Contacts with one row: display name "Ann", group title "Family". */
class ContactsProvider : ContentProvider() {
    /**
     * Every query gives one row whose display_name column is Ann and title column is Family, with
     * 1 in any other requested column.
     */
    override fun query(uri: Uri, projection: Array<String>?, s: String?, a: Array<String>?, o: String?) =
        MatrixCursor(projection).apply { addRow(projection!!.map { mapOf("display_name" to "Ann", "title" to "Family")[it] ?: 1 }) }
    override fun onCreate() = true
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class RequestDialogsTest {
    private val activity = activity()
    private val pkg = activity.packageName

    /** Starts the proxy that the app started; gives it and the request it started. */
    private fun proxy() = Robolectric.buildActivity(GenericActionActivityProxy::class.java, nextStarted()).setup().get().let { it to shadowOf(it).nextStartedActivity }

    /** Answers the proxy's request; gives the request. */
    private fun answerProxy(code: Int, data: Intent? = null) = proxy().let { (proxy, request) -> shadowOf(proxy).receiveResult(request, code, data); request }

    /** Grants permissions, then answers the proxy's permission request. */
    private fun answerPermissions(vararg permissions: String) {
        val proxy = proxy().first
        shadowOf(activity.application).grantPermissions(*permissions)
        // Granting comes first so it is in place when the proxy is told the request finished; the
        // callback itself carries no permissions or results.
        proxy.onRequestPermissionsResult(1, arrayOf(), intArrayOf())
    }

    private fun list() = nextDialog().view<ListView>()

    private fun pick(index: Int) = shadowOf(list()).performItemClick(index)

    /** Answers "use root", past the root check's progress. */
    private fun useRoot(which: Int) {
        var dialog = nextDialog(null)
        // Each ProgressDialog shown during the root check is skipped by asking for the dialog
        // after it.
        while (dialog is ProgressDialog) dialog = nextDialog(dialog)
        (dialog as AlertDialog).getButton(which).performClick()
    }

    @Test
    fun grantRunsPmWithRootThenRestartsElseOpensHelp() {
        // The grants and stopped files read below live in this directory; the DEVICE_STATE
        // environment variable overrides the default.
        val state = File(System.getenv("DEVICE_STATE") ?: "/tmp/device")
        val readLogs = dialogReadLogsLogcatPermission(activity).test()
        answer(BUTTON_POSITIVE)
        useRoot(BUTTON_POSITIVE)
        answer(BUTTON_POSITIVE, answer(BUTTON_POSITIVE)) // granted, then the restart notice
        assertTrue(readLogs.result().isPositive)
        // The last grant line names this package and READ_LOGS, and the last stopped line names
        // the package, showing the restart.
        assertEquals("$pkg android.permission.READ_LOGS", File(state, "grants").readLines().last())
        assertEquals(pkg, File(state, "stopped").readLines().last())

        val dump = dialogDumpPermission(activity).test()
        answer(BUTTON_POSITIVE)
        useRoot(BUTTON_NEGATIVE)
        assertTrue(dump.result().isPositive)
        // Declining root opens the help page for the grant instead, and the result is still
        // positive.
        assertEquals("https://docs.example/userguide/en/help/dump_grant.html", nextStarted().dataString)

        val declined = dialogDeviceOwnerPermission(activity).test()
        answer(BUTTON_NEGATIVE)
        assertTrue(declined.result().isNegative)
    }

    @Test
    fun accessIsCheckedAgainAfterItsScreen() {
        val requested = activity.packageManager.getPackageInfo(pkg, PackageManager.GET_PERMISSIONS).requestedPermissions!!.toList()
        // The manifest must request these permissions and declare exactly one notification
        // listener service and one call screening service.
        assertTrue(requested.containsAll("READ_LOGS DUMP SET_VOLUME_KEY_LONG_PRESS_LISTENER SET_MEDIA_KEY_LISTENER ACCESS_NOTIFICATION_POLICY MANAGE_EXTERNAL_STORAGE READ_CONTACTS ACCESS_WIFI_STATE ACCESS_FINE_LOCATION".split(" ").map { "android.permission.$it" }))
        assertEquals(listOf("NotificationListener", "CallScreener"), listOf("android.service.notification.NotificationListenerService", "android.telecom.CallScreeningService")
            .map { activity.packageManager.queryIntentServices(Intent(it), 0).single().serviceInfo.name.substringAfterLast('.') })
        val notifications = dialogNotificationAccess(activity).test()
        answer(BUTTON_POSITIVE)
        // Access is enabled while the settings screen is open, so even a cancelled result leads to
        // success when access is checked again.
        Settings.Secure.putString(activity.contentResolver, "enabled_notification_listeners", "$pkg/.Listener")
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, answerProxy(RESULT_CANCELED).action)
        assertTrue(notifications.result().success)
        // With access already enabled, the result is success straight away.
        assertTrue(dialogNotificationAccess(activity).test().result().success)

        val error = SimpleResultError("no")
        val dnd = dialogDoNotDisturbAccess(activity, error).test()
        answer(BUTTON_NEGATIVE)
        // Declining gives back the very error object that was passed in.
        assertSame(error, dnd.result())
    }

    @Test
    fun appAndShortcutComeFromTheirPickers() {
        val app = dialogSelectLaunchableApp(activity).test()
        answerProxy(RESULT_OK, Intent().setClassName("com.example.notes", "com.example.notes.Main"))
        // The picked app is taken from the component of the returned intent.
        assertEquals("com.example.notes", app.result().payload!!.packageName)
        val cancelled = dialogSelectApp(activity).test()
        answerProxy(RESULT_CANCELED)
        assertEquals("No app selected", cancelled.failure())

        val shortcut = dialogPickShortcut(activity).test()
        val target = Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org"))
        answerProxy(RESULT_OK, Intent().putExtra(Intent.EXTRA_SHORTCUT_INTENT, target))
        // The result is the shortcut's target intent as a URI string.
        assertEquals(target.toUri(0), shortcut.result())
        val none = dialogPickShortcut(activity).test()
        answerProxy(RESULT_OK, Intent())
        // A result with no shortcut intent fails.
        assertEquals("No shortcut picked", none.failure())
    }

    @Test
    fun selectPermissionListsLabelledDistinctPermissions() {
        val single = dialogSelectPermission(activity, listOf("android.permission.READ_SMS", "android.permission.READ_SMS", "android.permission.CAMERA")).test()
        val list = list()
        // Duplicates are dropped, and each row shows a label made from the constant name followed
        // by the name in brackets.
        assertEquals(listOf("Read sms (READ_SMS)", "Camera (CAMERA)"), (0..1).map { list.adapter.getItem(it).toString() })
        shadowOf(list).performItemClick(1)
        assertEquals("android.permission.CAMERA", single.result())

        val all = dialogSelectPermission(activity, null).test()
        nextDialog().dismiss()
        // A null list still shows a dialog, and dismissing it fails.
        assertEquals("No permission selected", all.failure())
    }

    @Test
    fun contactSpecGivesNameFavouritesGroupOrAny() {
        // Registers the provider above under the contacts authority, so contact lookups return Ann
        // and Family.
        Robolectric.setupContentProvider(ContactsProvider::class.java, "com.android.contacts")
        val name = dialogSelectContactSpec(activity).test()
        pick(0)
        answerProxy(RESULT_OK, Intent().setData(Uri.parse("content://com.android.contacts/contacts/1")))
        // Row 0 opens the contact picker, and the chosen contact gives its display name.
        assertEquals("Ann", name.result())
        val group = dialogSelectContactSpec(activity).test()
        pick(2)
        pick(0)
        // Row 2 lists groups, and picking Family gives the CG: spec.
        assertEquals("CG:Family", group.result())
        // Rows 1 and 3 give fixed specs with no further step.
        assertEquals(listOf("C:FAV", "C:ANY"), listOf(1, 3).map { val spec = dialogSelectContactSpec(activity).test(); pick(it); spec.result() })
    }

    @Test
    fun simCardIsPickedAfterPhoneStatePermission() {
        // Two subscriptions: Work in slot 0 with id 1, and Home in slot 1 with id 2.
        shadowOf(activity.getSystemService(SubscriptionManager::class.java)).setActiveSubscriptionInfos(
            *listOf("Work", "Home").mapIndexed { i, it -> SubscriptionInfoBuilder.newBuilder().setId(i + 1).setDisplayName(it).setSimSlotIndex(i).buildSubscriptionInfo() }.toTypedArray()
        )
        val refused = dialogSelectSimCardIndex(activity).test()
        answerPermissions()
        // With no permission granted, the selection fails.
        assertEquals("Need permission", refused.failure())
        val name = dialogSelectSimCardName(activity).test()
        answerPermissions("android.permission.READ_PHONE_STATE")
        pick(1)
        // Once READ_PHONE_STATE is granted, row 1 gives the second SIM's display name.
        assertEquals("Home", name.result())
    }

    @Test
    fun wifiNetworkAsksForLocationThenListsDistinctNetworks() {
        val location = shadowOf(activity.getSystemService(LocationManager::class.java))
        // Location starts off, so the dialog first asks to turn it on.
        location.setLocationEnabled(false)
        // Four scan results, including a blank SSID and a repeated one.
        shadowOf(activity.getSystemService(WifiManager::class.java))
            .setScanResults(listOf("Home", "", "Home", "Cafe").map { ScanResult().apply { SSID = it } })
        val network = dialogSelectWifiNetwork(activity) { it.SSID }.test()
        answer(BUTTON_POSITIVE)
        location.setLocationEnabled(true)
        // Location is turned on before the settings screen returns, so the cancelled result still
        // leads to the network list.
        answerProxy(RESULT_CANCELED)
        pick(1)
        // Row 1 is Cafe, so the blank SSID and the repeated Home were left out of the list.
        assertEquals("Cafe", network.result().SSID)
    }

    @Test
    fun filesComeFromTheDocumentPickerOrTheBuiltInSelector() {
        val files = dialogSelectFiles(activity, "image/*", allowMultiple = true).test()
        val uris = listOf("a.png", "b.png").map { toDocumentUri("/storage/0000-0001/Pictures/$it")!! }
        val clip = ClipData.newRawUri(null, uris[0]).apply { addItem(ClipData.Item(uris[1])) }
        // Both documents come back in the clip data, with read permission granted.
        answerProxy(RESULT_OK, Intent().apply { clipData = clip }.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
        // Each document URI is turned back into its storage path.
        assertArrayEquals(arrayOf("/storage/0000-0001/Pictures/a.png", "/storage/0000-0001/Pictures/b.png"), files.result())
        // Read access to each chosen URI is persisted.
        assertEquals(uris, activity.contentResolver.persistedUriPermissions.map { it.uri })

        // A root folder with one subfolder, music, for the built-in selector to browse.
        val root = File(activity.filesDir, "root").apply { File(this, "music").mkdirs() }
        val folder = dialogSelectFolder(activity, false, root.path, useTaskerSelector = true, resolvePath = true).test()
        val (proxy, request) = proxy()
        // The proxy's request opens the built-in FileSelect activity, which is driven here by row
        // clicks.
        val select = Robolectric.buildActivity(FileSelect::class.java, request).setup().get()
        shadowOf(select.listView).performItemClick(2) // music
        shadowOf(select.listView).performItemClick(1) // this folder
        // FileSelect's result code and intent are handed back to the proxy as the answer to its
        // request.
        shadowOf(proxy).receiveResult(select.intent, shadowOf(select).resultCode, shadowOf(select).resultIntent)
        // resolvePath makes the result the canonical path of the chosen folder.
        assertEquals(File(root, "music").canonicalPath, folder.result())
    }

    @Test
    fun documentTreeAsksForAccessToTheChosenVolume() {
        val storage = shadowOf(activity.getSystemService(StorageManager::class.java))
        // Adds a mounted volume at the path, labelled Card plus the path, for user 0.
        fun addVolume(path: String) = storage.addStorageVolume(StorageVolumeBuilder(path, File(path), "Card $path", UserHandle.getUserHandleForUid(0), "mounted").build())
        addVolume("/storage/0000-0001")
        val tree = dialogSelectDocumentTree(activity).test()
        answer(BUTTON_POSITIVE)
        // The chosen tree URI comes back with read and write grants.
        answerProxy(RESULT_OK, Intent().setData(toTreeUri("/storage/0000-0001")).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION))
        assertEquals("/storage/0000-0001", tree.result().folder.path)

        addVolume("/storage/0000-0002")
        val declined = dialogSelectDocumentTree(activity).test()
        // With a second volume, a list of volumes appears first, and row 1 is picked.
        pick(1)
        answer(BUTTON_NEGATIVE)
        // Declining the access prompt fails with this message.
        assertEquals("Doesn't have needed permission", declined.failure())
    }
}
