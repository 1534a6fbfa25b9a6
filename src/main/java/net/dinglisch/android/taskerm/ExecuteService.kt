package net.dinglisch.android.taskerm

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

/** Runs a task's actions in order. */
class ExecuteService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        @JvmStatic
        fun executeTask(context: Context, task: Task): Unit = TODO("gap")
    }
}
