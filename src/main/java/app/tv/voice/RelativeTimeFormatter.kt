package app.tv.voice

import android.content.Context
import android.text.format.DateUtils

/**
 * Times shown on pushed and recent cards, and the string timestamps that senders store.
 */
object RelativeTimeFormatter {

    /** The time relative to now, e.g. "5 minutes ago". */
    fun formatTimestamp(timestamp: Long, context: Context): String =
        DateUtils.getRelativeTimeSpanString(timestamp, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString()

    /** The number in the text, or 0 when it is null or not a number. */
    fun parseLongOrZero(value: String?): Long = value?.toLongOrNull() ?: 0L
}
