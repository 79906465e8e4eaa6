/*
 * Lets the user type a free-text order and save it to the basket as its summary. On creation the
 * text field is filled from the stored summary. Tapping the add button goes through delivery-type
 * and institution checks in Helper, then stores the text and calls the listener given to
 * setBtnClickListener. setPlace and setFromBasket decide which checks apply and whether
 * institution details are added to the saved text.
 */
package ru.galtavan.android.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import ru.galtavan.android.App;
import ru.galtavan.android.R;
import ru.galtavan.android.data.local.BasketManager;
import ru.galtavan.android.data.local.Data;
import ru.galtavan.android.data.remote.model.TopCategory;
import ru.galtavan.android.data.remote.model.instituions.InstitutionItem;
import ru.galtavan.android.ui.Helper;

public class SummaryOrderView extends FrameLayout implements View.OnClickListener {
    public EditText summaryOrderTextEdit;
    protected Button addToBasketButton;
    private OnClickListener btnClickListener;
    private InstitutionItem place;
    private boolean canEdit;
    private boolean fromBasket;
    TopCategory topCategory;

    public SummaryOrderView(Context context) {
        super(context);
        init();
    }

    public SummaryOrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_summary_order, this);

        if (isInEditMode()) return;

        summaryOrderTextEdit = findViewById(R.id.summary_order_text_edit);
        addToBasketButton = findViewById(R.id.add_to_basket_button);
        addToBasketButton.setOnClickListener(this);

        summaryOrderTextEdit.setText(
                BasketManager.Summary.getSummary()
        );
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.add_to_basket_button) {
            App.analyticsManager.sendAction("add_to_cart");
            // The save steps are wrapped in runnables so they can be handed to the Helper checks
            // rather than run at once.
            Runnable action = new Runnable() {
                @Override
                public void run() {
                    // An institution is attached only when both the place and its institution are
                    // set; otherwise the text is saved as typed and no institution check is made.
                    boolean hasPlace = place != null && place.getInstitution() != null;
                    Runnable saveSummary = new Runnable() {
                        @Override
                        public void run() {
                            String text = summaryOrderTextEdit.getText().toString();
                            // Text shorter than three characters is neither saved nor passed on to
                            // the listener.
                            if (!TextUtils.isEmpty(text) && text.length() >= 3) {
                                if (hasPlace) {
                                    // Only the part before the first blank line is kept, ending in
                                    // one newline: "Soup\n\nOld text" becomes "Soup\n", which then
                                    // goes into the template with the institution name and its
                                    // address, or "-" when the address is null.
                                    int pos = text.indexOf("\n\n");
                                    if (pos >= 0) {
                                        text = text.substring(0, pos) + '\n';
                                    }
                                    text = String.format(App.getInstance().getString(R.string.summary_order_template),
                                            text,
                                            place.getInstitution().name + " " + ((place.getInstitution().address != null) ? place.getInstitution().address : "-"));
                                }
                                // The category codename is stored with the text, or null when no
                                // category was set; btnClickListener must be set by this point.
                                BasketManager.Summary.setSummary(text, topCategory != null ? topCategory.getCodename() : null);
                                btnClickListener.onClick(v);
                            }
                        }
                    };
                    if (hasPlace) {
                        Helper.checkIfDifferentInstitution(getContext(), String.valueOf(place.getInstitution().id), saveSummary);
                    } else saveSummary.run();
                }
            };
            // When opened from the basket the action runs at once; otherwise it is handed to the
            // delivery-type check.
            if (fromBasket)
                action.run();
            else Helper.checkIfDifferentDeliveryType(getContext(), false, true, action);
        }
    }


    /**
     * Empties the field and the stored summary; the current institution and the basket are reset
     * as well only when the basket holds no items.
     */
    public void clear() {
        summaryOrderTextEdit.setText("");
        BasketManager.Summary.clear();

        if (!BasketManager.hasItems()) {
            Data.clearCurrentInstitution();
            BasketManager.clear();
        }
    }

    public void setBtnClickListener(OnClickListener btnClickListener) {
        this.btnClickListener = btnClickListener;
    }

    /**
     * Enables or disables the button and the field together, so a disabled view can be neither
     * edited nor submitted.
     */
    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
        addToBasketButton.setEnabled(canEdit);
        summaryOrderTextEdit.setEnabled(canEdit);
    }

    /**
     * Either argument may be null; a null place skips the institution check and the template.
     */
    public void setPlace(TopCategory top, InstitutionItem place) {
        this.topCategory = top;
        this.place = place;
    }

    public void setFromBasket(boolean fromBasket) {
        this.fromBasket = fromBasket;
    }
}
