package com.fenvolia.taskerm.util

import android.content.Context
import android.hardware.Sensor

object TaskerUtils {
    @JvmStatic
    fun isTrue(value: Boolean?): Boolean = value == true

    /** A number is a sensor type, anything else a key from getSensorKey; null when none matches. */
    @JvmStatic
    fun getSensor(context: Context, typeString: String): Sensor? = TODO("gap")

    /** The colour as #AARRGGBB, read now. */
    @JvmStatic
    fun getColorString(colorRes: Int, context: Context): String = TODO("gap")
}
