package com.fenvolia.taskerm.helper

/** Edits an action's arguments in the screen that hosts it. */
open class ActionEditor
