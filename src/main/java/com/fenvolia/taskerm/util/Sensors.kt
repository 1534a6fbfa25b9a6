package com.fenvolia.taskerm.util

import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Handler
import net.dinglisch.android.taskerm.ConditionList

fun getSensorManager(context: Context): SensorManager? = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager?

fun getSensors(context: Context): List<Sensor>? = getSensorManager(context)?.getSensorList(Sensor.TYPE_ALL)?.takeIf { it.isNotEmpty() }

/** The sensor's name and vendor, which tell it apart from others of its type. */
fun getSensorKey(sensor: Sensor): String = "${sensor.name}::${sensor.vendor}"

fun getSensorDescription(sensor: Sensor, context: Context): String = TODO("gap")

fun isHiddenSensor(sensor: Sensor): Boolean = TODO("gap")

fun isContinuous(sensor: Sensor): Boolean = TODO("gap")

/** Conditions on variableName that hold within margin of each of the two readings. */
fun getSensorConditions(sensor: Sensor, variableName: String, first: Float, second: Float, margin: Float): ConditionList = TODO("gap")

class MyHandlerThread(name: String) {
    val handler: Handler = TODO("gap")
    fun quit(): Unit = TODO("gap")
}

fun newHandlerThread(name: String) = MyHandlerThread(name)

fun setKeepScreenOn(activity: Activity, keepOn: Boolean): Unit = TODO("gap")
