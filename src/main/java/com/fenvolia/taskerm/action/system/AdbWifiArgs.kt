package com.fenvolia.taskerm.action.system

/** The ADB Wifi action's arguments, in the order of its spec. */
class AdbWifiArgs(
    val outputVariables: String? = null,
    val command: String? = null,
    val host: String? = null,
    val port: String? = null,
    val timeoutSeconds: Int? = null,
    val toggleDebugging: Boolean? = null
)
