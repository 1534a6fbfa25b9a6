/*
 * AppBasic holds a package name; AppInfo adds the display label.
 */
package com.fenvolia.taskerm.util

open class AppBasic(val packageName: String)

class AppInfo(packageName: String, val label: String) : AppBasic(packageName)
