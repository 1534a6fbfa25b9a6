package com.fenvolia.taskerm.media

object MediaButtonTrigger {
    /** Triggers every second after wait seconds, until stop seconds when given. */
    @JvmStatic
    fun getTimeSpec(wait: String, stop: String): String = TODO("gap")
}
