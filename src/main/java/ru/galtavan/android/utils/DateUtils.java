package ru.galtavan.android.utils;

import java.util.Date;

public class DateUtils {

    /**
     * True when test lies between start and end, both ends included.
     */
    public static boolean isWithinRange(Date test, Date start, Date end) {
        return !test.before(start) && !test.after(end);
    }
}
