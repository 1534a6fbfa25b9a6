/*
 * Pairs a hardware sensor with the context used to read it.
 */
package com.fenvolia.taskerm.util

import android.content.Context
import android.hardware.Sensor

class SensorTasker(val context: Context, val sensor: Sensor)
