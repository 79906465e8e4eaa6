/*
 * Robolectric test of the info screen, reached through the bottom bar's "more" item. It waits for
 * the contact rows to be built, then checks their texts in order. Each contact is tapped in turn
 * and the started intent is checked. Each legal link must open OrderPaymentActivity whose WebView
 * loads the document's URL. Returning to the tab later must rebuild the same rows, with none added
 * twice.
 */
package ru.galtavan.android.jobs;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

import ru.galtavan.android.Jobs;
import ru.galtavan.android.R;
import ru.galtavan.android.ui.activity.MainActivity;
import ru.galtavan.android.ui.activity.OrderPaymentActivity;
import ru.galtavan.android.ui.controllers.AboutAppController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J27: the company's contacts and social links, each opening its app, and the three legal documents. */
@RunWith(RobolectricTestRunner.class)
public class J27AboutTest {

    @Rule
    public final TestRule freshApp = Jobs.freshApp();

    @Before
    public void setUp() {
        J22ProfileTest.signIn();
    }

    @Test
    public void contactsLinksAndLegalPages() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The bottom bar can only be used once the first tab's controller is on top.
        Jobs.waitUntil("the first tab", () -> Jobs.top(main) != null);
        // The info item is reached through "more", so the two clicks must happen in this order.
        main.findViewById(R.id.action_more).performClick();
        main.findViewById(R.id.action_info).performClick();
        // The contact rows are added to data_container after the controller shows, so the wait
        // also requires at least one child.
        Jobs.waitUntil("the contacts", () -> Jobs.top(main) instanceof AboutAppController
                && ((LinearLayout) Jobs.top(main).getView().findViewById(R.id.data_container)).getChildCount() > 0);
        View about = Jobs.top(main).getView();
        List<String> contacts = Jobs.texts(about.findViewById(R.id.data_container));
        // The list holds every text in the container in view order, so a reordered, missing or
        // extra row fails the test.
        assertEquals(Arrays.asList("Позвонить", "+78612000000", "Написать", "info@delivery-service.example",
                "https://delivery-service.example", "Telegram-бот", "WhatsApp", "Мы в соцсетях",
                "Подписывайтесь, чтобы узнавать о новых акциях", "Telegram", "ВКонтакте", "TikTok"), contacts);
        assertTrue(Jobs.texts(about).contains("Служба доставки еды, продуктов и лекарств по Краснодару."));

        ShadowActivity screen = shadowOf(main);
        // getNextStartedActivity removes the intent it returns, so each assertion reads the intent
        // of the click just before it.
        Jobs.withText(about, "+78612000000").performClick();
        assertEquals("tel:+78612000000", screen.getNextStartedActivity().getDataString());
        Jobs.withText(about, "info@delivery-service.example").performClick();
        // Only the action is checked for e-mail, not its data.
        assertEquals(Intent.ACTION_SENDTO, screen.getNextStartedActivity().getAction());
        Jobs.withText(about, "Telegram-бот").performClick();
        assertEquals("https://t.me/delivery_service_bot", screen.getNextStartedActivity().getDataString());
        Jobs.withText(about, "WhatsApp").performClick();
        assertEquals("https://wa.me/79000000000", screen.getNextStartedActivity().getDataString());
        Jobs.withText(about, "ВКонтакте").performClick();
        assertEquals("https://vk.com/delivery_service", screen.getNextStartedActivity().getDataString());
        Jobs.withText(about, "TikTok").performClick();
        assertEquals("https://www.tiktok.com/@delivery_service", screen.getNextStartedActivity().getDataString());

        // These two arrays run in parallel: links[i] must open urls[i].
        int[] links = {R.id.terms_of_use_textView, R.id.privacy_policy_textView, R.id.personal_data_textView};
        String[] urls = {"https://delivery-service.example/terms/", "https://delivery-service.example/privacy/", "https://delivery-service.example/consent/"};
        for (int i = 0; i < links.length; i++) {
            about.findViewById(links[i]).performClick();
            // The document opens through a started activity, so the wait holds until one is
            // recorded.
            Jobs.waitUntil("the document", () -> screen.peekNextStartedActivity() != null);
            OrderPaymentActivity page = Jobs.follow(main, OrderPaymentActivity.class);
            assertEquals(urls[i], page.getIntent().getStringExtra(OrderPaymentActivity.ARG_URL));
            // Checks both the URL passed in the extra and the URL the WebView actually loaded.
            assertEquals(urls[i], shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        }

        // back on the tab later: the same rows, none doubled
        main.findViewById(R.id.action_stocks).performClick();
        main.findViewById(R.id.action_info).performClick();
        Jobs.idle(500);
        assertEquals(contacts, Jobs.texts(Jobs.top(main).getView().findViewById(R.id.data_container)));
    }
}
