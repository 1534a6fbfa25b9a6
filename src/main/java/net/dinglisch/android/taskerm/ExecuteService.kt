package net.dinglisch.android.taskerm

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import com.fenvolia.taskerm.action.system.AdbWifiAction
import com.fenvolia.taskerm.action.system.AdbWifiArgs
import com.fenvolia.taskerm.inputoutput.getOutputVariables
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.concurrent.thread

/** Runs a task's actions in order. */
class ExecuteService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val task = pending.poll() ?: return START_NOT_STICKY
        thread {
            val vars = Bundle()
            task.actions.forEach { run(it, vars) }
            taskVars[task] = vars
            stopSelf(startId)
        }
        return START_NOT_STICKY
    }

    /** Runs the action with its arguments in its spec's order; a success publishes its output object, an error %err and %errmsg. */
    private fun run(action: TaskAction, vars: Bundle) {
        val adbWifi = AdbWifiAction()
        if (action.code != adbWifi.spec.code) return
        val a = action.args
        val args = AdbWifiArgs(a[0] as String?, a[1] as String?, a[2] as String?, a[3] as String?, a[4] as Int?, a[5] as Boolean?)
        val result = adbWifi.createRunner(this, action, vars).execute(args)
        if (result.isSuccess) {
            getOutputVariables(result.payload ?: return).forEach { (name, value) -> vars.putString(name, value) }
        } else {
            vars.putString("%err", "1")
            vars.putString("%errmsg", result.message)
        }
    }

    companion object {
        private val pending = ConcurrentLinkedQueue<Task>()
        private val taskVars = ConcurrentHashMap<Task, Bundle>()

        /** Starts the service on the task; its variables are kept for getTaskVars when it ends. */
        @JvmStatic
        fun executeTask(context: Context, task: Task) {
            taskVars.remove(task)
            pending.add(task)
            context.startService(Intent(context, ExecuteService::class.java))
        }

        /** The task's variables from its last run, or null while it runs. */
        @JvmStatic
        fun getTaskVars(task: Task): Bundle? = taskVars[task]
    }
}
