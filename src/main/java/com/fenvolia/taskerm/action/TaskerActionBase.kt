/*
 * Defines what each action type supplies beyond its spec: a runner that executes it on the service
 * with the task's variables, an editor bound to the argument-editing screen, the variable names it
 * sets for a given input, and its default input.
 */
package com.fenvolia.taskerm.action

import android.content.Context
import android.os.Bundle
import com.fenvolia.taskerm.helper.ActionEditor
import com.fenvolia.taskerm.helper.actions.execute.ActionRunner
import net.dinglisch.android.taskerm.ActionSpec
import net.dinglisch.android.taskerm.ExecuteService
import net.dinglisch.android.taskerm.HasArgsEdit
import net.dinglisch.android.taskerm.TaskAction

/** Ties an action's spec to its arguments, runner and editor. */
abstract class TaskerActionBase<TInput, TRunner : ActionRunner<TInput>, TEditor : ActionEditor>(val spec: ActionSpec) {
    abstract val flags: Int?

    abstract fun createRunner(service: ExecuteService, action: TaskAction, taskVars: Bundle): ActionRunner<TInput>

    abstract fun createEditor(actionEdit: HasArgsEdit): ActionEditor

    abstract fun getVariables(context: Context, input: Any?): Array<String>

    abstract fun getDefaultInput(): Any?
}
