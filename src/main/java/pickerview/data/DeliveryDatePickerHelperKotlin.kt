/*
 * Builds a three-level delivery time picker (days, hours and minutes) from a daily work window and
 * the current time. initParams must run first: it puts the window bounds on the current date,
 * aligns them to the minute step and fixes the earliest slot. createData lists the first day,
 * which is the rest of today or tomorrow once today's window is over, plus countDays further days.
 * It then cuts each day's work intervals into clock hours and each hour into step marks.
 * getDatePickerData flattens that tree into parallel string lists.
 */
package pickerview.data

import android.util.Log
import org.joda.time.DateTime
import org.joda.time.DateTimeFieldType
import org.joda.time.Interval
import org.joda.time.LocalDate
import pickerview.data.models.Day
import pickerview.data.models.Hour
import pickerview.data.models.Minute
import java.util.Locale

class DeliveryDatePickerHelperKotlin {
    private var startTime: DateTime = DateTime()
    private var endTime: DateTime = DateTime()

    private var currentTime: DateTime = DateTime()

    private var nearestDeliveryDate: DateTime = DateTime()

    /**
     * Lead time added to the bounds and to the current time in initParams. At 0, the earliest slot
     * is the current time aligned to the step.
     */
    private var deliveryTimeMinutes = 0
    /**
     * Spacing of minute marks and the grid firstStep aligns to. It must be nonzero, since
     * firstStep takes minutes modulo it.
     */
    private var stepMinutes = 5

    /**
     * Number of days after the first, so getDays returns countDays + 1 days.
     */
    private var countDays = 2

    private var dateConstant: DateConstant = DateConstant()

    fun initParams(
        startTime: DateTime,
        endTime: DateTime, currentTime: DateTime
    ) {
        // Only the hour and minute of the bounds are used later, since getWorkTimeExact places
        // them on each listed day.
        val newStartTime = startTime.plusMinutes(deliveryTimeMinutes).withMillisOfSecond(0)
            .withYear(currentTime.get(DateTimeFieldType.year()))
            .withMonthOfYear(currentTime.get(DateTimeFieldType.monthOfYear()))
            .withDayOfMonth(currentTime.get(DateTimeFieldType.dayOfMonth()))
        val newEndTime = endTime.plusMinutes(deliveryTimeMinutes).withMillisOfSecond(0)
            .withYear(currentTime.get(DateTimeFieldType.year()))
            .withMonthOfYear(currentTime.get(DateTimeFieldType.monthOfYear()))
            .withDayOfMonth(currentTime.get(DateTimeFieldType.dayOfMonth()))
        val newCurrentTime = currentTime.plusMinutes(deliveryTimeMinutes).withMillisOfSecond(0)

        this.startTime = firstStep(newStartTime)
        this.endTime = firstStep(newEndTime)

        this.currentTime = currentTime
        // Earliest offered slot. getDays starts from the day that contains it.
        this.nearestDeliveryDate = firstStep(newCurrentTime)

    }

    /**
     * Call initParams before this. Otherwise the bounds are the unaligned instants taken when this
     * helper was created.
     */
    fun createData(): MutableList<Day> {

        val days = getDays()
        for (i in days.indices) {

            // Hours come first because each hour's minute marks are built from that hour's own
            // interval.
            days[i].hours = getHours(days[i])

            for (j in 0..days[i].hours.size - 1) {
                days[i].hours[j].minutes = getMinutes(days[i].hours[j].intervals)
            }
        }

        return days
    }

    private fun getHours(day: Day): MutableList<Hour> {
        val hours = mutableListOf<Hour>()

        // Each interval is cut at clock hours, so the first and last pieces may be partial. For
        // example, [15:15, 21:30] gives [15:15,16:00], [16:00,17:00] ... [20:00,21:00], and then
        // [21:00,21:30].
        for (interval in day.intervals) {
            var start = interval.start
            // Caps the first piece at the interval end, so [15:15, 15:40] yields a single hour.
            var next = if (startOfNextHour(start).isBefore(interval.end)) {
                startOfNextHour(start)
            } else {
                interval.end
            }

            while (start.isBefore(interval.end)) {
                val hourInterval = Interval(start, next)
                hours.add(Hour(start, hourInterval))
                start = startOfNextHour(start)
                // When the next full hour would pass the end, the leftover partial piece is added
                // once and the loop stops. If start already equals the end, nothing more is added.
                if (startOfNextHour(next) <= interval.end) {
                    next = startOfNextHour(next)
                } else if (start.isBefore(interval.end)) {
                    val lastHourInterval = Interval(start, interval.end)
                    hours.add(Hour(start, lastHourInterval))
                    break
                }

            }

        }
        return hours
    }

    /**
     * The first mark is always added, and later ones only while strictly before the end. So
     * [15:15, 16:00] gives 15:15, 15:20 ... 15:55, never 16:00.
     */
    private fun getMinutes(hour: Interval): MutableList<Minute> {
        val minutes = mutableListOf<Minute>()
        val start = firstStep(hour.start)
        minutes.add(Minute(start))
        var next = next(start)
        while (next.isBefore(hour.end)) {
            minutes.add(Minute(next))
            next = next(next)
        }
        return minutes
    }

    private fun getDays(): MutableList<Day> {
        val days = mutableListOf<Day>()
        val workTime = getWorkTime(nearestDeliveryDate)
        // The first day is keyed by its first interval's start rather than midnight. startOfNext
        // still reaches the following midnight from there.
        var start = workTime.first().start
        days.add(Day(start, workTime))
        for (i in 0..countDays - 1) {
            start = startOfNext(start)
            // Later days use the full work window, with no cut at the current time.
            val all = getWorkTimeExact(start)
            days.add(Day(start, all))
        }
        return days
    }

    private fun getTimeToEnd(day: DateTime): Interval {
        val end = dateConstant.endOfDay(day)
        return Interval(day, end)
    }

    /**
     * Keeps the millis. From 23:xx it rolls to 00:00 of the next day.
     */
    private fun startOfNextHour(hour: DateTime): DateTime {

        return hour.plusHours(1)
            .withMinuteOfHour(0)
            .withSecondOfMinute(0)

    }

    private fun startOfNext(day: DateTime): DateTime {
        val endOfDay = dateConstant.endOfDay(day)
        return endOfDay.plusSeconds(1)
    }

    private fun next(step: DateTime): DateTime {
        return step.plusMinutes(stepMinutes)
    }

    /**
     * Three cases are handled. Bounds 09:00–21:00 give one interval, and 20:00–02:00 gives [00:00,
     * 02:00] and [20:00, 23:59:59]. Equal bounds give the whole day.
     */
    private fun getWorkTimeExact(dateTime: DateTime): MutableList<Interval> {
        val startTime = startTime
        val endTime = endTime

        val hours = startTime.hourOfDay
        val minutes = startTime.minuteOfHour
        val endhours = endTime.hourOfDay
        val endminutes = endTime.minuteOfHour

        var start = dateTime.withHourOfDay(hours)
            .withMinuteOfHour(minutes)
            .withSecondOfMinute(0)

        var end = dateTime.withHourOfDay(endhours)
            .withMinuteOfHour(endminutes)
            .withSecondOfMinute(0)

        val intervals = mutableListOf<Interval>()

        if (start.isBefore(end)) {
            val interval = Interval(start, end)
            intervals.add(interval)
        } else if (start.isAfter(end)) {
            // Рабочее время переходит через полночь
            var interval = Interval(dateConstant.startOfDay(dateTime), end)
            intervals.add(interval)
            interval = Interval(start, dateConstant.endOfDay(dateTime))
            intervals.add(interval)
        } else if (start == end) {
            val interval = Interval(dateConstant.startOfDay(dateTime), dateConstant.endOfDay(dateTime))
            intervals.add(interval)
        }
        return intervals
    }

    private fun getWorkTime(date: DateTime): MutableList<Interval> {
        var workTime = getWorkTimeExact(date)
        var timeToEnd = getTimeToEnd(date)
        // Intervals with no overlap yield null and are dropped. With a 09:00–21:00 window at
        // 15:15, the result is [15:15, 21:00].
        workTime = workTime.map { timeToEnd.overlap(it) }
            .filterNotNull()
            .toMutableList()
        // Nothing is left today, so the next day's full window is used and the first listed day
        // becomes tomorrow.
        if (workTime.isEmpty()) {
            workTime = startOfNext(date)
                .run { getWorkTimeExact(this) }
        }
        return workTime
    }

    /**
     * Rounds up to a multiple of stepMinutes and drops the seconds. So 10:07:30 becomes 10:10:00,
     * and 10:05:40, already on the grid, becomes 10:05:00.
     */
    private fun firstStep(dateTime: DateTime): DateTime {
        val minutes = dateTime.withMillisOfSecond(0).get(DateTimeFieldType.minuteOfHour())
        val seconds = dateTime.withMillisOfSecond(0).get(DateTimeFieldType.secondOfMinute())
        val res: Int
        if ((minutes) % stepMinutes != 0) {

            res = stepMinutes - minutes % stepMinutes
        } else {
            res = 0
        }
        Log.d("TEST33", res.toString())
        return dateTime.plusMinutes(res).plusSeconds(-seconds)
    }

    fun getDatePickerData(): DeliveryDatePickerData {
        val days: MutableList<Day> = createData()

        println(days)
        var itemsDays = mutableListOf<String>()
        var itemHours = mutableListOf<MutableList<String>>()
        var itemMinutes = mutableListOf<MutableList<MutableList<String>>>()
        days.forEach { day ->
            var hrs = mutableListOf<String>()
            var minutes = mutableListOf<MutableList<String>>()
            day.hours.forEach { hour ->
                run {
                    val chunk = mutableListOf<String>()
                    hour.minutes.forEach {
                        // Only the minute is shown; the enclosing hour supplies the hour label.
                        chunk.add(it.dateTime.toString("mm"))
                    }
                    minutes.add(chunk)

                    hrs.add(hour.dateTime.toString("HH"))
                }


            }

            itemHours.add(hrs)
            itemMinutes.add(minutes)

            // The labels compare against the system clock's date, not the stored current time.
            if (isToday(day.dateTime)) {
                itemsDays.add("Сегодня")
            } else if (isTomorrow(day.dateTime)) {
                itemsDays.add("Завтра")
            } else {
                itemsDays.add(
                    day.dateTime.toString("d/MM/yy")
                )
            }
        }
        return DeliveryDatePickerData().apply {
            // The start date is the first offered day (tomorrow once today's work time is over):
            // the picker adds the chosen day's index to it.
            this.startDate = days.first().dateTime.toCalendar(Locale("RU"))
            this.itemMinutes = itemMinutes
            this.itemHours = itemHours
            this.itemsDays = itemsDays
        }
    }

    fun isToday(time: DateTime): Boolean {
        return (LocalDate.now().compareTo(LocalDate(time)) == 0)
    }

    fun isTomorrow(time: DateTime): Boolean {
        return (LocalDate.now().plusDays(1).compareTo(LocalDate(time)) == 0)
    }

}
