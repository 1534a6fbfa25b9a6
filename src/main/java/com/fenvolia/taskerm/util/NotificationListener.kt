package com.fenvolia.taskerm.util

import android.service.notification.NotificationListenerService

/** The app's notification listener, which notification access (Permissions.getNotificationAccess) enables. */
class NotificationListener : NotificationListenerService()
