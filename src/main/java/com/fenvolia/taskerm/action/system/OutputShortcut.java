/*
 * Declares an output object with the na prefix whose body has no members.
 */
package com.fenvolia.taskerm.action.system;

import com.fenvolia.taskerm.inputoutput.TaskerOutputObject;

@TaskerOutputObject(varPrefix="na")
public final class OutputShortcut {
}
