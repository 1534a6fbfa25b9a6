package com.fenvolia.taskerm.util

import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Handler
import android.os.HandlerThread
import android.view.WindowManager
import com.fenvolia.taskerm.rx.runOnMain
import net.dinglisch.android.taskerm.Condition
import net.dinglisch.android.taskerm.ConditionBase
import net.dinglisch.android.taskerm.ConditionList

fun getSensorManager(context: Context): SensorManager? = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager?

fun getSensors(context: Context): List<Sensor>? = getSensorManager(context)?.getSensorList(Sensor.TYPE_ALL)?.takeIf { it.isNotEmpty() }

/** The sensor's name and vendor, which tell it apart from others of its type. */
fun getSensorKey(sensor: Sensor): String = "${sensor.name}::${sensor.vendor}"

fun getSensorDescription(sensor: Sensor, context: Context): String = listOf(
    "Name" to sensor.name, "Vendor" to sensor.vendor, "Type" to "${sensor.stringType} (${sensor.type})", "Version" to sensor.version,
    "Maximum Range" to sensor.maximumRange, "Resolution" to sensor.resolution, "Power" to "${sensor.power} mA",
    "Continuous" to isContinuous(sensor), "Wake Up" to sensor.isWakeUpSensor
).joinToString("\n") { "${it.first}: ${it.second}" }

/** Sensors of a vendor's private types mean nothing to the user. */
fun isHiddenSensor(sensor: Sensor): Boolean = sensor.type >= Sensor.TYPE_DEVICE_PRIVATE_BASE

fun isContinuous(sensor: Sensor): Boolean = sensor.reportingMode == Sensor.REPORTING_MODE_CONTINUOUS

/**
 * Conditions on variableName that hold within margin of each of the two readings: above the lower
 * reading less the margin And below the higher one plus the margin.
 */
fun getSensorConditions(sensor: Sensor, variableName: String, first: Float, second: Float, margin: Float): ConditionList = ConditionList(
    listOf(
        Condition(ConditionBase.Op.MathGreaterThan, variableName, (minOf(first, second) - margin).toString()),
        Condition(ConditionBase.Op.MathLessThan, variableName, (maxOf(first, second) + margin).toString())
    ),
    listOf(ConditionList.BoolOp.And, ConditionList.BoolOp.And)
)

/** A started HandlerThread; quit may be called more than once. */
class MyHandlerThread(name: String) {
    private val thread = HandlerThread(name).apply { start() }
    val handler = Handler(thread.looper)
    fun quit() {
        thread.quit()
    }
}

fun newHandlerThread(name: String) = MyHandlerThread(name)

/** Keeps the activity's screen on or lets it go; may be called from any thread. */
fun setKeepScreenOn(activity: Activity, keepOn: Boolean) = runOnMain {
    if (keepOn) activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    else activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
}
