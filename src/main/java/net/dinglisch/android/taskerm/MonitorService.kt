package net.dinglisch.android.taskerm

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

/** The profile monitor. Profiles here have no contexts to watch, so it only runs; isRunning tells whether it does. */
class MonitorService : Service() {
    override fun onCreate() {
        super.onCreate()
        running = true
    }

    override fun onDestroy() {
        running = false
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        private var running = false

        @JvmStatic
        fun isRunning(context: Context) = running

        /** With restart, a running monitor is stopped first, so it starts again on the saved configuration. */
        @JvmStatic
        fun start(context: Context, restart: Boolean) {
            val intent = Intent(context, MonitorService::class.java)
            if (restart) context.stopService(intent)
            context.startService(intent)
        }
    }
}
