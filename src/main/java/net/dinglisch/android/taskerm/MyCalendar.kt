package net.dinglisch.android.taskerm

import android.content.ContentResolver

object MyCalendar {
    @JvmStatic
    fun getCalendars(resolver: ContentResolver, accountId: Int, visibleOnly: Boolean, writableOnly: Boolean): Map<String, Long> = TODO("gap")

    @JvmStatic
    fun getTitleList(resolver: ContentResolver, calendar: String?): List<String> = TODO("gap")
}
