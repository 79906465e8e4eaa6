package pickerview.data.models

import org.joda.time.DateTime
import org.joda.time.Interval

/**
 * One hour slice of a day (intervals is that slice) and the minutes offered in it.
 */
data class Hour(
    val dateTime: DateTime,
    val intervals: Interval,
    var minutes: MutableList<Minute> = mutableListOf()
)
