package com.fenvolia.taskerm.inputoutput

/** The prefix of the task variables that an output object's annotated getters publish. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class TaskerOutputObject(val varPrefix: String)

/** A getter published as the task variable %prefix_name. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class TaskerOutputVariable(val name: String, val labelResId: Int, val htmlLabelResId: Int = 0)

/** The task variables an output object publishes: %prefix_name for each annotated getter, read now. */
fun getOutputVariables(output: Any): Map<String, String?> {
    val prefix = output.javaClass.getAnnotation(TaskerOutputObject::class.java)?.varPrefix ?: return emptyMap()
    return output.javaClass.methods.mapNotNull { getter ->
        getter.getAnnotation(TaskerOutputVariable::class.java)?.let { "%${prefix}_${it.name}" to getter.invoke(output)?.toString() }
    }.toMap()
}
