/*
 * Renders one order-history row per OrderHistory item on top of BaseAdapter. The adapter only
 * inflates item_history, and VH.bind does the rest: it parses the server date strings through
 * ApiFactory formats, colours the status, picks either a delivery-time line or a review prompt,
 * and rebuilds a five-star rating row. NEW, REFINED and PROCESSING orders get a call button.
 * Tapping it requests API configurations through ApiManager, and inside the completion Runnable it
 * dials the feedback phone read from Cache.
 */
package ru.galtavan.android.ui.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import ru.galtavan.android.App;
import ru.galtavan.android.R;
import ru.galtavan.android.data.local.Cache;
import ru.galtavan.android.data.remote.ApiFactory;
import ru.galtavan.android.data.remote.ApiManager;
import ru.galtavan.android.data.remote.model.history.OrderHistory;
import ru.galtavan.android.ui.activity.BaseActivity;
import ru.galtavan.android.utils.HtmlCompat;
import ru.galtavan.android.utils.IntentUtils;
import ru.galtavan.android.utils.ViewUtil;

public class HistoryAdapter extends BaseAdapter<OrderHistory, HistoryAdapter.VH> {

    @Override
    public VH onCreateItemViewHolder(ViewGroup group, int viewType) {
        // Passing group with attachToRoot false lets the parent's layout params apply while
        // leaving attachment to the list.
        return new VH(LayoutInflater.from(group.getContext()).inflate(R.layout.item_history, group, false));
    }

    /**
     * Measures from the current clock to date and returns an abbreviated relative phrase such as
     * an "ago" form for past dates.
     */
    private static CharSequence getRelativeTimeSpanString(Date date){
        return DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(), DateUtils.FORMAT_ABBREV_RELATIVE);
    }

    public static class VH extends BaseViewHolder<OrderHistory> {
        protected TextView orderNumberTextView;
        protected TextView orderDateTextView;
        protected TextView orderStatusTextView;
        protected TextView orderMessageTextView;

        protected LinearLayout starsContainer;

        ImageView callImageView;

        /**
         * The two formatters are static, so every holder shares them. This one gives hour:minute,
         * then the day unpadded, the two-digit month and the two-digit year.
         */
        private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("HH:mm d/MM/yy");
        /**
         * Hour and minute only, used for orders already processing or in delivery.
         */
        private static final SimpleDateFormat DATE_FORMAT_DELIVERY_TIME = new SimpleDateFormat("HH:mm");

        public VH(View itemView) {
            super(itemView);
            orderNumberTextView = itemView.findViewById(R.id.order_number_textView);
            orderDateTextView = itemView.findViewById(R.id.order_date_textView);
            orderStatusTextView = itemView.findViewById(R.id.order_status_textView);
            orderMessageTextView = itemView.findViewById(R.id.order_message_textView);
            starsContainer = itemView.findViewById(R.id.stars_container);
            callImageView = itemView.findViewById(R.id.call_imageView);
        }

        @Override
        public void bind(OrderHistory item) {
            // The order_n string is a format pattern that receives item.id.
            orderNumberTextView.setText(String.format(App.getInstance().getString(R.string.order_n), item.id));
            // When created is null, empty or unparsable, setText is skipped and the view keeps
            // whatever text it already held.
            if(!TextUtils.isEmpty(item.created)) {
                try {
                    orderDateTextView.setText(DATE_FORMAT.format(ApiFactory.dateFormat2DEVICE.parse(item.created)));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            orderStatusTextView.setText(item.statusString);
           // These three statuses count as active: green text and a visible call button. Every
           // other status gets cyan text and a hidden button.
           if(item.status == OrderHistory.NEW || item.status == OrderHistory.REFINED || item.status == OrderHistory.PROCESSING){
                orderStatusTextView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.green_text));
               callImageView.setVisibility(View.VISIBLE);

               callImageView.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       // Casts the item view's context to BaseActivity, so the list must be
                       // inflated from a BaseActivity.
                       ApiManager.requestConfigurations(((BaseActivity)itemView.getContext()).getTasksRecord(), new Runnable() {
                           @Override
                           public void run() {
                               // Nothing is dialled if configurations or the feedback phone are
                               // absent when the Runnable runs.
                               if(Cache.getApiConfigurations() != null && Cache.getApiConfigurations().feedbackphone != null) {
                                   IntentUtils.call((Activity) itemView.getContext(), Cache.getApiConfigurations().feedbackphone.phone);
                               }
                           }
                       });
                   }
               });
            }else{
                orderStatusTextView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.cyan_text4));
               callImageView.setVisibility(View.GONE);
            }

            // deliveryTime is parsed with dateFormatSSDEVICE, a different pattern from the one
            // used for created.
            if(!TextUtils.isEmpty(item.deliveryTime)){
                Date date = null;
                try {
                    date = ApiFactory.dateFormatSSDEVICE.parse(item.deliveryTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }


                // On a parse failure date stays null and the message view is left as it was.
                if(date != null) {
                    orderMessageTextView.setTypeface(Typeface.DEFAULT);
                    orderMessageTextView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.black_text2));
                    // NEW shows the full date and time. PROCESSING and IN_DELIVERY show only
                    // hour:minute. Any other status clears the text.
                    if(item.status == OrderHistory.NEW){
                        orderMessageTextView.setText(HtmlCompat.fromHtml(String.format(App.getInstance().getString(R.string.time_delivery), DATE_FORMAT.format(date))));
                    }else if(item.status == OrderHistory.PROCESSING || item.status == OrderHistory.IN_DELIVERY){
                        orderMessageTextView.setText(HtmlCompat.fromHtml(String.format(App.getInstance().getString(R.string.time_delivery), DATE_FORMAT_DELIVERY_TIME.format(date))));
                    }else{
                        orderMessageTextView.setText(null);
                    }
                }
            }else if(item.status == OrderHistory.COMPLETE && item.rating == 0){
                // Reached only when deliveryTime is empty: a completed order with rating 0 gets a
                // bold red review prompt.
                orderMessageTextView.setTypeface(Typeface.DEFAULT_BOLD);
                orderMessageTextView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.red_text));
                orderMessageTextView.setText(R.string.please_review);
            }else{
                orderMessageTextView.setText(null);
            }

            // Stars are shown only for COMPLETE orders, though they are rebuilt for every status.
            starsContainer.setVisibility(item.status == OrderHistory.COMPLETE ? View.VISIBLE : View.GONE);

            // Holders are recycled, so the old stars must be removed first; otherwise each bind
            // would append five more.
            starsContainer.removeAllViews();

            for (int i = 0; i < 5; i++){
                ImageView starImageView = new ImageView(itemView.getContext());
                starImageView.setPadding(ViewUtil.dpToPx(2), 0, 0, 0);
                // For rating 3, i = 0, 1, 2 get red and i = 3, 4 get grey. A rating of 5 or more
                // is all red; 0 or less is all grey.
                starImageView.setImageResource(item.rating > i ? R.drawable.star_red : R.drawable.star_grey);
                starsContainer.addView(starImageView);
            }
        }
    }
}
