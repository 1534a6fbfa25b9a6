/*
 * Reads the app's preferences from the private "settings" file; each getter returns its default
 * when the key is unset.
 */
package com.fenvolia.taskerm.settings

import android.content.Context
import android.content.SharedPreferences

private fun prefs(context: Context): SharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE)

fun getAdbWifiPort(context: Context): Int = prefs(context).getInt("adb_wifi_port", 5555)

fun getLastSelectedProjectIndex(context: Context): Int = prefs(context).getInt("last_selected_project_index", 0)

fun shouldAskExportDescriptionOptions(context: Context): Boolean = prefs(context).getBoolean("ask_export_description_options", true)

/**
 * A stored 0 is read as no color, so the result is null both when the key is unset and when it
 * holds 0.
 */
fun getBackgroundColor(context: Context): Int? = prefs(context).getInt("background_color", 0).takeIf { it != 0 }

fun getDataShareUrl(context: Context): String = prefs(context).getString("data_share_url", null) ?: "https://share.example"
