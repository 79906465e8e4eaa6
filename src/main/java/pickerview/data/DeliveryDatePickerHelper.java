/*
 * Builds the cascading day, hour and minute wheel contents for choosing a delivery time. A Builder
 * supplies the opening and closing times, and only their hour and minute are read.
 * calculateTimeAntey takes the current clock time and adds a fixed lead time to now, to the
 * opening and to the closing. It then picks the earliest allowed start, lays out two consecutive
 * days from it, and derives the hour labels for each day and the minute labels for each hour. The
 * result is returned as a DeliveryDatePickerData and also stored in this helper's fields, which
 * each call overwrites.
 */
package pickerview.data;

import android.text.format.DateUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nonnull;

public class DeliveryDatePickerHelper {
    /**
     * Lead time in minutes added to the current, opening and closing times before any slot is
     * offered; being static, it is shared by all instances.
     */
    private static Integer WAIT_TIME_IN_MIN = 60;
    /**
     * Step in minutes used both to round times up and to space the minute labels, so a step of 5
     * gives minute labels 00, 05 and so on up to 55.
     */
    private static Integer COMMON_MIN_INTERVAL = 5;

    private Calendar openTime;
    private Calendar closeTime;
    private Calendar currentTime;

    private List<String> itemsDays;
    private List<List<String>> itemHours;
    private List<List<List<String>>> itemMinutes;
    private DeliveryDatePickerData deliveryDatePickerData;
    /**
     * The two day calendars from the most recent calculation: index 0 is the start, and index 1 is
     * exactly 86400 seconds later.
     */
    private List<Calendar> daysDateArray;
    /**
     * Every minute list from the last calculation appended in order: all minutes, then the
     * start-hour, opening-hour and closing-hour subsets.
     */
    private List<String> itemAllMinutes;
    public static final String TAG = "DeliveryDPH";
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("d/MM/yy");
    DateConstant dateConstant;

    private DeliveryDatePickerHelper(Builder builder) {
        openTime = builder.openTime;
        closeTime = builder.closeTime;
        currentTime = builder.currentTime;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Requires openTime and closeTime to be set through the Builder, because their fields are read
     * without null checks.
     */
    public DeliveryDatePickerData calculateTimeAntey() {
        Calendar calNowPlus = Calendar.getInstance();
        Calendar calOpenPlus = Calendar.getInstance();
        Calendar calClosePlus = Calendar.getInstance();
        // Copies the current instant, so the opening and closing calendars keep today's date and
        // only their hour and minute are replaced below.
        calOpenPlus.setTime(calNowPlus.getTime());
        calClosePlus.setTime(calNowPlus.getTime());
        // now plus waiting time, rounded up to the minute interval
        calNowPlus.add(Calendar.MINUTE, WAIT_TIME_IN_MIN);
        // Rounds up to a multiple of the interval. Now 10:07 plus 60 minutes gives 11:07, and (7 +
        // 4) / 5 * 5 = 10 gives 11:10. A minute of 57 yields 60, which the lenient Calendar rolls
        // into the next hour at :00.
        calNowPlus.set(
                Calendar.MINUTE,
                ((calNowPlus.get(Calendar.MINUTE) + COMMON_MIN_INTERVAL - 1) / COMMON_MIN_INTERVAL) * COMMON_MIN_INTERVAL
        );
        // opening time plus waiting time, rounded up to the minute interval
        calOpenPlus.set(Calendar.HOUR_OF_DAY, openTime.get(Calendar.HOUR_OF_DAY));
        calOpenPlus.set(Calendar.MINUTE, openTime.get(Calendar.MINUTE));
        calOpenPlus.add(Calendar.MINUTE, WAIT_TIME_IN_MIN);
        calOpenPlus.set(
                Calendar.MINUTE,
                ((calOpenPlus.get(Calendar.MINUTE) + COMMON_MIN_INTERVAL - 1) / COMMON_MIN_INTERVAL) * COMMON_MIN_INTERVAL
        );
        // closing time plus waiting time
        calClosePlus.set(Calendar.HOUR_OF_DAY, closeTime.get(Calendar.HOUR_OF_DAY));
        calClosePlus.set(Calendar.MINUTE, closeTime.get(Calendar.MINUTE));
        // The closing time is shifted by the lead time but not rounded, so 21:00 becomes 22:00 and
        // 21:03 becomes 22:03.
        calClosePlus.add(Calendar.MINUTE, WAIT_TIME_IN_MIN);

        Date dateNow = calNowPlus.getTime();
        Date dateOpen = calOpenPlus.getTime();
        Date dateClose = calClosePlus.getTime();

        Date startDate;

        // Hours alone decide the layout: a closing hour at or after the opening hour means the
        // window lies within one day; otherwise it runs past midnight.
        if (closeTime.get(Calendar.HOUR_OF_DAY) >= openTime.get(Calendar.HOUR_OF_DAY)) {
            if (dateNow.before(dateOpen)) {
                startDate = dateOpen;
            } else if (dateNow.after(dateClose)) {
                calOpenPlus.add(Calendar.DAY_OF_YEAR, 1);
                calClosePlus.add(Calendar.DAY_OF_YEAR, 1);
                dateOpen = calOpenPlus.getTime();
                dateClose = calClosePlus.getTime();
                startDate = dateOpen;
            } else {
                startDate = dateNow;
            }
        } else {
            // In an overnight window, today's adjusted closing comes before today's adjusted
            // opening. Only a time between the two falls in the closed gap and starts at the
            // opening; any other time starts at now.
            if (dateNow.after(dateClose) && dateNow.before(dateOpen)) {
                startDate = dateOpen;
            } else {
                startDate = dateNow;
            }
        }
        calNowPlus.setTime(dateNow);
        calOpenPlus.setTime(dateOpen);
        calClosePlus.setTime(dateClose);

        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(startDate);

        List<Calendar> daysDateArray = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            Calendar tempCal = Calendar.getInstance();
            tempCal.setTime(startDate);
            int day = i * 86400;
            tempCal.add(Calendar.SECOND, day);
            daysDateArray.add(tempCal);
        }
        this.daysDateArray = daysDateArray;
        List<String> days = new ArrayList<>();
        for (int j = 0; j < daysDateArray.size(); j++) {
            Calendar day = daysDateArray.get(j);
            // Today and tomorrow get fixed text labels. The day after tomorrow, which appears when
            // the start is tomorrow's opening, is formatted with DATE_FORMAT.
            if (isToday(day.getTime())) {
                days.add("Сегодня");
            } else if (isTomorrow(day.getTime())) {
                days.add("Завтра");
            } else {
                days.add(DATE_FORMAT.format(day.getTime()));
            }
        }
        this.itemsDays = days;

        Log.d(TAG, "calculateTime: ");

        List<List<String>> hours = new ArrayList<>();

        for (int i = 0; i < daysDateArray.size(); i++) {
            List<String> h = new ArrayList<>();
            Calendar day = daysDateArray.get(i);
            // When the window ends after it opens, today's hours begin at the start hour and other
            // days at the adjusted opening hour, running up to the adjusted closing hour
            // inclusive. With opening 9:00, closing 21:00 and now 14:03, the start is 15:05, so
            // today lists 15 to 22 and tomorrow lists 10 to 22.
            if (dateClose.after(dateOpen)) {
                Log.d(TAG, "calculateTime: close>open");
                int min = isToday(day.getTime()) ? startCalendar.get(Calendar.HOUR_OF_DAY) : calOpenPlus.get(Calendar.HOUR_OF_DAY);
                int max = calClosePlus.get(Calendar.HOUR_OF_DAY);
                // The closing hour falls below the first hour when the adjusted closing has
                // wrapped past midnight: 23:30 plus 60 minutes gives hour 0. Hours then run to 23,
                // and a day other than today also gets the wrapped closing hour placed first.
                if (max < min) {
                    if (!isToday(day.getTime())) {
                        String value = formatHour(max);
                        h.add(value);
                    }
                    max = 24;
                }
                for (int indexMin = min; indexMin <= Math.min(max, 23); indexMin++) {
                    String value = formatHour(indexMin);
                    h.add(value);
                }
            } else {
                Log.d(TAG, "calculateTime: open>close");
                // For an overnight window today: once now is past the adjusted closing, only the
                // evening part remains, from now or the opening hour up to 23. Otherwise the early
                // part, from now to the closing hour, is listed before the opening hour through
                // 23.
                if (isToday(day.getTime())) {
                    if (dateNow.after(dateClose)) {
                        int min = dateNow.after(dateOpen) ? calNowPlus.get(Calendar.HOUR_OF_DAY) : calOpenPlus.get(Calendar.HOUR_OF_DAY);
                        int max = 24;
                        for (int indexMin = min; indexMin < max; indexMin++) {
                            String value = formatHour(indexMin);
                            h.add(value);
                        }
                    } else {
                        int min = calNowPlus.get(Calendar.HOUR_OF_DAY);
                        int max = calClosePlus.get(Calendar.HOUR_OF_DAY);
                        for (int indexMin = min; indexMin <= max; indexMin++) {
                            String value = formatHour(indexMin);
                            h.add(value);
                        }
                        min = calOpenPlus.get(Calendar.HOUR_OF_DAY);
                        max = 24;
                        for (int indexMin = min; indexMin < max; indexMin++) {
                            String value = formatHour(indexMin);
                            h.add(value);
                        }
                    }
                } else {
                    // Any day other than today gets the full overnight layout: hour 0 through the
                    // adjusted closing hour, then the adjusted opening hour through 23.
                    int min = 0;
                    int max = calClosePlus.get(Calendar.HOUR_OF_DAY);
                    for (int indexMin = min; indexMin <= max; indexMin++) {
                        String value = formatHour(indexMin);
                        h.add(value);
                    }
                    min = calOpenPlus.get(Calendar.HOUR_OF_DAY);
                    max = 24;
                    for (int indexMin = min; indexMin < max; indexMin++) {
                        String value = formatHour(indexMin);
                        h.add(value);
                    }
                }
            }
            hours.add(h);
        }
        itemHours = hours;
        List<Integer> commonMinutes = generateCommonMinutes();

        // The start hour keeps minutes at or after the start's minute, the opening hour keeps
        // those at or after its own minute, and the closing hour keeps those at or before its
        // minute. A start of 15:05 keeps 05 to 55, and a closing of 22:00 keeps only 00.
        Integer boundMinute = startCalendar.get(Calendar.MINUTE) % 60;

        List<String> nowMinutes = new ArrayList<>();

        for (Integer commonMinute : commonMinutes) {
            if (commonMinute >= boundMinute) {
                String value = formatMinute(commonMinute);
                nowMinutes.add(value);
            }
        }

        boundMinute = calOpenPlus.get(Calendar.MINUTE) % 60;

        List<String> openMinutes = new ArrayList<>();

        for (Integer commonMinute : commonMinutes) {
            if (commonMinute >= boundMinute) {
                String value = formatMinute(commonMinute);
                openMinutes.add(value);
            }
        }

        boundMinute = calClosePlus.get(Calendar.MINUTE) % 60;

        List<String> closeMinutes = new ArrayList<>();

        for (Integer commonMinute : commonMinutes) {
            if (commonMinute <= boundMinute) {
                String value = formatMinute(commonMinute);
                closeMinutes.add(value);
            }
        }

        List<String> allMinutes = new ArrayList<>();

        for (Integer commonMinute : commonMinutes) {
            String value = formatMinute(commonMinute);
            allMinutes.add(value);
        }
        itemAllMinutes = new ArrayList<>();
        itemAllMinutes.addAll(allMinutes);
        itemAllMinutes.addAll(nowMinutes);
        itemAllMinutes.addAll(openMinutes);
        itemAllMinutes.addAll(closeMinutes);

        List<List<List<String>>> minutes = new ArrayList<>();

        for (int i = 0; i < itemsDays.size(); i++) {
            List<List<String>> dayMinutes = new ArrayList<>();

            List<String> dayHours = itemHours.get(i);
            for (int j = 0; j < dayHours.size(); j++) {
                Log.d(TAG, "calculateTime: " + i + " " + j + " " + itemHours.size() + " " + dayHours.size());
                String hour = dayHours.get(j);
                // The first hour of the first day takes the start-bounded minutes. Other hours are
                // matched by number against the adjusted opening and closing hours, and the rest
                // get all minutes. One list object is shared by many hours, so changing it changes
                // every hour that uses it.
                if (i == 0 && j == 0) {
                    dayMinutes.add(nowMinutes);
                } else if (Integer.parseInt(hour) == calOpenPlus.get(Calendar.HOUR_OF_DAY)) {
                    dayMinutes.add(openMinutes);
                } else if (Integer.parseInt(hour) == calClosePlus.get(Calendar.HOUR_OF_DAY)) {
                    dayMinutes.add(closeMinutes);
                } else {
                    dayMinutes.add(allMinutes);
                }
            }
            minutes.add(dayMinutes);
        }
        itemMinutes = minutes;

        return new DeliveryDatePickerData(itemsDays, itemHours, itemMinutes, startCalendar);
    }

    /**
     * Counts up from 0 in steps of the interval while below 59, so an interval of 5 gives 12
     * values, 0 to 55.
     */
    private List<Integer> generateCommonMinutes() {
        List<Integer> result = new ArrayList<Integer>();
        int MIN_VALUE = 0;
        int MAX_VALUE = 59; // max of the range of possible values
        int PERIOD = COMMON_MIN_INTERVAL;
        for (int index = MIN_VALUE; index < MAX_VALUE; index += PERIOD) {
            result.add(index);
        }

        return result;
    }

    /**
     * Zero-pads to two digits, so 7 becomes "07"; these strings are parsed back to numbers when
     * hours are matched to minute lists.
     */
    private String formatHour(int hour) {
        // NOTE: forcing a fixed locale to avoid non-latin number formatting (such as arabic numerals)
        return String.format(new Locale("RU"), "%02d", hour);
    }

    private String formatMinute(int minute) {
        // NOTE: forcing a fixed locale to avoid non-latin number formatting (such as arabic numerals)
        return String.format(new Locale("RU"), "%02d", minute);
    }

    /**
     * Moves the time back one day in milliseconds and asks DateUtils.isToday about the result, so
     * it is true when the given time falls on the day after the device's current date.
     */
    public static boolean isTomorrow(Date actualTime) {
        final Date tomorrow = new Date(actualTime.getTime() - DateUtils.DAY_IN_MILLIS);
        return DateUtils.isToday(tomorrow.getTime());
    }

    public static boolean isToday(Date actualTime) {
        return DateUtils.isToday(actualTime.getTime());
    }

    /**
     * Collects the opening, closing and current calendars; build passes the three references into
     * a new helper.
     */
    public static final class Builder {
        private Calendar openTime;
        private Calendar closeTime;
        private Calendar currentTime;
        private List<Integer> daysDateArray;

        private Builder() {
        }

        @Nonnull
        public Builder withOpenTime(@Nonnull Calendar openTime) {
            this.openTime = openTime;
            return this;
        }

        @Nonnull
        public Builder withCloseTime(@Nonnull Calendar closeTime) {
            this.closeTime = closeTime;
            return this;
        }

        @Nonnull
        public Builder withCurrentTime(@Nonnull Calendar currentTime) {
            this.currentTime = currentTime;
            return this;
        }

        @Nonnull
        public DeliveryDatePickerHelper build() {
            return new DeliveryDatePickerHelper(this);
        }
    }
}
