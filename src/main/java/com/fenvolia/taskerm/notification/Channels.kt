package com.fenvolia.taskerm.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context

/** The app's own notification channel. */
class TaskerNotificationChannel(val id: String) {
    companion object {
        @JvmStatic
        fun getDefault(): TaskerNotificationChannel = TaskerNotificationChannel("default")
    }
}

/** The app's channels other than channelId (the app's own, which the user didn't create); null without a NotificationManager. */
fun getNotificationChannels(context: Context, channelId: String?): List<NotificationChannel>? =
    context.getSystemService(NotificationManager::class.java)?.notificationChannels?.filter { it.id != channelId }

fun deleteNotificationChannel(context: Context, channelId: String?) {
    if (channelId != null) context.getSystemService(NotificationManager::class.java)?.deleteNotificationChannel(channelId)
}
