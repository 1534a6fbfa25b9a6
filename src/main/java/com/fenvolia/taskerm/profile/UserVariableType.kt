/*
 * Lists the kinds of user variable, each stored as a numeric code with an optional default,
 * confirmation flag and input getter.
 */
package com.fenvolia.taskerm.profile

import android.app.Activity
import io.reactivex.Single
import net.dinglisch.android.taskerm.UserVariable

enum class UserVariableType(
    val code: Int,
    val defaultValue: String? = null,
    val skipConfirmation: Boolean = false,
    val inputGetter: ((Activity, UserVariable) -> Single<String>)? = null
) {
    Text(0);

    companion object {
        /**
         * fromCode throws NoSuchElementException for a code that no constant has.
         */
        @JvmStatic
        fun fromCode(code: Int): UserVariableType = values().first { it.code == code }
    }
}
