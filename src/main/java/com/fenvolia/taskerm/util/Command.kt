package com.fenvolia.taskerm.util

import io.reactivex.Single

class Command(val command: String, val root: Boolean, val timeoutMs: Long)

class CommandResult(success: Boolean, val output: String) : SimpleResult(success, if (success) null else output)

object CommandRunner {
    /** Runs the command with sh -c, or su -c for root; success is exit code 0 within the timeout. */
    @JvmStatic
    fun run(command: Command): Single<CommandResult> = TODO("gap")
}
