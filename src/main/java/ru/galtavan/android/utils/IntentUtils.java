/*
 * Static helpers that build implicit intents for sharing text, viewing a web page, opening the
 * dialer, writing an email and opening Telegram or WhatsApp links. Every launch goes through
 * start, which starts the intent from the given activity and catches ActivityNotFoundException. On
 * a device with no app for the intent, the call only prints a stack trace and returns.
 */
package ru.galtavan.android.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import ru.galtavan.android.R;

public class IntentUtils {

    /**
     * Wraps the send intent in a chooser, so the user picks the target app with chooserTitle as
     * the prompt; subject and title are extras the receiving app may ignore.
     */
    public static void share(Activity activity, String text, String subject, String title, String chooserTitle) {
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text)
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TITLE, title);
        start(activity, Intent.createChooser(intent, chooserTitle));
    }

    public static void openBrowser(Activity activity, String url) {
        if (url == null) return;
        if (!url.startsWith("http://") && !url.startsWith("https://")) url = "http://" + url;
        start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Opens the dialer with the number filled in; the user places the call.
     */
    public static void call(Activity activity, String phone) {
        start(activity, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    public static void sendEmail(Activity activity, String email, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email))
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, body);
        start(activity, intent);
    }

    /**
     * name is a Telegram user or bot name, e.g. "some_bot" opens https://t.me/some_bot.
     */
    public static void openTelegram(Activity activity, String name) {
        start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/" + name)));
    }

    /**
     * Only the digits of the number are kept: "+7 (900) 000-00-00" opens https://wa.me/79000000000.
     */
    public static void openWhatsApp(Activity activity, String phone) {
        start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/" + phone.replaceAll("[^0-9]", ""))));
    }

    public static void openViaVK(Activity activity) {
        openBrowser(activity, activity.getString(R.string.vkontakte_link));
    }

    private static void start(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
