/*
 * Runs a sensor lookup for a task. The input's type string is resolved against the running
 * service. The result is either a SensorTasker wrapping the sensor that was found, or a text
 * message naming the type that was not found.
 */
package com.fenvolia.taskerm.action.system;

import android.annotation.SuppressLint;
import android.hardware.Sensor;
import android.os.Bundle;

import com.fenvolia.taskerm.action.TaskerActionBase;
import com.fenvolia.taskerm.helper.actions.execute.ActionRunner;
import com.fenvolia.taskerm.util.SensorTasker;
import com.fenvolia.taskerm.util.TaskResult;
import com.fenvolia.taskerm.util.TaskResults;
import com.fenvolia.taskerm.util.TaskerUtils;

import net.dinglisch.android.taskerm.ExecuteService;
import net.dinglisch.android.taskerm.TaskAction;

public final class SensorAction extends ActionRunner<SensorInput> {
    public SensorAction(ExecuteService service, TaskAction action, Bundle taskVars, TaskerActionBase<SensorInput, ?, ?> actionBase) {
        super(service, action, taskVars, actionBase);
    }

    /**
     * Silences lint's CheckResult warning about ignored return values for this method.
     */
    @SuppressLint("CheckResult")
    @Override
    public TaskResult execute(SensorInput input) {
        Sensor sensor = TaskerUtils.getSensor(getService(), input.getTypeString());
        if (sensor != null) {
            return TaskResults.of(new SensorTasker(getService(), sensor));
        } else {
            // String concatenation turns a null type string into the text "null" in this message.
            return TaskResults.of("Sensor " + input.getTypeString() + " not found");
        }
    }
}
