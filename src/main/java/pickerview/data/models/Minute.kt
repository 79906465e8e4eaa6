package pickerview.data.models

import org.joda.time.DateTime

/**
 * One selectable delivery moment.
 */
data class Minute(val dateTime: DateTime)
