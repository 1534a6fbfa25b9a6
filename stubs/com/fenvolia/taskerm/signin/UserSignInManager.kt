// Stand-in for the sign-in service, which is not here: signIn signs the user in at once, and
// isSignedIn tells whether it was called.
package com.fenvolia.taskerm.signin

import android.content.Context
import io.reactivex.Single

object UserSignInManager {
    @Volatile
    private var signedIn = false

    @JvmStatic
    fun isSignedIn(context: Context) = signedIn

    @JvmStatic
    fun signIn(context: Context, silent: Boolean): Single<Boolean> = Single.fromCallable {
        signedIn = true
        true
    }
}
