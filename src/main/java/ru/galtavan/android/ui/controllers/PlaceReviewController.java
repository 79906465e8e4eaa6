/*
 * Shows a single review of an institution: the author's photo and name, the date, a five-star
 * rating, the comment text and, when present, an operator's reply with name and avatar. The place
 * and the review come from the arguments on view bind, after the views are looked up. Every attach
 * refills all views from the review, so a re-attach draws the same content again without
 * duplicating anything. The date is parsed with ReviewItem's shared formatter and re-formatted for
 * display.
 */
package ru.galtavan.android.ui.controllers;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import ru.galtavan.android.App;
import ru.galtavan.android.R;
import ru.galtavan.android.data.remote.model.ReviewItem;
import ru.galtavan.android.data.remote.model.instituions.InstitutionItem;
import ru.galtavan.android.ui.MainActivityRouter;
import ru.galtavan.android.ui.controllers.base.BaseController;
import ru.galtavan.android.utils.ViewUtil;

public class PlaceReviewController extends BaseController {
    private static final String ARG_PLACE = "ARG_PLACE";
    private static final String ARG_REVIEW = "ARG_REVIEW";

    /**
     * Both objects travel as parcelable arguments, so the controller can be rebuilt from its
     * Bundle.
     */
    public static PlaceReviewController newInstance(InstitutionItem place, ReviewItem reviewItem) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_PLACE, place);
        args.putParcelable(ARG_REVIEW, reviewItem);
        return new PlaceReviewController(args);
    }
    
    InstitutionItem place;
    ReviewItem reviewItem;
    ImageView photoImageView;

    public PlaceReviewController(Bundle args) {
        super(args);
    }

    @Override
    protected String getTitle() {
        return App.getInstance().getString(R.string.review);
    }

    TextView dateTextView;
    LinearLayout starsContainer;
    TextView textTextView;
    TextView nameTextView;

    ConstraintLayout clReviewAnswer;
    TextView tvAnswererName;
    ImageView ivAnswererAvatar;
    TextView tvAnswerText;

    /**
     * Display pattern of hour:minute then day/month/two-digit year, in the device's default time
     * zone.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("HH:mm d/MM/yy");

    @Override
    protected void onViewBound(View view) {
        ((MainActivityRouter) getBaseActivity()).showBottomPanel(false);
        initView(view);
        place = getArgs().getParcelable(ARG_PLACE);
        reviewItem = getArgs().getParcelable(ARG_REVIEW);
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
        // Glide loads the author image into the photo view.
        Glide.with(this.getActivity()).load(reviewItem.user.getImage()).into(photoImageView);
        try {
            // Sets GMT on ReviewItem's static formatter, so the created string is read as GMT and
            // DATE_FORMAT shows it in local time; the change persists for every other user of that
            // formatter.
            ReviewItem.dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date date = new Date();
            // Logs the current time in the server format; it has no effect on what is shown.
            Log.d(TAG, "onAttach: "+ReviewItem.dateFormat.format(date));

            dateTextView.setText(DATE_FORMAT.format(ReviewItem.dateFormat.parse(reviewItem.created)));
        } catch (ParseException e) {
            // If the string cannot be parsed, it is shown as it came.
            dateTextView.setText(reviewItem.created);
            e.printStackTrace();
        }
        // Cleared first, so each attach draws exactly five stars.
        starsContainer.removeAllViews();
        for (int i = 0; i < 5; i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setPadding(ViewUtil.dpToPx(2), 0, 0, 0);
            // The first rating stars are red and the rest grey, e.g. rating 3 gives red for i = 0,
            // 1, 2 and grey for 3 and 4.
            imageView.setImageResource(reviewItem.rating <= i ? R.drawable.star_grey : R.drawable.star_red);
            starsContainer.addView(imageView);
        }
        // An empty full name falls back to the anonymous label.
        nameTextView.setText(!reviewItem.user.getFullName().isEmpty() ? reviewItem.user.getFullName() :
                getResources().getString(R.string.anonymous));
        textTextView.setText(reviewItem.comment);
        // The reply block needs both a non-empty answer and an operator; otherwise it is hidden.
        if (reviewItem.answer != null && !reviewItem.answer.isEmpty() && reviewItem.operator != null) {
            clReviewAnswer.setVisibility(View.VISIBLE);
            tvAnswerText.setText(reviewItem.answer);
            String name = String.format(new Locale("RU"), "%1$s %2$s", reviewItem.operator.firstName, reviewItem.operator.lastName);
            // The avatar is loaded only for a non-empty image URL; otherwise the view keeps its
            // layout image.
            if (!(reviewItem.operator.image == null || reviewItem.operator.image.isEmpty())) {
                Glide.with(this.getActivity()).load(reviewItem.operator.image).into(ivAnswererAvatar);
            }
            tvAnswererName.setText(name);
        } else {
            clReviewAnswer.setVisibility(View.GONE);
        }
    }

    private void initView(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        photoImageView = view.findViewById(R.id.photo_image_view);
        dateTextView = view.findViewById(R.id.date_textView);
        starsContainer = view.findViewById(R.id.stars_container);
        clReviewAnswer = view.findViewById(R.id.cl_reviewAnswer);
        tvAnswererName = view.findViewById(R.id.tvAnswererName);
        ivAnswererAvatar = view.findViewById(R.id.ivAnswererAvatar);
        tvAnswerText = view.findViewById(R.id.tvAnswerText);
        nameTextView = view.findViewById(R.id.name_textView);
        textTextView = view.findViewById(R.id.text_textView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.controller_review;
    }

}
