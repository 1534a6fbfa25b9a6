package com.fenvolia.taskerm.reminder

import android.content.Context
import com.fenvolia.taskerm.util.TextGetter
import io.reactivex.Single

/**
 * Once an answer stops reminding, the key's text is flagged in the preferences and later calls
 * give getDefault() without showing anything.
 */
fun <T : Any> showIfNotStoppedReminding(
    context: Context,
    key: TextGetter,
    getDefault: () -> T,
    stopsReminding: (T) -> Boolean,
    show: () -> Single<T>
): Single<T> {
    val prefs = context.getSharedPreferences("reminders", Context.MODE_PRIVATE)
    val name = key.get()
    if (prefs.getBoolean(name, false)) return Single.just(getDefault())
    return show().doOnSuccess { if (stopsReminding(it)) prefs.edit().putBoolean(name, true).apply() }
}
