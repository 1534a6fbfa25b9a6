package com.fenvolia.taskerm.inputoutput

/** The prefix of the task variables that an output object's annotated getters publish. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class TaskerOutputObject(val varPrefix: String)

/** A getter published as the task variable %prefix_name. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class TaskerOutputVariable(val name: String, val labelResId: Int, val htmlLabelResId: Int = 0)
