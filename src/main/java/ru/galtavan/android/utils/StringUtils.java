/*
 * Static helpers for formatting numbers and prices, null-tolerant string handling, text
 * highlighting, hashing, phones and booleans. The first static block builds a DecimalFormat with a
 * space as the grouping separator, plus a hex digit table. The second static block loads the
 * native library behind getNativeKey. A failure to load that library fails initialization of the
 * whole class, so no helper here is usable without it. getHash joins its input with the native
 * key, hashes the result with SHA-256, and returns Base64 of the lowercase hex digest.
 */
package ru.galtavan.android.utils;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.util.Patterns;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class StringUtils {

    private static final DecimalFormat df;
    private static final char[] HEX_ARRAY;

    static {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        symbols.setGroupingSeparator(' ');

        df = new DecimalFormat("###,###", symbols);
        HEX_ARRAY = "0123456789abcdef".toCharArray();
    }




    /**
     * Picks the number of decimals by magnitude. Below 0.001 it uses four places, below 0.01
     * three, below 0.1 two; otherwise one place for a fractional value and none for a whole one.
     * Examples: 0.005 gives 0.005, 2.5 gives 2.5, 3.0 gives 3. Negative values always take the
     * first branch. String.format uses the default locale, so the decimal separator can be a
     * comma.
     */
    public static String formatDouble(double price){

        if (price<0.001)
            return String.format("%.4f",price);

        if (price<0.01)
            return String.format("%.3f",price);

        if (price<0.1)
            return String.format("%.2f",price);

        if (price % 1 != 0)
            return String.format("%.1f",price);

        return String.format("%.0f",price);
    }

    /**
     * Trims and lowercases the whole string, then uppercases only the first character: "  hELLO
     * World " becomes "Hello world". Null and blank input come back unchanged and untrimmed.
     */
    public static String capitalizeString(String string) {
        if(string == null || string.trim().isEmpty()) return string;
        char[] chars = string.trim().toLowerCase().toCharArray();

        chars[0] = Character.toUpperCase(chars[0]);


        return String.valueOf(chars);
    }

    /**
     * Appends the separator after every non-null item, including the last one. For example,
     * concat(",", "a", null, "b") gives "a,b,". A null array gives an empty string.
     */
    public static String concat(String to, String... from) {
        if(from != null) {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < from.length; i++) {
                if (from[i] != null) {
                    b.append(from[i]).append(to);
                }
            }
            return b.toString();
        }else return "";
    }

    /**
     * The ###,### pattern groups thousands with the space separator and rounds away the fraction,
     * so 1234567.4 gives "1 234 567". The replace then turns any comma into a point.
     */
    public static String formatAmount(double price){
        String s =String.format("%s", df.format(price));
        return s.replace(",", ".");
    }

    public static boolean isValidEmail(String email){
        return !TextUtils.isEmpty(email)  && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }


    /**
     * Returns null for a null object or for one whose toString is empty; otherwise returns the
     * toString text.
     */
    public static String getText(Object object) {
        if(object == null){
            return null;
        }else return !TextUtils.isEmpty(object.toString()) ? object.toString() : null;
    }


    /**
     * Same 31-multiplier polynomial as String.hashCode, with int overflow wrapping silently. A
     * null s throws.
     */
    public static int hash(String s) {
        int h = 0;
        for (int i = 0; i < s.length(); i++) {
            h = 31 * h + s.charAt(i);
        }
        return h;
    }

    /**
     * Same scheme computed in a long, starting from a fixed non-zero value instead of 0, so the
     * empty string maps to that starting value.
     */
    public static long longHash(String s) {
        int len = s.length();
        char c[] = s.toCharArray();
        long h = 98764321261L;
        for (int i = 0; i < len; i++) {
            h = 31 * h + (int) c[i];
        }
        return h;
    }

    /**
     * Null or blank input gives 0. Other text is parsed without trimming, so " 5" throws
     * NumberFormatException.
     */
    public static int parseInt(String s) {
        return (s == null || s.trim().length() == 0) ? 0 : Integer.parseInt(s);
    }

    /**
     * Also treats the literal text "null" as empty, which is what concatenating a null reference
     * produces.
     */
    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text) || text.toString().equals("null");
    }


    /**
     * Styles only the first case-insensitive match of textToBold in text. A missing match or a
     * blank textToBold returns the text unstyled, and bold false with color -1 adds no span even
     * on a match. Example: in "Hello World" with textToBold "world", indices 6 to 11 get the
     * spans.
     */
    public static SpannableStringBuilder makeSectionOfTextBold(String text, String textToBold, int color, boolean bold) {
        SpannableStringBuilder builder = new SpannableStringBuilder();

        if (textToBold.length() > 0 && !textToBold.trim().equals("")) {
            String lowerText = text.toLowerCase();
            String lowerTextToBold = textToBold.toLowerCase();
            //find the start index of textToBold.
            int startingIndex = lowerText.indexOf(lowerTextToBold);
            //find the endingIndex of textToBold
            int endingIndex = startingIndex + lowerTextToBold.length();

            //for safety
            if (startingIndex < 0 || endingIndex < 0) {
                return builder.append(text);
            } else if (startingIndex >= 0 && endingIndex >= 0) {
                builder.append(text);
                if (bold)
                    builder.setSpan(new StyleSpan(Typeface.BOLD), startingIndex, endingIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (color != -1)
                    builder.setSpan(new ForegroundColorSpan(color), startingIndex, endingIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            return builder.append(text);
        }

        return builder;
    }



    /**
     * Truncates toward zero through intValue: 2.9 gives "2" and -2.9 gives "-2". A null val
     * throws.
     */
    public static String DoubleToStringAsInt(Double val){
        return String.valueOf(val.intValue());
    }

    static {
        System.loadLibrary("native-lib");
    }
    /**
     * Implemented in the native-lib library loaded just above; getHash appends its value to the
     * text before hashing.
     */
    public static native String getNativeKey();


    public static String s(String s) {
        if(s == null) return "";
        else return s;
    }

    private static byte[] getSHA(String input) throws NoSuchAlgorithmException
    {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        return md.digest(input.getBytes(StandardCharsets.UTF_8));
    }

    private static String toBase64(byte[] hash)
    {
        return Base64.encodeToString(hash, Base64.DEFAULT);
    }

    /**
     * Each byte becomes two lowercase hex characters, high nibble first, so 0x3F gives "3f" and
     * the output is twice the input length.
     */
    private static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_ARRAY[v >>> 4];
            hexChars[j * 2 + 1] = HEX_ARRAY[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Steps: input plus native key, then SHA-256, then a 64-character hex string, then Base64 of
     * that hex text's bytes, with the line breaks from Base64.DEFAULT removed. Returns null if
     * SHA-256 is unavailable.
     */
    public static String getHash(String txt)
    {

        String nativeKey = getNativeKey();
        try
        {
            byte[] res = getSHA(txt + nativeKey);
            String hash = toBase64(bytesToHex(res).getBytes());
            return hash.replace("\n","");
        }
        catch (NoSuchAlgorithmException ex )
        {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Prefixes "8 " when the number starts with an opening parenthesis, so "(123) 456" gives "8
     * (123) 456". Other input is returned as is, and a null phone throws.
     */
    public static String formatPhone(String phone) {
        if(!phone.isEmpty()){
            if(phone.charAt(0) == '(')
                return "8 "+phone;
        }
        return phone;
    }

    public static String convertBooleanToTrueOrFalse(boolean value) {
        if(value)
            return "True";
        else return "False";
    }

    /**
     * For false, returns null rather than "False".
     */
    public static String convertBooleanToTrueOrNull(boolean value) {
        if(value)
            return "True";
        else return null;
    }
}
