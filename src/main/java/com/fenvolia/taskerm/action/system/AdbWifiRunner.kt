package com.fenvolia.taskerm.action.system

import android.os.Bundle
import com.fenvolia.taskerm.helper.actions.execute.ActionRunner
import com.fenvolia.taskerm.util.TaskResult
import net.dinglisch.android.taskerm.ExecuteService
import net.dinglisch.android.taskerm.TaskAction

class AdbWifiRunner(service: ExecuteService, action: TaskAction, taskVars: Bundle, actionBase: AdbWifiAction) :
    ActionRunner<AdbWifiArgs>(service, action, taskVars, actionBase) {
    override fun execute(input: AdbWifiArgs): TaskResult = TODO("gap")
}
