package com.fenvolia.taskerm.util

object TaskerStrings {
    /** The output variables that actions list for the variable picker. */
    object ConstantStrings {
        @JvmStatic
        fun getStandardStrings(): Array<String> = arrayOf("%aw_output")

        /** Toggling debugging runs no command, so it gives no output. */
        @JvmStatic
        fun getToggleDebuggingStrings(): Array<String> = arrayOf()

        @JvmStatic
        fun getCommonStrings(): Array<String> = arrayOf("%err", "%errmsg")
    }
}
