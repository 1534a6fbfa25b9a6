/*
 * Registers a light sensor and a named accelerometer with Robolectric's SensorManager shadow. It
 * then runs SensorAction with inputs naming a sensor either by numeric type or by a "name::vendor"
 * key. Both forms must return the registered accelerometer instance in a SensorTasker payload, and
 * an unknown type must fail with a message.
 */
package com.fenvolia.taskerm.action.system

import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Bundle
import com.fenvolia.taskerm.action.TaskerActionBase
import com.fenvolia.taskerm.util.SensorTasker
import net.dinglisch.android.taskerm.ExecuteService
import net.dinglisch.android.taskerm.TaskAction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
class SensorActionTest {
    @Test
    fun findsSensorByTypeOrKeyAndReportsUnknownType() {
        // A created ExecuteService supplies the SensorManager whose shadow the sensors are added
        // to.
        val service = Robolectric.buildService(ExecuteService::class.java).create().get()
        val sensors = shadowOf(service.getSystemService(SensorManager::class.java))
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT))
        // The name is set so the "Accel::vendor" key can be built from it.
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER).also { shadowOf(it).setName("Accel") }
        sensors.addSensor(accelerometer)
        // The runner only keeps its action base; no sensor action defines one.
        @Suppress("UNCHECKED_CAST")
        val runner = SensorAction(service, TaskAction(0), Bundle(), AdbWifiAction() as TaskerActionBase<SensorInput, *, *>)
        // "1" is Sensor.TYPE_ACCELEROMETER. assertSame requires the lookup to return the
        // registered object itself.
        for (type in listOf("1", "Accel::${accelerometer.vendor}")) {
            assertSame(accelerometer, (runner.execute(SensorInput(type)).payload as SensorTasker).sensor)
        }
        val result = runner.execute(SensorInput("99"))
        // Comparing a pair checks success and message in one assertion.
        assertEquals(false to "Sensor 99 not found", result.isSuccess to result.message)
    }
}
