/*
 * Binds ContentPage items as news or promotion cards. Each card gets a Glide-loaded image, a
 * sticker and a time line. Once the image is ready, its intrinsic height resizes the image view
 * and pushes the sticker container below it. pageType 0 means news: its start date shows as
 * dd.MM.yyyy in plain black. Any other type is a promotion shown in bold red, either as a "from …
 * to …" interval or as the constantly string when start and end fall on the same day.
 */
package ru.galtavan.android.ui.adapter;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import ru.galtavan.android.App;
import ru.galtavan.android.R;
import ru.galtavan.android.data.remote.ApiFactory;
import ru.galtavan.android.data.remote.model.ContentPage;
import ru.galtavan.android.ui.widget.NetworkImageViewWithProgress;
import ru.galtavan.android.utils.ViewUtil;

public class NewsOrStocksAdapter extends BaseAdapter<ContentPage, NewsOrStocksAdapter.VH> {

    @Override
    public VH onCreateItemViewHolder(ViewGroup group, int viewType) {
        return new VH(LayoutInflater.from(group.getContext()).inflate(R.layout.item_news_or_stock, group, false));
    }

    private boolean showPlace;
    public void setShowPlace(boolean showPlace) {
        this.showPlace = showPlace;
    }

    public static class VH extends BaseViewHolder<ContentPage> {

        ViewGroup stickerContainer;
        NetworkImageViewWithProgress imageView;
        TextView titleTextView;
        TextView placeTextView;
        TextView stickerTextView;
        TextView timeTextView;

        /**
         * Zero-padded day and month, four-digit year.
         */
        private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy");

        /**
         * Day without padding and full month name in the default locale.
         */
        private static final SimpleDateFormat DATE_FORMAT_FOR_ACTION = new SimpleDateFormat("d MMMM");


        public VH(View itemView) {
            super(itemView);
            stickerContainer = itemView.findViewById(R.id.sticker_container);
            imageView = itemView.findViewById(R.id.imageView);
            titleTextView = itemView.findViewById(R.id.title_textView);
            placeTextView = itemView.findViewById(R.id.place_textView);
            stickerTextView = itemView.findViewById(R.id.sticker_textView);
            timeTextView = itemView.findViewById(R.id.time_textView);
        }

        @Override
        public void bind(ContentPage item) {
            // DiskCacheStrategy.ALL keeps both the source data and the decoded result on disk, so
            // rebinding a recycled card can skip the network.
            RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
            // Both listener callbacks return false, so Glide still puts the drawable into the
            // target after the sizing work.
            Glide.with(itemView.getContext()).load(item.getImage()).apply(requestOptions).transition(DrawableTransitionOptions.withCrossFade()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // A failed load leaves the sizes set by this holder's previous binding.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Intrinsic height is in pixels. For a 300 px drawable the sticker's top
                    // margin becomes dpToPx(22) + 300 and the image view height becomes 300. The
                    // cast requires the sticker container to sit in a FrameLayout.
                    int height = resource.getIntrinsicHeight();
                    FrameLayout.LayoutParams stickerContainerLayoutParams = (FrameLayout.LayoutParams) stickerContainer.getLayoutParams();
                    stickerContainerLayoutParams.topMargin = ViewUtil.dpToPx(22) + height;
                    stickerContainer.setLayoutParams(stickerContainerLayoutParams);

                    // The height is changed in place, so requestLayout is needed for it to take
                    // effect.
                    imageView.getLayoutParams().height = height;
                    imageView.requestLayout();
                    return false;
                }
            }).into(imageView.getImageView());

            titleTextView.setText(item.getTitle());

            // Only pageType 0 counts as news; every other value is treated as a promotion.
            boolean isNews = item.getPageType() == 0;
            stickerTextView.setText(isNews ? R.string.news : R.string.stock);
            stickerTextView.setBackgroundResource(isNews ? R.drawable.sticker_green_path : R.drawable.sticker_orang_path);

            // Stays empty for news whose start date is missing or unparsable.
            String timeText = "";
            if (isNews) {
                if (!TextUtils.isEmpty(item.getDurationStart())) {
                    try {
                        timeText = DATE_FORMAT.format(ApiFactory.dateFormatSS.parse(item.getDurationStart()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                timeTextView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.black_text));
                timeTextView.setTypeface(Typeface.DEFAULT);

            } else {
                String durationInterval = "";
                // A bound stays 0 when its string is empty or fails to parse, and the day
                // comparison below uses that 0.
                long timeStart = 0;
                long timeEnd = 0;
                if (!TextUtils.isEmpty(item.getDurationStart())) {
                    try {
                        timeStart = ApiFactory.dateFormatSS.parse(item.getDurationStart()).getTime();
                        // With only a start date the text is the from string plus a d MMMM date.
                        // When an end date exists it is appended, with a separating space only if
                        // a start part is already there.
                        durationInterval = App.getInstance().getString(R.string.from) + " " + DATE_FORMAT_FOR_ACTION.format(timeStart);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                if (!TextUtils.isEmpty(item.getDurationEnd())) {
                    try {
                        timeEnd = ApiFactory.dateFormatSS.parse(item.getDurationEnd()).getTime();
                        durationInterval += (!TextUtils.isEmpty(durationInterval) ? " " : "") + App.getInstance().getString(R.string.to) + " " + DATE_FORMAT_FOR_ACTION.format(timeEnd);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                // Both bounds are truncated to the day before comparing; milliseconds are never
                // cleared.
                Calendar calendarStart = Calendar.getInstance();
                calendarStart.setTimeInMillis(timeStart);
                calendarStart.set(Calendar.HOUR_OF_DAY, 0);
                calendarStart.set(Calendar.MINUTE, 0);
                calendarStart.set(Calendar.SECOND, 0);
                Calendar calendarEnd = Calendar.getInstance();
                calendarEnd.setTimeInMillis(timeEnd);
                calendarEnd.set(Calendar.HOUR_OF_DAY, 0);
                calendarEnd.set(Calendar.MINUTE, 0);
                calendarEnd.set(Calendar.SECOND, 0);
                // Same-day bounds show the constantly string. That includes the case where both
                // strings are missing, since both stay 0. With a start but no end, the days differ
                // and the interval text is shown.
                if (calendarStart.getTimeInMillis() == calendarEnd.getTimeInMillis()) {
                    timeText = App.getInstance().getString(R.string.constantly);
                } else {
                    timeText = durationInterval;
                }
                timeTextView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.red_text));
                timeTextView.setTypeface(Typeface.DEFAULT_BOLD);
            }

            // One setText after both branches, so a recycled holder always gets this item's text,
            // even if it is empty.
            timeTextView.setText(timeText);

        }
    }
}
