/*
 * Supplies the default calendar and time zone, and finds the bounds of a Joda day in the value's
 * own zone.
 */
package pickerview.data

import org.joda.time.DateTime
import java.util.Calendar
import java.util.TimeZone

class DateConstant {
    fun getCalendar(): Calendar {
        return Calendar.getInstance()
    }

    fun getTimeZone(): TimeZone {
        return TimeZone.getDefault()
    }

    /**
     * Начало дня (00:00:00)
     */
    fun startOfDay(dateTime: DateTime): DateTime {
        return dateTime.withTimeAtStartOfDay()
    }


    /**
     * Конец дня (23:59:59, миллисекунды = 0)
     */
    fun endOfDay(dateTime: DateTime): DateTime {
        // Adding one second to this result reaches the next midnight, which the picker helper
        // relies on.
        return dateTime.withTime(23, 59, 59, 0)
    }
}
