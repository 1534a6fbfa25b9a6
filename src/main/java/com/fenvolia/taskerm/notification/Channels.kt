package com.fenvolia.taskerm.notification

import android.app.NotificationChannel
import android.content.Context

class TaskerNotificationChannel(val id: String) {
    companion object {
        @JvmStatic
        fun getDefault(): TaskerNotificationChannel = TODO("gap")
    }
}

fun getNotificationChannels(context: Context, channelId: String?): List<NotificationChannel>? = TODO("gap")

fun deleteNotificationChannel(context: Context, channelId: String?): Unit = TODO("gap")
