package net.dinglisch.android.taskerm

/** A configured action in a task: its code and argument values, in its spec's order. */
class TaskAction(val code: Int, vararg val args: Any?)
