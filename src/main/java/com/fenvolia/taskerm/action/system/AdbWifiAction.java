/*
 * Defines an action type whose fixed ActionSpec is built once in the constructor and handed to
 * TaskerActionBase. The class then works as a factory: createRunner and createEditor build an
 * AdbWifiRunner or an AdbWifiEditor, and each one keeps a reference back to this action. The
 * overrides take untyped arguments and pass them to the typed helpers below. Because of that, the
 * casts in the overrides are where an argument of the wrong type fails.
 */
package com.fenvolia.taskerm.action.system;

import android.content.Context;
import android.os.Bundle;

import com.fenvolia.taskerm.action.TaskerActionBase;
import com.fenvolia.taskerm.helper.ActionEditor;
import com.fenvolia.taskerm.helper.actions.execute.ActionRunner;
import com.fenvolia.taskerm.util.TaskerStrings;
import com.fenvolia.taskerm.util.TaskerUtils;

import net.dinglisch.android.taskerm.ActionEdit;
import net.dinglisch.android.taskerm.ActionSpec;
import net.dinglisch.android.taskerm.ExecuteService;
import net.dinglisch.android.taskerm.HasArgsEdit;
import net.dinglisch.android.taskerm.R;
import net.dinglisch.android.taskerm.TaskAction;

public final class AdbWifiAction extends TaskerActionBase<AdbWifiArgs, AdbWifiRunner, AdbWifiEditor> {

    public AdbWifiAction() {
        super(
                new ActionSpec(375,
                        R.string.an_adb_wifi, 35, 4, "adb_wifi",
                        5, R.string.pl_output_variables, "", 1, 0, 1, R.string.pl_command, "adbsc:3", 0, 1, 1, R.string.pl_host, "t:1:?", 0, 1, 1, R.string.pl_port, "t:1:?", 0, 1, 0, R.string.pl_timeout_seconds, "1:10:1", 0, 0, 3, R.string.pl_toggle_debugging, "", 0, 0
                )
        );
    }

    private final int flags = 5248;

    @Override
    public Integer getFlags() {
        return this.flags;
    }

    @Override
    public ActionRunner createRunner(ExecuteService service, TaskAction action, Bundle taskVars) {
        return newRunner(service, action, taskVars);
    }

    @Override
    public ActionEditor createEditor(HasArgsEdit actionEdit) {
        // Throws ClassCastException if the host passed in is any HasArgsEdit other than an
        // ActionEdit.
        return newEditor((ActionEdit) actionEdit);
    }

    @Override
    public String[] getVariables(Context context, Object input) {
        // A null input gets through the cast and reaches the null check in computeVariables; a
        // non-null object of any other type throws ClassCastException here.
        return computeVariables(context, (AdbWifiArgs) input);
    }

    @Override
    public Object getDefaultInput() {
        return createDefaultArgs();
    }


    public AdbWifiArgs createDefaultArgs() {
        // Every argument starts as null, including the debugging toggle that computeVariables checks.
        return new AdbWifiArgs();
    }

    public AdbWifiRunner newRunner(ExecuteService service, TaskAction action, Bundle taskVars) {
        return new AdbWifiRunner(service, action, taskVars, this);
    }

    public AdbWifiEditor newEditor(ActionEdit actionEdit) {
        return new AdbWifiEditor(actionEdit, this);
    }

    /**
     * ArraysKt.plus joins the two arrays with the chosen set first and the common strings after
     * it. A null input counts as a null toggle rather than being dereferenced.
     */
    public String[] computeVariables(Context context, AdbWifiArgs input) {
        // The first part depends on whether debugging is toggled; the second part is always added
        return kotlin.collections.ArraysKt.plus(TaskerUtils.isTrue(input != null ? input.getToggleDebugging() : null) ? TaskerStrings.ConstantStrings.getToggleDebuggingStrings() : TaskerStrings.ConstantStrings.getStandardStrings(), TaskerStrings.ConstantStrings.getCommonStrings());
    }
}
