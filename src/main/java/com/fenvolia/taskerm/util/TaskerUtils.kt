package com.fenvolia.taskerm.util

import android.content.Context
import android.hardware.Sensor

object TaskerUtils {
    @JvmStatic
    fun isTrue(value: Boolean?): Boolean = value == true

    /** A number is a sensor type, anything else a key from getSensorKey; null when none matches. */
    @JvmStatic
    fun getSensor(context: Context, typeString: String): Sensor? {
        val type = typeString.toIntOrNull()
        return getSensors(context)?.firstOrNull { if (type != null) it.type == type else getSensorKey(it) == typeString }
    }

    /** The colour as #AARRGGBB, read now. */
    @JvmStatic
    fun getColorString(colorRes: Int, context: Context): String = String.format("#%08X", context.getColor(colorRes))
}
