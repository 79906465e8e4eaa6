/*
 * Robolectric test of the masked phone field. Digits typed one at a time fill the mask's # slots,
 * and deleting at the end trims back past the literals. setText with an already masked number
 * keeps the number as it is. getUnMaskedText returns only the digits in the slots.
 */
package com.vicmikhailau.maskededittext;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.galtavan.android.Jobs;
import ru.galtavan.android.R;

/** The profile's phone field: ProfileController sends "+7" + getUnMaskedText() for the SMS code. */
@RunWith(RobolectricTestRunner.class)
public class MaskedEditTextTest {

    @Rule
    public final TestRule freshApp = Jobs.freshApp();

    @Test
    public void typedDigitsShowThroughTheMaskAndComeBackBare() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The mask comes in through the R.attr.mask attribute, as from a layout, and has ten #
        // slots after the literal +7.
        MaskedEditText phone = new MaskedEditText(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.mask, "+7 (###) ###-##-##").build());

        for (char c : "91234567890".toCharArray()) phone.getText().append(c);   // one digit too many
        // The eleventh typed digit, the final 0, finds no free slot and is dropped.
        assertEquals("+7 (912) 345-67-89", phone.getText().toString());
        assertEquals("9123456789", phone.getUnMaskedText());

        phone.getText().delete(phone.length() - 1, phone.length());
        phone.getText().delete(phone.length() - 1, phone.length());            // the '-' before it goes too
        assertEquals("+7 (912) 345-67", phone.getText().toString());
        assertEquals("91234567", phone.getUnMaskedText());

        phone.setText("+7 (900) 111-22-33");                                    // the mask's own 7 is no digit
        assertEquals("+7 (900) 111-22-33", phone.getText().toString());
        assertEquals("9001112233", phone.getUnMaskedText());
    }
}
