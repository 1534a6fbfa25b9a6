/*
 * Reads calendars and event titles from the CalendarContract provider. Each filter adds a clause
 * with ? placeholders, the clauses are joined with AND, and no filter at all means no selection.
 */
package net.dinglisch.android.taskerm

import android.content.ContentResolver
import android.provider.CalendarContract.Calendars
import android.provider.CalendarContract.Events

object MyCalendar {
    /** The calendars' names with their ids: calendarId -1 for all, only visible or writable ones when asked. */
    @JvmStatic
    fun getCalendars(resolver: ContentResolver, calendarId: Int, visibleOnly: Boolean, writableOnly: Boolean): Map<String, Long> {
        val where = ArrayList<String>()
        val args = ArrayList<String>()
        // For example, calendarId 3 with visibleOnly and writableOnly gives "_id = ? AND visible =
        // 1 AND calendar_access_level >= ?" with args ["3", "500"].
        if (calendarId != -1) {
            where.add("${Calendars._ID} = ?")
            args.add(calendarId.toString())
        }
        if (visibleOnly) where.add("${Calendars.VISIBLE} = 1")
        if (writableOnly) {
            where.add("${Calendars.CALENDAR_ACCESS_LEVEL} >= ?")
            args.add(Calendars.CAL_ACCESS_CONTRIBUTOR.toString())
        }
        // LinkedHashMap keeps the query's name order. A repeated display name keeps its first
        // position but takes the later row's id.
        val calendars = LinkedHashMap<String, Long>()
        resolver.query(
            Calendars.CONTENT_URI, arrayOf(Calendars._ID, Calendars.CALENDAR_DISPLAY_NAME), where.joinToString(" AND ").ifEmpty { null },
            args.toTypedArray(), Calendars.CALENDAR_DISPLAY_NAME
        )?.use { while (it.moveToNext()) calendars[it.getString(1)] = it.getLong(0) }
        return calendars
    }

    /** The distinct titles of the events, of the calendar with that name or of all when null. */
    @JvmStatic
    fun getTitleList(resolver: ContentResolver, calendar: String?): List<String> {
        val titles = ArrayList<String>()
        resolver.query(
            Events.CONTENT_URI, arrayOf(Events.TITLE), calendar?.let { "${Events.CALENDAR_DISPLAY_NAME} = ?" }, calendar?.let { arrayOf(it) },
            Events.TITLE
        )?.use { while (it.moveToNext()) it.getString(0)?.let(titles::add) }
        // The query sorts by title, and distinct keeps first occurrences, so the result stays
        // sorted.
        return titles.distinct()
    }
}
