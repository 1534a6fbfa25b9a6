/*
 * Runs shell commands off the main thread. CommandRunner.run starts sh, or su for root, with -c
 * and collects stdout and stderr together. It waits up to timeoutMs and reports exit code 0, with
 * the trimmed output, as a CommandResult. On failure, CommandResult also passes the output on to
 * SimpleResult.
 */
package com.fenvolia.taskerm.util

import com.fenvolia.taskerm.rx.singleInBackground
import io.reactivex.Single
import java.util.concurrent.TimeUnit

class Command(val command: String, val root: Boolean, val timeoutMs: Long)

class CommandResult(success: Boolean, val output: String) : SimpleResult(success, if (success) null else output)

object CommandRunner {
    /** Runs the command with sh -c, or su -c for root; success is exit code 0 within the timeout. */
    @JvmStatic
    fun run(command: Command): Single<CommandResult> = singleInBackground {
        val process = ProcessBuilder(if (command.root) "su" else "sh", "-c", command.command).redirectErrorStream(true).start()
        val output = StringBuilder()
        // Reading on its own thread keeps a full output pipe from stalling the process while
        // waitFor blocks.
        val reader = Thread { output.append(process.inputStream.bufferedReader().readText()) }.apply { start() }
        val ended = process.waitFor(command.timeoutMs, TimeUnit.MILLISECONDS)
        if (!ended) process.destroyForcibly()
        reader.join(1000)
        CommandResult(ended && process.exitValue() == 0, output.toString().trim())
    }
}
