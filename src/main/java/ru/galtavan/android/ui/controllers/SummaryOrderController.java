/*
 * Shows the order summary screen, set up by two flags that newInstance stores in the argument
 * bundle. onViewBound binds the views, reads the flags back, passes them to the summary view and
 * decides whether the clean link and the basket are shown. The summary view's button goes back
 * when the screen was opened from the basket and opens the basket otherwise. The clean link clears
 * the summary and goes back.
 */
package ru.galtavan.android.ui.controllers;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import ru.galtavan.android.R;
import ru.galtavan.android.data.local.BasketManager;
import ru.galtavan.android.ui.MainActivityRouter;
import ru.galtavan.android.ui.controllers.base.BaseController;
import ru.galtavan.android.ui.view.SummaryOrderView;

public class SummaryOrderController extends BaseController implements View.OnClickListener {

    private static final String ARG_FROM_BASKET = "ARG_FROM_BASKET";
    private static final String ARG_CAN_EDIT = "ARG_CAN_EDIT";
    TextView cleanTextView;
    SummaryOrderView summaryOrderView;

    boolean fromBasket, canEdit;

    public SummaryOrderController(Bundle args) {
        super(args);
    }

    /**
     * Both flags are kept in the bundle because the Bundle constructor is how the controller gets
     * them, and onViewBound reads them back under the same keys.
     */
    public static SummaryOrderController newInstance(boolean fromBasket, boolean canEdit) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(ARG_FROM_BASKET, fromBasket);
        bundle.putBoolean(ARG_CAN_EDIT, canEdit);
        return new SummaryOrderController(bundle);
    }

    @Override
    protected String getTitle() {
        return getResources().getString(R.string.title_summary_order);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.controller_summary_order;
    }

    @Override
    protected void onViewBound(View view) {
        ((MainActivityRouter) getBaseActivity()).showBottomPanel(true);
        // initView must run first, because the lines below use summaryOrderView and cleanTextView,
        // which stay null until it looks them up.
        initView(view);
        fromBasket = getArgs().getBoolean(ARG_FROM_BASKET);
        canEdit = getArgs().getBoolean(ARG_CAN_EDIT);

        summaryOrderView.setCanEdit(canEdit);
        summaryOrderView.setFromBasket(fromBasket);
        // isShowBasket is an inherited field, and it is true only when the screen was not opened
        // from the basket.
        isShowBasket = !fromBasket;

        BasketManager.hasSummaryOrder();

        // This replaces the VISIBLE set in initView, so the link stays only when both flags are
        // true; for example fromBasket=true with canEdit=false hides it.
        cleanTextView.setVisibility(fromBasket && canEdit ? View.VISIBLE : View.GONE);


    }

    private void initView(View view) {
        cleanTextView = view.findViewById(R.id.clean_textView);
        cleanTextView.setOnClickListener(this);
        toolbar = view.findViewById(R.id.toolbar);
        summaryOrderView = view.findViewById(R.id.summary_order_view);
        summaryOrderView.setBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // fromBasket is read when the button is clicked, not when the listener is made,
                // and by then onViewBound has set it from the arguments.
                if (fromBasket ){
                    getRouter().handleBack();
                } else {
                    show(BasketController.newInstance());
                }
            }
        });

        cleanTextView.setVisibility(View.VISIBLE);

        summaryOrderView.summaryOrderTextEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.clean_textView:
                // The view is cleared before handleBack, while summaryOrderView is still bound.
                summaryOrderView.clear();
                getRouter().handleBack();
                break;
        }
    }
}
