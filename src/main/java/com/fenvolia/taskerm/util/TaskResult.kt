/*
 * Task outcomes with a success flag, an optional payload and an optional message, built through
 * TaskResults.of, resultSuccess and resultError.
 */
package com.fenvolia.taskerm.util

open class TaskResult(val isSuccess: Boolean, val payload: Any? = null, val message: String? = null)

class TaskResultError(message: String) : TaskResult(false, message = message)

class TaskResultSuccess(payload: Any? = null) : TaskResult(true, payload)

object TaskResults {
    @JvmStatic
    fun of(payload: Any?): TaskResult = TaskResultSuccess(payload)

    /** A message is an error result. */
    @JvmStatic
    fun of(message: String): TaskResult = TaskResultError(message)
}

class ResultErrorThrowable(val throwable: Throwable)

fun resultSuccess(payload: Any?): TaskResult = TaskResultSuccess(payload)

/**
 * Uses the throwable's message, or its toString when the message is null.
 */
fun resultError(error: ResultErrorThrowable): TaskResult = TaskResultError(error.throwable.message ?: error.throwable.toString())
