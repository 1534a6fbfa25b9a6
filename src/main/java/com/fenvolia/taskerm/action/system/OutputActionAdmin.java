/*
 * Carries one immutable string as the output variable named output under the aa prefix. Unlike
 * OutputADBWifi, its annotation gives no HTML label.
 */
package com.fenvolia.taskerm.action.system;

import com.fenvolia.taskerm.inputoutput.TaskerOutputObject;
import com.fenvolia.taskerm.inputoutput.TaskerOutputVariable;

@TaskerOutputObject(varPrefix="aa")
public final class OutputActionAdmin {

    private final String output;

    public OutputActionAdmin(String output) {
        this.output = output;
    }

    @TaskerOutputVariable(name = "output", labelResId = 2131299546)
    public final String getOutput() {
        return this.output;
    }
}
