/*
 * Sends the user to the system location settings and reports whether location ended up enabled.
 */
package com.fenvolia.taskerm.dialog

import android.content.Context
import android.content.Intent
import android.provider.Settings
import com.fenvolia.taskerm.genericaction.GenericActionActivity
import com.fenvolia.taskerm.util.SimpleResult
import com.fenvolia.taskerm.util.SimpleResultError
import com.fenvolia.taskerm.util.SimpleResultSuccess
import com.fenvolia.taskerm.util.getActivityResult
import com.fenvolia.taskerm.util.isLocationEnabled
import io.reactivex.Single

/** Opens the location settings through the proxy; succeeds when location is on afterwards. */
class GenericActionActivityEnableLocation : GenericActionActivity() {
    /**
     * The settings screen's own result is ignored. Only the location state read after it returns
     * decides the outcome, so backing out with location already on still succeeds.
     */
    override fun run(context: Context): Single<SimpleResult> = getActivityResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), context).map {
        if (isLocationEnabled(context)) SimpleResultSuccess() else SimpleResultError("Location is off")
    }
}
