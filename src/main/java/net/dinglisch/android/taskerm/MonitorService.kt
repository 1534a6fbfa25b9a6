package net.dinglisch.android.taskerm

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

/** Watches the enabled profiles' contexts. */
class MonitorService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        @JvmStatic
        fun isRunning(context: Context): Boolean = TODO("gap")

        @JvmStatic
        fun start(context: Context, restart: Boolean): Unit = TODO("gap")
    }
}
