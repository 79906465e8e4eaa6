package ru.galtavan.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ru.galtavan.android.R;
import ru.galtavan.android.data.remote.RequestRunner;
import ru.galtavan.android.utils.ViewUtil;

/**
 * Shows a request's state in place: a spinner while it runs, then on failure the error text and,
 * when the request may be repeated, a retry button.
 */
public class NetworkProgressView extends FrameLayout implements RequestRunner.OnProgressListener {

    private final ProgressBar progressBar;
    private final LinearLayout errorLayout;
    private final TextView errorTextView;
    private final Button retryButton;
    private RequestRunner.OnRetryListener retryListener;

    public NetworkProgressView(Context context) {
        this(context, null);
    }

    public NetworkProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = ViewUtil.dpToPx(16);
        setPadding(pad, pad, pad, pad);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        errorLayout = new LinearLayout(context);
        errorLayout.setOrientation(LinearLayout.VERTICAL);
        errorLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        errorLayout.setVisibility(GONE);
        errorTextView = new TextView(context);
        errorTextView.setGravity(Gravity.CENTER);
        errorLayout.addView(errorTextView);
        retryButton = new Button(context);
        retryButton.setText(R.string.ui_retry);
        retryButton.setOnClickListener(v -> {
            errorLayout.setVisibility(GONE);
            if (retryListener != null) retryListener.onRetry();
        });
        errorLayout.addView(retryButton);
        addView(errorLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    public void onShowProgress() {
        errorLayout.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
    }

    @Override
    public void onHideProgress() {
        progressBar.setVisibility(GONE);
    }

    @Override
    public void onShowError(RequestRunner.Error error, RequestRunner.OnRetryListener retryListener) {
        this.retryListener = retryListener;
        errorTextView.setText(error.message != null ? error.message : getContext().getString(R.string.error_try_again));
        retryButton.setVisibility(retryListener != null ? VISIBLE : GONE);
        errorLayout.setVisibility(VISIBLE);
    }

    @Override
    public void onError(RequestRunner.Error error) {
    }
}
