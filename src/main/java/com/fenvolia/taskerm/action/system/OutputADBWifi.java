/*
 * Wraps one immutable string and exposes it as the single annotated output variable, named output,
 * of an output object with the aw prefix.
 */
package com.fenvolia.taskerm.action.system;

import com.fenvolia.taskerm.inputoutput.TaskerOutputObject;
import com.fenvolia.taskerm.inputoutput.TaskerOutputVariable;

@TaskerOutputObject(varPrefix="aw")
public final class OutputADBWifi {

    private final String output;

    public OutputADBWifi(String output) {
        this.output = output;
    }

    @TaskerOutputVariable(name = "output", labelResId = 2131299546, htmlLabelResId = 2131299138)
    public final String getOutput() {
        return this.output;
    }
}
