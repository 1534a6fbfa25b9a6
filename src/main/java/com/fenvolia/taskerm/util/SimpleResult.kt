package com.fenvolia.taskerm.util

open class SimpleResult(val success: Boolean, val errorMessage: String? = null) {
    val isSuccess get() = success
}

open class SimpleResultError(message: String?) : SimpleResult(false, message)

class SimpleResultSuccess : SimpleResult(true)

/** A result carrying payload; TKey names what the payload is keyed by. */
open class SimpleResultWithPayload<TKey, TPayload>(val payload: TPayload?) : SimpleResult(true)

class SimpleResultSuccessWithPayload<TPayload>(payload: TPayload) : SimpleResultWithPayload<Any, TPayload>(payload)
