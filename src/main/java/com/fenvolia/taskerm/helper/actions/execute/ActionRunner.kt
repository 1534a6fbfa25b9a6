/*
 * Base for runners of one TaskAction inside an ExecuteService, holding the action, task variables
 * and action base; execute turns a typed input into a TaskResult.
 */
package com.fenvolia.taskerm.helper.actions.execute

import android.os.Bundle
import com.fenvolia.taskerm.action.TaskerActionBase
import com.fenvolia.taskerm.util.TaskResult
import net.dinglisch.android.taskerm.ExecuteService
import net.dinglisch.android.taskerm.TaskAction

abstract class ActionRunner<T>(
    val service: ExecuteService,
    val action: TaskAction,
    val taskVars: Bundle,
    val actionBase: TaskerActionBase<T, *, *>
) {
    abstract fun execute(input: T): TaskResult
}
