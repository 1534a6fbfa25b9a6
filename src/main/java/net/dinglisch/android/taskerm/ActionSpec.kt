package net.dinglisch.android.taskerm

/**
 * An action's definition: its code, name, category, and five values per argument (type, label,
 * spec, and two flags).
 */
class ActionSpec(val code: Int, val nameRes: Int, val category: Int, val level: Int, val key: String, vararg val args: Any)
