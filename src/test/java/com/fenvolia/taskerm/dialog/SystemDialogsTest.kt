/*
 * Tests the system picker dialogs under Robolectric by subscribing to each dialog function with
 * test(), then answering its dialogs and checking the observer's result or error message. The
 * `last` field carries state between calls: next() advances from the dialog it last returned, so a
 * test must handle the dialogs in the order they appear. Fake data feeds each picker: shadow
 * sensors, bonded Bluetooth devices, notification channels, secure settings and a calendar content
 * provider. click() and pick() act on the dialog next() returns.
 */
package com.fenvolia.taskerm.dialog

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.ProgressDialog
import android.bluetooth.BluetoothAdapter
import android.content.ContentProvider
import android.content.ContentValues
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.database.MatrixCursor
import android.hardware.Sensor
import android.net.Uri
import android.provider.Settings
import android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
import android.widget.EditText
import android.widget.ListView
import com.fenvolia.taskerm.*
import com.fenvolia.taskerm.securesettings.*
import com.fenvolia.taskerm.util.SimpleResult
import com.fenvolia.taskerm.util.SimpleResultWithPayload
import com.fenvolia.taskerm.util.TextGetterString
import com.fenvolia.taskerm.util.getSensorManager
import io.reactivex.observers.TestObserver
import net.dinglisch.android.taskerm.ConditionList
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SystemDialogsTest {
    /**
     * One activity hosts every dialog and supplies the sensor manager, content resolver and window
     * that the tests check.
     */
    private val a = activity()

    /**
     * The dialog next() last returned, handed to nextDialog so each call moves past it; it is null
     * until the first call.
     */
    private var last: Dialog? = null
    /**
     * Prefix of the built-in drawable URIs the icon and image pickers are expected to give,
     * followed by the drawable name.
     */
    private val res = "android.resource://net.dinglisch.android.taskerm/drawable/"

    /** The next dialog after the last one this gave, past any progress dialog. */
    private fun next(): AlertDialog {
        var dialog = nextDialog(last)
        while (dialog is ProgressDialog) dialog = nextDialog(dialog)
        last = dialog
        // The cast fails the test with ClassCastException if the next dialog that is not a
        // progress dialog isn't an AlertDialog.
        return dialog as AlertDialog
    }

    /**
     * Takes a fresh dialog from next() before clicking, so each click acts on the dialog after the
     * one handled before, then calls idle() so the following steps see what the click caused.
     */
    private fun click(which: Int) = next().getButton(which).performClick().also { idle() }
    /**
     * Each list item's toString, in adapter order; the tests compare against it and index into it.
     */
    private fun Dialog.labels() = view<ListView>().adapter.let { l -> (0 until l.count).map { l.getItem(it).toString() } }
    /**
     * Clicks the first item with that label; a label that isn't there gives index -1.
     */
    private fun Dialog.pick(label: String) = shadowOf(view<ListView>()).performItemClick(labels().indexOf(label))
    /**
     * Any exception from result() is swallowed so that assertErrorMessage checks the error the
     * observer received.
     */
    private fun <T> TestObserver<T>.fails(message: String) = apply { runCatching { result() } }.assertErrorMessage(message)

    /**
     * Creates a shadow sensor of the given type, names it and registers it with the activity's
     * sensor manager so the dialogs can list it.
     */
    private fun sensor(type: Int, name: String): Sensor = ShadowSensor.newInstance(type).also {
        shadowOf(it).setName(name)
        shadowOf(getSensorManager(a)).addSensor(it)
    }

    /**
     * Delivers one event with these values to the listeners registered on the shadow sensor
     * manager.
     */
    private fun send(sensor: Sensor, vararg values: Float) =
        shadowOf(getSensorManager(a)).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).build())

    /**
     * The private-base sensor is registered but is expected to be left out of the list.
     */
    @Test
    fun selectSensorKeysByNameOrTypeAndFailsOnDismissal() {
        sensor(Sensor.TYPE_ACCELEROMETER, "Accel")
        val light = sensor(Sensor.TYPE_LIGHT, "Light")
        sensor(Sensor.TYPE_DEVICE_PRIVATE_BASE, "Private")
        var o = dialogSelectSensor(a, false).test()
        val list = next()
        assertEquals(listOf("Accel", "Light"), list.labels())
        // Long-clicking the second item (Light) is expected to open a details dialog with the type
        // string and number, which is 5 for TYPE_LIGHT.
        list.view<ListView>().let { it.onItemLongClickListener.onItemLongClick(it, null, 1, 0) }
        assertTrue(shadowOf(next()).message.contains("Type: android.sensor.light (5)"))
        list.pick("Accel")
        // The dialog that follows a pick is answered with a button, and both buttons give a key in
        // this test; only dismissing it fails, as below.
        click(BUTTON_NEGATIVE)
        // With false passed, the key is the sensor type, and TYPE_ACCELEROMETER is 1.
        assertEquals("1", o.result().key)
        o = dialogSelectSensor(a).test()
        next().pick("Light")
        click(BUTTON_POSITIVE)
        // By default the key is the sensor's name and vendor joined by two colons.
        assertEquals("Light::${light.vendor}", o.result().key)
        // Dismissing either the list or the dialog after a pick ends the result with "Cancelled".
        dialogSelectSensor(a).test().apply { next().dismiss() }.fails("Cancelled")
        dialogSelectSensor(a).test().apply { next().pick("Light"); next().dismiss() }.fails("Cancelled")
    }

    @Test
    fun readingsOfNonContinuousSensorBecomeOrConditionsAndNoneGivesEmptyList() {
        val light = sensor(Sensor.TYPE_LIGHT, "Light")
        Sensor::class.java.getDeclaredField("mFlags").apply { isAccessible = true }.setInt(light, 2) // on-change reporting
        // With no event sent, the result is an empty list and a toast reports the failure once
        // idle() runs.
        assertTrue(dialogSensorConditions(a, light, "light").test().result().isEmpty())
        idle()
        assertEquals("Couldn't get sensor value", ShadowToast.getTextOfLatestToast())
        val o = dialogSensorConditions(a, light, "light").test()
        // Polls until a listener has been registered, because an event sent before that reaches no
        // listener.
        while (shadowOf(getSensorManager(a)).listeners.isEmpty()) Thread.sleep(10)
        send(light, 1f, 0f)
        send(light, 2f, 0f)
        // The screen is expected to stay on while the reading dialog is open and the flag to be
        // cleared after the result.
        next().also { assertTrue(a.window.attributes.flags and FLAG_KEEP_SCREEN_ON != 0) }.getButton(BUTTON_POSITIVE).performClick()
        val conditions = o.result()
        idle()
        assertFalse(a.window.attributes.flags and FLAG_KEEP_SCREEN_ON != 0)
        // Each reading becomes one Matches condition on %light1 with its values joined by commas,
        // and the two conditions are joined by Or.
        assertEquals(listOf("%light1 Matches 1.0,0.0", "%light1 Matches 2.0,0.0"), conditions.map { "${it.lhs} ${it.op} ${it.rhs}" })
        assertEquals(ConditionList.BoolOp.Or, conditions.getBoolOp(0, 1))
    }

    @Test
    fun continuousSensorIsCalibratedWithTheMarginTyped() {
        val accel = sensor(Sensor.TYPE_ACCELEROMETER, "Accel")
        for (margin in listOf("1", "x")) {
            val o = dialogSensorConditions(a, accel, "acc").test()
            // Two readings are taken, each by sending an event and then pressing positive: the
            // first value goes 1 then 3, and the second stays 5.
            for (reading in listOf(1f, 3f)) next().also { send(accel, reading, 5f) }.getButton(BUTTON_POSITIVE).performClick()
            next().apply { view<EditText>().setText(margin) }.getButton(BUTTON_POSITIVE).performClick()
            // A margin of 1 widens each value's range on both sides: %acc1 goes from 1..3 to 0..4
            // and %acc2 from 5..5 to 4..6, each as a greater-than and less-than pair.
            val expected = listOf("%acc1 MathGreaterThan 0.0", "%acc1 MathLessThan 4.0", "%acc2 MathGreaterThan 4.0", "%acc2 MathLessThan 6.0")
            // A margin that isn't a number ("x") gives no conditions.
            assertEquals(if (margin == "1") expected else emptyList(), o.result().map { "${it.lhs} ${it.op} ${it.rhs}" })
        }
    }

    @Test
    fun bondedBluetoothDeviceIsPicked() {
        shadowOf(a.application).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        // Addresses end in 00 and 01 by list index, so Phone is 00 and Car is 01.
        val devices = listOf("Phone", "Car").mapIndexed { i, name -> ShadowBluetoothDevice.newInstance("00:11:22:33:44:0$i").also { shadowOf(it).setName(name) } }
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(devices.toSet())
        val o = dialogSelectBluetoothDevice(a).test()
        // Labels are expected sorted by name, whatever the order of the bonded set.
        next().apply { assertEquals(listOf("Car", "Phone"), labels()) }.pick("Car")
        assertEquals("00:11:22:33:44:01", o.result().item!!.address)
    }

    @Test
    fun notificationChannelDeletedOnLongClickThenPicked() {
        val manager = a.getSystemService(NotificationManager::class.java)!!
        listOf("default", "Alarms", "News").forEach { manager.createNotificationChannel(NotificationChannel(it, it, NotificationManager.IMPORTANCE_LOW)) }
        var o = dialogSelectNotificationChannel(a).test()
        val list = next()
        // The "default" channel is expected to be left out; the order is not checked, so the
        // labels are sorted first.
        assertEquals(listOf("Alarms", "News"), list.labels().sorted())
        // Long-clicking Alarms and confirming with positive is expected to delete it and show the
        // list again without it.
        list.view<ListView>().let { it.onItemLongClickListener.onItemLongClick(it, null, list.labels().indexOf("Alarms"), 0) }
        click(BUTTON_POSITIVE)
        next().apply { assertEquals(listOf("News"), labels()) }.pick("News")
        assertEquals("News", o.result().item!!.id)
        manager.deleteNotificationChannel("News")
        o = dialogSelectNotificationChannel(a).test()
        click(BUTTON_POSITIVE)
        // With no listable channel left, pressing positive gives a result with a null item.
        assertNull(o.result().item)
    }

    @Test
    fun secureSettingListedOrFoundByItsChange() {
        Settings.Secure.putString(a.contentResolver, Settings.Secure.ACCESSIBILITY_ENABLED, "0")
        Settings.Secure.putString(a.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD, "ime")
        // Runs the secure-setting dialog, performs the given steps in order and returns the
        // result.
        fun select(vararg steps: () -> Unit): SimpleResult = dialogSelectSecureSetting(a, SecureSettingType.Secure, true).test().also { steps.forEach { it() } }.result()
        // The cast expects a SecureSetting payload; any other result fails the test here.
        fun SimpleResult.setting() = (this as SimpleResultWithPayload<*, *>).payload as SecureSetting
        // Pressing negative leads to a list of settings labelled "Secure: name = value"; picking
        // one gives that setting with its value.
        assertEquals("ime", select({ click(BUTTON_NEGATIVE) }, { next().pick("Secure: default_input_method = ime") }).setting().value)
        assertTrue(select({ click(BUTTON_POSITIVE) }, { click(BUTTON_POSITIVE) }).success)
        Settings.Secure.putString(a.contentResolver, Settings.Secure.ACCESSIBILITY_ENABLED, "1")
        // After the positive-positive run, a setting that changed is listed with its old and new
        // values, and this 0 to 1 change is expected to be a Toggle.
        val setting = select({ next().pick("Secure: accessibility_enabled: 0 -> 1") }, { click(BUTTON_POSITIVE) }).setting()
        assertEquals(SecureSettingValueType.Toggle, setting.valueType)
        select({ click(BUTTON_POSITIVE) }, { click(BUTTON_POSITIVE) })
        // After another positive-positive run with nothing changed since, a single positive press
        // is expected to fail with "no differences found".
        assertEquals("no differences found", select({ click(BUTTON_POSITIVE) }).errorMessage)
    }

    @Test
    fun builtInIconGivesItsTintedUriOrFails() {
        val o = dialogBuiltInIconMaterial(a, true).test()
        next().apply { view<EditText>().setText("#FF0000") }.pick("mw_action_android")
        // "#FF0000" read as an ARGB int is 0xFFFF0000, which is -65536 when signed, and it is
        // appended as the tint query.
        assertEquals(res + "mw_action_android?tint=-65536", o.result())
        dialogBuiltInIconHolo(a).test().apply { next().dismiss() }.fails("Not selected")
    }

    @Test
    fun selectImageGivesEachTypesUris() {
        // Picks the image type on the first dialog, lets `then` act on the second and returns
        // every URI in order.
        fun image(type: String, multiple: Boolean, then: (AlertDialog) -> Unit) =
            dialogSelectImage(a, multiple).test().also { next().pick(type); then(next()) }.result().toList()
        assertEquals(listOf(res + "hl_aaa_ext_android"), image("Holo", false) { it.pick("hl_aaa_ext_android") })
        assertEquals(listOf("http://x"), image("URL", false) { it.view<EditText>().setText("http://x"); it.getButton(BUTTON_POSITIVE).performClick() })
        // The last path segment of each URI names the wallpaper it came from.
        fun types(uris: List<String>) = uris.map { Uri.parse(it).lastPathSegment }
        assertEquals(listOf("Lock"), types(image("Current Wallpaper", false) { it.pick("Lock Screen Wallpaper") }))
        val uris = image("Current Wallpaper", true) {
            // Checking both items of the multiple-choice list gives both wallpapers, Launcher then
            // Lock.
            shadowOf(it.listView).apply { performItemClick(0); performItemClick(1) }
            it.getButton(BUTTON_POSITIVE).performClick()
        }
        assertEquals(listOf("Launcher", "Lock"), types(uris))
        val o = dialogSelectImage(a, includeWallpaper = false, includeBuiltIn = false).test()
        // Without the wallpaper and built-in sources, only File and URL are offered, and
        // dismissing fails.
        next().apply { assertEquals(listOf("File", "URL"), labels()) }.dismiss()
        o.fails("Didn't select image type")
    }

    /**
     * Serves the calendar dialogs from fixed rows: a calendars query gets two-column id and name
     * rows, and any other query gets one-column title rows with Gym twice.
     */
    class CalendarProvider : ContentProvider() {
        /**
         * MatrixCursor.addRow throws when a row's length differs from the projection's, so these
         * rows fit only a two-column calendar query and a one-column title query.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, args: Array<String>?, order: String?) = MatrixCursor(p).apply {
            if (uri.lastPathSegment == "calendars") listOf("Home", "Work").forEachIndexed { i, it -> addRow(arrayOf(i, it)) }
            else listOf("Gym", "Standup", "Gym").forEach { addRow(arrayOf(it)) }
        }

        /**
         * The remaining members return fixed values and store nothing.
         */
        override fun onCreate() = true
        override fun getType(uri: Uri) = null
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, s: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, s: String?, args: Array<String>?) = 0
    }

    @Test
    fun calendarsAndEventTitlesArePicked() {
        // Registered under the calendar authority so that the dialogs' queries reach this
        // provider.
        Robolectric.setupContentProvider(CalendarProvider::class.java, "com.android.calendar")
        var o = dialogSelectCalendar(a, TextGetterString("Calendar")).test()
        next().apply { assertEquals(listOf("Home", "Work"), labels()) }.pick("Work")
        assertEquals("Work", o.result().item)
        o = dialogSelectCalendarTitle(a, TextGetterString("Title")).test()
        // The duplicate Gym title is expected to be listed once.
        next().apply { assertEquals(listOf("Gym", "Standup"), labels()) }.pick("Standup")
        assertEquals("Standup", o.result().item)
    }
}
