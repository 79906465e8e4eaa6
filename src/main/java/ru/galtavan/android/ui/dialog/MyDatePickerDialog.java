package ru.galtavan.android.ui.dialog;

import android.app.Activity;
import android.app.DatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Birthday picker: dates are shown as day, month and year joined by a separator.
 */
public class MyDatePickerDialog {

    public static String format(Calendar calendar, String separator) {
        // Locale.US keeps Latin digits whatever the device locale is.
        return new SimpleDateFormat("dd" + separator + "MM" + separator + "yyyy", Locale.US).format(calendar.getTime());
    }

    /**
     * Opens on the date in currentText ("dd/MM/yyyy"), or defaultAge years ago when the text
     * doesn't parse; the user may pick a date from maxAge to minAge years ago.
     */
    public static void show(Activity activity, String currentText, int defaultAge, int maxAge, int minAge,
                            DatePickerDialog.OnDateSetListener listener) {
        Calendar date = Calendar.getInstance();
        try {
            SimpleDateFormat parser = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            // With strict parsing, "31/02/2000" fails instead of rolling over into March.
            parser.setLenient(false);
            // Null is parsed as empty text, which fails and falls back to defaultAge.
            date.setTime(parser.parse(currentText == null ? "" : currentText));
        } catch (ParseException e) {
            date.add(Calendar.YEAR, -defaultAge);
        }
        DatePickerDialog dialog = new DatePickerDialog(activity, listener,
                date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        Calendar bound = Calendar.getInstance();
        // The latest pickable date is minAge years ago, e.g. minAge 18 means nobody younger than
        // 18.
        bound.add(Calendar.YEAR, -minAge);
        dialog.getDatePicker().setMaxDate(bound.getTimeInMillis());
        bound = Calendar.getInstance();
        bound.add(Calendar.YEAR, -maxAge);
        dialog.getDatePicker().setMinDate(bound.getTimeInMillis());
        dialog.show();
    }
}
