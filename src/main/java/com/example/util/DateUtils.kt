/*
 * Turns a UTC timestamp of the form yyyy-MM-ddTHH:mm:ss into a relative age label in Hindi, or
 * into an absolute local date once a week has passed. Both formatters are rebuilt on each access,
 * so no SimpleDateFormat instance is shared between threads.
 */
package com.example.util

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Converts raw ISO 8601 date strings to friendly Hindi/English time formats.
 */
object DateUtils {
    private val isoFormat get() = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

    private val displayFormat get() = SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault())

    fun formatFriendly(dateString: String?): String {
        if (dateString.isNullOrBlank()) return "हाल ही में (Recent)"
        return try {
            // parse reads from the start of the text, so trailing fractional seconds or an offset
            // are ignored and the time is taken as UTC.
            val date = isoFormat.parse(dateString) ?: return dateString
            val now = System.currentTimeMillis()
            val diffMs = now - date.time

            val diffMins = diffMs / (1000 * 60)
            val diffHours = diffMs / (1000 * 60 * 60)
            val diffDays = diffMs / (1000 * 60 * 60 * 24)

            // A timestamp in the future gives a negative difference and lands on the first branch.
            when {
                diffMins < 1 -> "अभी-अभी (Just now)"
                diffMins < 60 -> "$diffMins मिनट पहले"
                diffHours < 24 -> "$diffHours घंटे पहले"
                diffDays < 7 -> "$diffDays दिन पहले"
                else -> displayFormat.format(date)
            }
        } catch (e: Exception) {
            // Clean format fallback
            dateString.replace("T", " ")
        }
    }
}
