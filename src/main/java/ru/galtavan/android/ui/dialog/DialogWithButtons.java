/*
 * Builds its layout in code: a vertical column with a message and three buttons that start hidden.
 * The three public button setters pass an index to setButton, which sets label and listener and
 * reveals that button. Every setter returns the dialog so calls chain.
 */
package ru.galtavan.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.galtavan.android.utils.ViewUtil;

/**
 * A message with up to three buttons under it. A button shows once it is set; the setters work
 * before and after show().
 */
public class DialogWithButtons extends Dialog {

    private final TextView textView;
    /**
     * Fixed three slots; index 0 is the top button.
     */
    private final Button[] buttons = new Button[3];

    public DialogWithButtons(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = ViewUtil.dpToPx(20);
        // Bottom padding is half the rest, since the text already has half a pad below it.
        root.setPadding(pad, pad, pad, pad / 2);
        textView = new TextView(context);
        textView.setTextSize(16);
        textView.setPadding(0, 0, 0, pad / 2);
        root.addView(textView);
        for (int i = 0; i < buttons.length; i++) {
            buttons[i] = new Button(context);
            buttons[i].setVisibility(View.GONE);
            // Full-width buttons stacked in slot order under the text.
            root.addView(buttons[i], new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        setContentView(root);
    }

    public DialogWithButtons setText(int resId) {
        textView.setText(resId);
        return this;
    }

    public DialogWithButtons setText(String text) {
        textView.setText(text);
        return this;
    }

    public DialogWithButtons setFirstBtn(int textResId, View.OnClickListener listener) {
        return setButton(0, textResId, listener);
    }

    public DialogWithButtons setSecondBtn(int textResId, View.OnClickListener listener) {
        return setButton(1, textResId, listener);
    }

    public DialogWithButtons setThirdBtn(int textResId, View.OnClickListener listener) {
        return setButton(2, textResId, listener);
    }

    private DialogWithButtons setButton(int index, int textResId, View.OnClickListener listener) {
        buttons[index].setText(textResId);
        // Nothing here dismisses the dialog on a click; a listener that should close it must call
        // dismiss itself.
        buttons[index].setOnClickListener(listener);
        buttons[index].setVisibility(View.VISIBLE);
        return this;
    }
}
