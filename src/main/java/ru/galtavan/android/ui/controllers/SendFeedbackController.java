/*
 * Lets the user rate an order and leave a text comment, sending both with the order id from the
 * creation bundle. On success it copies the rating into the cached current order history, shows
 * the thank-you text and goes back through the router. The error callback does nothing.
 */
package ru.galtavan.android.ui.controllers;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import ru.galtavan.android.App;
import ru.galtavan.android.R;
import ru.galtavan.android.data.local.Cache;
import ru.galtavan.android.data.remote.ApiFactory;
import ru.galtavan.android.data.remote.RequestRunner;
import ru.galtavan.android.data.remote.model.ReviewItem;
import ru.galtavan.android.data.remote.model.ReviewRequest;
import ru.galtavan.android.ui.controllers.base.BaseController;
import ru.galtavan.android.ui.widget.RatingView;

public class SendFeedbackController extends BaseController implements View.OnClickListener {

    private static final String ARG_ORDER_ID = "ARG_ORDER_ID";
    /**
     * Read from the args in onViewBound; it is null if the bundle lacks the key.
     */
    String orderId;

    protected RatingView ratingView;
    protected TextView thnkFeedbackTextView;
    protected EditText textEdit;
    protected Button sendFeedbackButton;

    public SendFeedbackController(Bundle args) {
        super(args);
    }

    public static SendFeedbackController newInstance(String orderId) {
        Bundle b = new Bundle();
        b.putString(ARG_ORDER_ID, orderId);
        return new SendFeedbackController(b);
    }

    @Override
    protected String getTitle() {
        return App.getInstance().getResources().getString(R.string.title_send_feedback);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.controller_send_feedback;
    }

    @Override
    protected void onViewBound(View view) {
        orderId = getArgs().getString(ARG_ORDER_ID);
        initView(view);
        thnkFeedbackTextView.setVisibility(View.GONE);
    }

    private void initView(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        ratingView = view.findViewById(R.id.ratingView);
        thnkFeedbackTextView = view.findViewById(R.id.thnk_feedback_textView);
        textEdit = view.findViewById(R.id.text_edit);
        sendFeedbackButton = view.findViewById(R.id.send_feedback_button);
        sendFeedbackButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.send_feedback_button) {
            final ReviewRequest request = new ReviewRequest();
            request.order = orderId;
            request.comment = textEdit.getText().toString();
            // The float rating is cast to int, which truncates, so 3.5 becomes 3. Zero or below
            // sends null, so the request carries no rating value.
            int rating = (int) ratingView.getRating();
            if (rating > 0) {
                request.rating = rating;
            } else request.rating = null;
            executeRequest(ApiFactory.getService().postComment(request), new RequestRunner.OnResponseListener<ReviewItem>() {

                @Override
                public void onResponse(RequestRunner.Response<ReviewItem> response) {
                    // Updates the cached order only when one is present, storing 0 when the
                    // request had no rating.
                    if (Cache.currentOrderHistory != null) Cache.currentOrderHistory.rating = request.rating != null ? request.rating : 0;
                    // The thank-you text is made visible just before handleBack leaves the screen.
                    thnkFeedbackTextView.setVisibility(View.VISIBLE);
                    getRouter().handleBack();
                }

                @Override
                public void onError(RequestRunner.Error error) {

                }
            });
        }
    }
}
