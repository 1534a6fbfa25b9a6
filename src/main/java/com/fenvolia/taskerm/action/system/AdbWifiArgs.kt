package com.fenvolia.taskerm.action.system

/** The ADB Wifi action's arguments, in the order of its spec. */
class AdbWifiArgs(
    val outputVariables: String? = null,
    val command: String? = null,
    val host: String? = null,
    val port: String? = null,
    val timeoutSeconds: Int? = null,
    val toggleDebugging: Boolean? = null
) {
    /** The default-arguments form: each bit of mask set takes that argument's default. */
    constructor(
        outputVariables: String?, command: String?, host: String?, port: String?, timeoutSeconds: Int?, toggleDebugging: Boolean?,
        mask: Int, marker: Any?
    ) : this(
        if (mask and 1 != 0) null else outputVariables, if (mask and 2 != 0) null else command, if (mask and 4 != 0) null else host,
        if (mask and 8 != 0) null else port, if (mask and 16 != 0) null else timeoutSeconds, if (mask and 32 != 0) null else toggleDebugging
    )
}
