package com.fenvolia.taskerm.media

object MediaButtonTrigger {
    /** Triggers every second after wait seconds, until stop seconds when given: "3-" or "3-10". */
    @JvmStatic
    fun getTimeSpec(wait: String, stop: String): String = "$wait-$stop"
}
