// Stand-in for MaskedEditText (com.vicmikhailau.maskededittext; no registry serves it): an EditText that shows
// its digits through the mask given by the layout's `app:mask` attribute, e.g. "+7 (###) ###-##-##" ('#' is a
// digit, any other character is shown as it is), and gives the bare digits back from getUnMaskedText().
package com.vicmikhailau.maskededittext;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class MaskedEditText extends AppCompatEditText {
    private String mask;
    private boolean formatting;

    public MaskedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // the attribute is declared in the app's res/values/maskededittext_attrs.xml
        int maskAttr = context.getResources().getIdentifier("mask", "attr", context.getPackageName());
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{maskAttr});
        mask = a.getString(0);
        a.recycle();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting || mask == null) return;
                formatting = true;
                String masked = format(unmask(s.toString()));
                if (!masked.contentEquals(s)) {
                    s.replace(0, s.length(), masked);
                    Selection.setSelection(s, s.length());
                }
                formatting = false;
            }
        });
    }

    public String getUnMaskedText() {
        return unmask(String.valueOf(getText()));
    }

    /** The digits typed: a character that stands where the mask has the same fixed character is the mask's own. */
    private String unmask(String text) {
        if (mask == null) return text;
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            boolean fixed = i < mask.length() && mask.charAt(i) != '#' && mask.charAt(i) == c;
            if (!fixed && Character.isDigit(c)) digits.append(c);
        }
        return digits.substring(0, Math.min(digits.length(), slots()));
    }

    private int slots() {
        int n = 0;
        for (int i = 0; i < mask.length(); i++) if (mask.charAt(i) == '#') n++;
        return n;
    }

    /** The digits put into the mask, up to the last digit. */
    private String format(String digits) {
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < mask.length() && next < digits.length(); i++) {
            out.append(mask.charAt(i) == '#' ? digits.charAt(next++) : mask.charAt(i));
        }
        return out.toString();
    }
}
