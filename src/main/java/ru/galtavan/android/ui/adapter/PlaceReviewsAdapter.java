/*
 * Binds review rows: the author's photo and name, a reformatted creation time, a five-star rating,
 * the comment clipped to four lines, and an optional operator reply. Each bind resets every part
 * it sets conditionally, since holders are reused across reviews.
 */
package ru.galtavan.android.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import ru.galtavan.android.R;
import ru.galtavan.android.data.remote.model.ReviewItem;
import ru.galtavan.android.utils.ViewUtil;

public class PlaceReviewsAdapter extends BaseAdapter<ReviewItem, PlaceReviewsAdapter.VH> {

    @Override
    public VH onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_place_review, parent, false));
    }


    public static class VH extends BaseAdapter.BaseViewHolder<ReviewItem> {
        /**
         * Shared by all holders; it formats in the device's default time zone as hour:minute
         * day/month/two-digit year.
         */
        private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("HH:mm d/MM/yy");

        ImageView photoImageView;
        TextView dateTextView;
        LinearLayout starsContainer;
        TextView textTextView;
        TextView nameTextView;

        TextView tvAnswererName;
        ImageView ivAnswererAvatar;
        TextView tvAnswerText;
        ConstraintLayout clReviewAnswer;

        public VH(View itemView) {
            super(itemView);
            photoImageView = itemView.findViewById(R.id.photo_image_view);
            dateTextView = itemView.findViewById(R.id.date_textView);
            starsContainer = itemView.findViewById(R.id.stars_container);
            clReviewAnswer = itemView.findViewById(R.id.cl_reviewAnswer);
            tvAnswererName = itemView.findViewById(R.id.tvAnswererName);
            tvAnswerText = itemView.findViewById(R.id.tvAnswerText);
            ivAnswererAvatar = itemView.findViewById(R.id.ivAnswererAvatar);
            nameTextView = itemView.findViewById(R.id.name_textView);
            textTextView = itemView.findViewById(R.id.text_textView);
        }

        @Override
        public void bind(ReviewItem item) {

            Glide.with(itemView.getContext()).load(item.user.getImage()).into(photoImageView);

            try {
                // The server time is parsed as GMT, so the shown time is converted into the
                // device's default zone; the zone is set on ReviewItem's shared parser before
                // every parse.
                ReviewItem.dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                dateTextView.setText(DATE_FORMAT.format(ReviewItem.dateFormat.parse(item.created)));
            } catch (ParseException e) {
                dateTextView.setText(item.created);
                e.printStackTrace();
            }

            starsContainer.removeAllViews();

            for (int i = 0; i < 5; i++) {
                ImageView star = new ImageView(itemView.getContext());
                star.setPadding(ViewUtil.dpToPx(2), 0, 0, 0);
                // Same rule as the place header: star i is red when the rating is above i, so a
                // rating of 4 gives four red stars and one grey.
                star.setImageResource(item.rating <= i ? R.drawable.star_grey : R.drawable.star_red);
                starsContainer.addView(star);
            }

            // Set on every bind so a long comment ends in an ellipsis after four lines.
            textTextView.setMaxLines(4);
            textTextView.setEllipsize(TextUtils.TruncateAt.END);
            // An empty full name falls back to the localised anonymous label.
            nameTextView.setText(item.user.getFullName().isEmpty() ? nameTextView.getResources().getString(R.string.anonymous) : item.user.getFullName());
            textTextView.setText(item.comment);

            // The reply block appears only with a non-empty answer and a known operator; otherwise
            // it is GONE, so a reused holder drops an earlier reply.
            if (item.answer != null && !item.answer.isEmpty() && item.operator != null) {
                clReviewAnswer.setVisibility(View.VISIBLE);
                tvAnswerText.setText(item.answer);
                // Joins first and last name with a space; a null part is printed as "null" by
                // String.format.
                String answeringOperatorName = String.format(new Locale("RU"), "%1$s %2$s", item.operator.firstName, item.operator.lastName);
                tvAnswererName.setText(answeringOperatorName);
                // Without an image the layout's own picture is put back, so a reused holder does
                // not keep the avatar from an earlier review.
                if (item.operator.image != null && !item.operator.image.isEmpty()) {
                    Glide.with(itemView.getContext())
                            .load(item.operator.image)
                            .into(ivAnswererAvatar);

                } else {
                    Glide.with(itemView.getContext()).clear(ivAnswererAvatar);
                    ivAnswererAvatar.setImageResource(R.drawable.add_photo);
                }
            } else {
                clReviewAnswer.setVisibility(View.GONE);
            }
        }
    }
}
