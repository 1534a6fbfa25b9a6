/*
 * Editor for the ADB Wifi action, holding its edit screen and action.
 */
package com.fenvolia.taskerm.action.system

import com.fenvolia.taskerm.helper.ActionEditor
import net.dinglisch.android.taskerm.ActionEdit

class AdbWifiEditor(val actionEdit: ActionEdit, val action: AdbWifiAction) : ActionEditor()
