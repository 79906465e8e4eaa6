/*
 * Static helpers for the ordering screens: sharing an invite code, deciding from working hours
 * whether a venue is open, wiring the plus/minus buttons of a dish row to the basket, showing
 * confirmation dialogs that clear the basket when the user switches restaurant, delivery type or
 * location, and hooking paging onto a RecyclerView. A plus click passes through a chain of checks:
 * delivery type, then restaurant, then the points/login gate for bonus dishes, and only then
 * increment() and addDishToBasket(). Each check that shows a dialog defers the rest of the chain
 * to its "yes" button, so cancelling drops the click. The shared state is global: BasketManager
 * and Storage.BasketDishes, the current restaurant kept in Data, and the App.isPickup flag.
 */
package ru.galtavan.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import ru.galtavan.android.App;
import ru.galtavan.android.R;
import ru.galtavan.android.data.local.BasketManager;
import ru.galtavan.android.data.local.Data;
import ru.galtavan.android.data.local.Storage;
import ru.galtavan.android.data.remote.ApiFactory;
import ru.galtavan.android.data.remote.RequestRunner;
import ru.galtavan.android.data.remote.model.Dish;
import ru.galtavan.android.data.remote.model.OrderRequest;
import ru.galtavan.android.data.remote.model.Points;
import ru.galtavan.android.ui.activity.BaseActivity;
import ru.galtavan.android.ui.activity.MapActivity;
import ru.galtavan.android.ui.adapter.BaseAdapter;
import ru.galtavan.android.ui.dialog.DialogWithButtons;
import ru.galtavan.android.utils.IntentUtils;

public class Helper {
    /**
     * Passes the invite code, two fixed strings and a localized string resource to
     * IntentUtils.share, which builds the actual share intent.
     */
    public static void shareInviteCode(Activity activity, String code) {
        IntentUtils.share(
                activity,
                code,
                "subject",
                "код",
                App.getInstance().getString(R.string.click_to_share_));
    }

    /**
     * onLoadNextPage is called when the list is scrolled to its end, or when the adapter asks for
     * more while the content still fits on screen; onReload is called only for a forced load-more
     * request.
     */
    public interface OnPaginationListener {
        void onLoadNextPage();

        void onReload();
    }

    /**
     * Shared parser for the working-hour strings in isVenueAvailable; only the hour and minute of
     * each parsed result are used there.
     */
    public static final DateFormat timeFormat = getDateFormat("HH:mm:SS");

    public static DateFormat getDateFormat(String pattern) {
        return new SimpleDateFormat(pattern);
    }

    public static final DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("HH:mm:SS");


    /**
     * Works in minutes since midnight (for example 14:35 becomes 875) and returns true when the
     * current local time falls inside the opening interval. workingHours must hold at least two
     * elements: index 0 is the opening time and index 1 the closing time. Missing or identical
     * strings count as open around the clock.
     */
    public static boolean isVenueAvailable(
            String[] workingHours
    ) {
        Calendar calendarNow = Calendar.getInstance();
        long currentTime = calendarNow.get(Calendar.HOUR_OF_DAY) * 60
                + calendarNow.get(Calendar.MINUTE);
        long openTime = 0;
        long closeTime = 0;

        // An array shorter than two elements throws ArrayIndexOutOfBoundsException here.
        String sOpenTime = workingHours[0];
        String sCloseTime = workingHours[1];

        // "10:00" with "10:00", or either string empty, skips the whole block and falls through to
        // return true.
        if (!TextUtils.isEmpty(sOpenTime) &&
                !TextUtils.isEmpty(sCloseTime) &&
                !sOpenTime.equals(sCloseTime)) {

            try {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(timeFormat.parse(sOpenTime));
                openTime = calendar.get(Calendar.HOUR_OF_DAY) * 60;
                openTime += calendar.get(Calendar.MINUTE);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            try {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(timeFormat.parse(sCloseTime));
                closeTime = calendar.get(Calendar.HOUR_OF_DAY) * 60;
                closeTime += calendar.get(Calendar.MINUTE);
                // A closing time of midnight is read as the end of the day, 1440 minutes. For
                // "10:00".."00:00" this checks 600..1440, so it does not count as an overnight
                // interval that wraps around.
                if (closeTime == 0) {
                    return isBetween(openTime, TimeUnit.HOURS.toMinutes(24), currentTime);
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
            // A string that fails to parse leaves its value at 0 and only the stack trace is
            // printed. If both values end up equal, isBetween would return false, so this guard
            // lets the method fall through to true instead.
            if (openTime != closeTime) {
                return isBetween(openTime, closeTime, currentTime);
            }
        }
        // Reached when the hours are empty or identical, or when both times parse to the same
        // minute.
        return true;
    }


    /**
     * Binds one dish row. count is the quantity shown on entry, and plus and minus then change the
     * basket directly. When hasSetmeal is false the quantity cannot go past 1 (see increment). A
     * null institutionId leaves the views and their click listeners unchanged.
     */
    public static void setDishButtons(String institutionId, Dish dish, int count, View minus, TextView countView, ImageView plus, boolean hasSetmeal, OnUpdateBasketItemListener listener) {
        // Returning this early also leaves any listeners from an earlier binding on the views.
        if (institutionId == null) return;
        if (count == 0) {
            plus.setImageResource(R.drawable.fab_plus_basket);
            minus.setVisibility(View.GONE);
            countView.setVisibility(View.GONE);
        } else {
            plus.setImageResource(R.drawable.fab_plus);
            minus.setVisibility(View.VISIBLE);
            countView.setVisibility(View.VISIBLE);
            countView.setText(String.valueOf(count));
        }

        // The dish is read back from the view tag at click time, so after a recycled row is
        // rebound the click always acts on the dish of the latest binding.
        plus.setTag(dish);
        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dish item = (Dish) v.getTag();
                // The delivery-type check runs only when BasketManager reports a summary order;
                // otherwise that call performs its own restaurant check. Either way the inner
                // checkIfDifferentInstitution runs next, and only after both pass does
                // checkAndIncrement change anything.
                checkIfDifferentInstitutionAndDeliveryType(v.getContext(), item.getForPickup(), institutionId, BasketManager.hasSummaryOrder(), new Runnable() {
                    @Override
                    public void run() {
                        checkIfDifferentInstitution(v.getContext(), institutionId, new Runnable() {
                            @Override
                            public void run() {
                                checkAndIncrement(item, countView, minus, plus, hasSetmeal, listener);
                            }
                        });
                    }
                });

            }
        });

        minus.setTag(dish);
        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dish item = (Dish) v.getTag();
                long id = item.getId();
                // The new quantity comes from the basket, not from the TextView, so the displayed
                // text is rewritten from stored state. For example, a stored count of 1 gives 0
                // here, and the dish is removed.
                int currentCount = BasketManager.Dishes.getCount(id) - 1;
                countView.setText(String.valueOf(currentCount));


                if (currentCount == 0) {
                    minus.setVisibility(View.GONE);
                    countView.setVisibility(View.GONE);
                }
                // At zero the dish is deleted from the basket rather than stored with a count of
                // 0, and the plus icon returns to its empty-basket form.
                if (currentCount == 0) {
                    plus.setImageResource(R.drawable.fab_plus_basket);
                    BasketManager.deleteDish(item);
                    if (listener != null)
                        listener.onDelete(item);
                } else {
                    plus.setImageResource(R.drawable.fab_plus);
                    // addDish receives the new total, not a delta, just as addDishToBasket passes
                    // count + 1.
                    BasketManager.Dishes.addDish(id, currentCount, item.getPrice(), 0, item.getForPickup(), item.getTopCategoryCodeName(), item.getCurrency());
                    if (listener != null)
                        listener.onDecrement(item);
                }
            }
        });

    }

    /**
     * Reports through the listener whether the basket may be treated as cleared. With an empty
     * basket it answers true at once and shows no dialog. Otherwise the basket is emptied only
     * when the user confirms, and every other way of closing the dialog answers false.
     */
    public static void checkIfLocationChanged(
            Context context,
            OnLocationChangedDialogListener onLocationChangedDialogListener
    ) {
        if (BasketManager.hasItems()) {
            final DialogWithButtons finalDialog = new DialogWithButtons(context);
            finalDialog
                    .setText(R.string.dialog_restaurant_basket_will_be_clear_location)
                    .setFirstBtn(R.string.yes, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (finalDialog != null) {
                                finalDialog.dismiss();
                            }
                            BasketManager.clear();
                            onLocationChangedDialogListener.onClearBasket(true);
                        }
                    })
                    .setSecondBtn(R.string.cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (finalDialog != null) {
                                finalDialog.dismiss();
                            }
                            onLocationChangedDialogListener.onClearBasket(false);
                        }
                    })
                    // Only closing the dialog without a button (back, a touch outside) answers
                    // here; dismiss() after a button does not.
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            onLocationChangedDialogListener.onClearBasket(false);
                        }
                    });
            finalDialog.show();
        } else {
            onLocationChangedDialogListener.onClearBasket(true);
        }
    }

    /**
     * clear is true when the basket was empty or the user agreed to empty it, and false when the
     * user declined or dismissed the dialog.
     */
    public interface OnLocationChangedDialogListener {
        void onClearBasket(Boolean clear);
    }

    /**
     * Runs listener once the basket holds nothing from another restaurant. A conflict exists only
     * when the basket has items, a current restaurant is stored and its id differs from id.
     * Returns true when a confirmation dialog was shown instead, in which case listener runs only
     * after "yes" (which clears the basket and stores id). Returns false when listener has already
     * run.
     */
    public static boolean checkIfDifferentInstitution(
            Context context,
            String id,
            Runnable listener
    ) {
        String currentInstitution = Data.getCurrentInstitutionId();
        //проверка заказа
        if (BasketManager.hasItems() && !TextUtils.isEmpty(currentInstitution) && !currentInstitution.equals(id)) {
            final DialogWithButtons finalDialog = new DialogWithButtons(context);

            finalDialog
                    .setText(R.string.dialog_restaurant_basket_will_be_clear)
                    .setFirstBtn(R.string.yes, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (finalDialog != null) {
                                finalDialog.dismiss();
                            }
                            BasketManager.clear();
                            Data.saveCurrentInstitution(id);
                            listener.run();
                        }
                    })
                    .setSecondBtn(R.string.cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (finalDialog != null) {
                                finalDialog.dismiss();
                            }
                        }
                    })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    });
            finalDialog.show();
            return true;
        } else {
            // With no conflict, id becomes the current restaurant before listener runs, so later
            // checks compare against it.
            Data.saveCurrentInstitution(id);
            listener.run();
        }
        return false;
    }

    /**
     * Picks one of two checks. When needCheck is true, only the delivery type is compared: a
     * basket whose pickup-only state differs from forPickup triggers a dialog. When needCheck is
     * false it behaves like checkIfDifferentInstitution. As there, a true return means a dialog is
     * pending and listener has not run yet.
     */
    public static boolean checkIfDifferentInstitutionAndDeliveryType(
            Context context,
            boolean forPickup,
            String id,
            boolean needCheck,
            Runnable listener
    ) {

        String currentInstitution = Data.getCurrentInstitutionId();
        //проверка на самовывоз/доставка
        if (needCheck) {
            // Only a non-empty basket can conflict. An empty basket goes straight to listener
            // below.
            if (BasketManager.hasItems() && BasketManager.isOnlyForPickup() != forPickup) {
                final DialogWithButtons finalDialog = new DialogWithButtons(context);
                finalDialog
                        .setText(forPickup ? R.string.dialog_different_delivery_type : R.string.dialog_summary_order_will_be_clear)
                        .setFirstBtn(R.string.yes, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (finalDialog != null)
                                    finalDialog.dismiss();
                                BasketManager.clear();
                                // The forgotten restaurant and the new App.isPickup value must
                                // both be set before listener runs, because the next step in the
                                // chain reads them. Cancelling leaves the basket, the restaurant
                                // and the pickup flag as they were.
                                Data.clearCurrentInstitution();
                                App.isPickup = forPickup;
                                listener.run();
                            }
                        })
                        .setSecondBtn(R.string.cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (finalDialog != null)
                                    finalDialog.dismiss();
                            }
                        })
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {

                            }
                        });
                finalDialog.show();
                return true;
            }
            //проверку по самовывозу уже прошли
            listener.run();

        } else {
            //проверка заказа
            if (BasketManager.hasItems() && !TextUtils.isEmpty(currentInstitution) && !currentInstitution.equals(id)) {
                final DialogWithButtons finalDialog = new DialogWithButtons(context);

                finalDialog
                        .setText(R.string.dialog_restaurant_basket_will_be_clear)
                        .setFirstBtn(R.string.yes, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (finalDialog != null) {
                                    finalDialog.dismiss();
                                }
                                BasketManager.clear();
                                Data.saveCurrentInstitution(id);
                                listener.run();
                            }
                        })
                        .setSecondBtn(R.string.cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (finalDialog != null) {
                                    finalDialog.dismiss();
                                }
                            }
                        })
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                            }
                        });
                finalDialog.show();
                return true;
            } else {
                // Same no-conflict path as in checkIfDifferentInstitution: store id as the current
                // restaurant, then continue.
                Data.saveCurrentInstitution(id);
                listener.run();
            }
        }

        return false;
    }

    /**
     * Checks the delivery type only, with no restaurant comparison. needCheck here only selects
     * the dialog text. On confirmation it clears the basket and the stored restaurant, sets
     * App.isPickup to forPickup and runs listener. Returns true while that dialog is pending.
     */
    public static boolean checkIfDifferentDeliveryType(
            Context context,
            boolean forPickup,
            boolean needCheck,
            Runnable listener
    ) {
        //проверка на самовывоз/доставка
        if (BasketManager.hasItems() && BasketManager.isOnlyForPickup() != forPickup) {
            final DialogWithButtons finalDialog = new DialogWithButtons(context);
            finalDialog.setText(needCheck ? R.string.dialog_different_delivery_type : R.string.dialog_summary_order_will_be_clear)
                    .setFirstBtn(R.string.yes, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (finalDialog != null) {
                                finalDialog.dismiss();
                            }
                            BasketManager.clear();
                            Data.clearCurrentInstitution();

                            App.isPickup = forPickup;
                            listener.run();
                        }
                    })
                    .setSecondBtn(R.string.cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (finalDialog != null) {
                                finalDialog.dismiss();
                            }
                        }
                    })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    });
            finalDialog.show();
            return true;
        } else {
            listener.run();
        }
        return false;
    }

    /**
     * Receives the item as an Object. In this class it is always the Dish from the clicked row,
     * and callbacks fire only after the basket has been updated.
     */
    public interface OnUpdateBasketItemListener {
        void onIncrement(Object item);

        void onDecrement(Object item);

        void onDelete(Object item);

    }


    /**
     * Gatekeeper before an increment. Objects that are not a Dish are ignored. Dishes priced in
     * points need a logged-in user and a server check of the basket total; any other dish is
     * counted in analytics and incremented at once. The context of plus must be a BaseActivity for
     * the points path, because it is cast to run the request.
     */
    private static void checkAndIncrement(
            Object dishObj,
            TextView countView,
            View minus,
            ImageView plus,
            boolean hasSetmeal,
            OnUpdateBasketItemListener listener
    ) {
        Context context = plus.getContext();
        if (dishObj instanceof Dish) {
            final Dish dish = (Dish) dishObj;
            // Dishes priced in points never reach increment directly. They go either through the
            // server answer or through the login prompt.
            if (dish.getCurrency() == Dish.PRICE_POINTS) {
                if (Data.isLoggedIn()) {
                    // The request holds the current basket items plus one unit of this dish, so
                    // the server prices the basket as it would be after the click.
                    OrderRequest request = new OrderRequest();
                    List<OrderRequest.Item> items = BasketManager.getOrderItemsForRequest();
                    OrderRequest.Item item = new OrderRequest.Item();
                    item.setAssortment(String.valueOf(dish.getId()));
                    item.setAmount(1);
                    items.add(item);
                    request.setItems(items);

                    ((BaseActivity) context).executeRequest(ApiFactory.getService().pointsAvailability(request), new RequestRunner.OnResponseListener<Points>() {
                        @Override
                        public void onResponse(RequestRunner.Response<Points> response) {
                            checkBonusDish(response, context, dishObj, countView, minus, plus, hasSetmeal, listener);
                        }

                        // On a request error nothing changes: the count stays as it was and no
                        // callback fires.
                        @Override
                        public void onError(RequestRunner.Error error) {
                        }
                    });

                } else {

                    // A guest cannot add a dish priced in points. This branch only informs the
                    // user, and the count stays as it was.
                    final DialogWithButtons finalDialog = new DialogWithButtons(context);
                    finalDialog
                            .setText(R.string.dialog_order_for_points_not_auth)
                            .setFirstBtn(R.string.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (finalDialog != null) {
                                        finalDialog.dismiss();
                                    }
                                }
                            })
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {

                                }
                            });
                    finalDialog.show();
                    showBonusDialog(context);

                }
            } else {
                App.analyticsManager.sendAction("add_to_cart");
                increment(dishObj, countView, minus, plus, hasSetmeal, listener);
            }
        }
    }

    /**
     * Increments only when the points difference from the server is zero or more. For example,
     * points 500 and totalPoints 300 give 200 and the add goes ahead, while 300 and 500 give -200
     * and nothing happens, with no message. At most one bonus dish may be in the basket.
     */
    private static void checkBonusDish(
            RequestRunner.Response<Points> response,
            Context context,
            Object dishObj,
            TextView countView,
            View minus, ImageView plus,
            boolean hasSetmeal,
            OnUpdateBasketItemListener listener
    ) {
        if ((response.data.points - response.data.totalPoints) >= 0) {
            // Any bonus dish already in the basket blocks a second one, whatever the difference.
            if (BasketManager.Dishes.getBonusDishesCount() > 0) {
                showBonusDishLimitDialog(context);
            } else {
                showBonusDialog(context);
                increment(dishObj, countView, minus, plus, hasSetmeal, listener);
            }
        }
    }

    /**
     * Informational dialog with a single OK button that only closes it. It changes no basket
     * state.
     */
    private static void showBonusDishLimitDialog(
            Context context
    ) {
        final DialogWithButtons finalDialog = new DialogWithButtons(context);
        finalDialog
                .setText(R.string.dialog_order_for_points_limit)
                .setFirstBtn(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (finalDialog != null) {
                            finalDialog.dismiss();
                        }
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                });
        finalDialog.show();
    }


    /**
     * Explains ordering for points, but only to a logged-in user whose basket holds no dishes yet.
     * It is called before increment, so it shows for the first dish only.
     */
    private static void showBonusDialog(Context context) {
        if (Data.isLoggedIn() && BasketManager.Dishes.getDishesCount() == 0) {
            final DialogWithButtons finalDialog = new DialogWithButtons(context);
            finalDialog
                    .setText(R.string.dialog_order_for_points)
                    .setFirstBtn(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (finalDialog != null) {
                                finalDialog.dismiss();
                            }
                        }
                    })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    });
            finalDialog.show();
        }
    }

    /**
     * Shows the counter views, then raises the stored count by one and persists it through
     * addDishToBasket. With hasSetmeal false a count of 1 would become 2, so the method returns
     * early: the basket and text keep 1, and the listener is not called.
     */
    private static void increment(
            Object dishObj,
            TextView countView,
            View minus,
            ImageView plus,
            boolean hasSetmeal,
            OnUpdateBasketItemListener listener
    ) {
        if (dishObj instanceof Dish) {
            Dish item = (Dish) dishObj;
            long id = item.getId();
            // These view changes happen before the limit check, so they also apply when the
            // increment is refused.
            plus.setImageResource(R.drawable.fab_plus);
            countView.setVisibility(View.VISIBLE);
            minus.setVisibility(View.VISIBLE);

            int currentCount = BasketManager.Dishes.getCount(id);
            currentCount++;
            if (!hasSetmeal && currentCount == 2) {
                return;
            }
            countView.setText(String.valueOf(currentCount));

            // The text is set from the same count + 1 that addDishToBasket computes again from the
            // basket, so both agree as long as nothing changes the basket in between.
            addDishToBasket(item);
        }
        if (listener != null)
            listener.onIncrement(dishObj);

    }


    /**
     * Adds one unit of the dish. The stored count is read before any write, then the Dish object
     * is recorded in Storage.BasketDishes and BasketManager receives the new total. Called once
     * per unit added.
     */
    public static void addDishToBasket(
            Dish item
    ) {
        long id = item.getId();
        int currentCount = BasketManager.Dishes.getCount(id);
        currentCount++;

        Storage.BasketDishes.add(item);
        BasketManager.Dishes.addDish(id, currentCount, item.getPrice(), 0, item.getForPickup(), item.getTopCategoryCodeName(), item.getCurrency());

    }

    /**
     * Triggers paging in two ways: from scroll events when the last item becomes fully visible,
     * and from the adapter's load-more request when the content is too short to scroll at all. The
     * RecyclerView must use a LinearLayoutManager, or the cast below throws ClassCastException.
     */
    public static void addPaginationListener(RecyclerView recyclerView, BaseAdapter mAdapter, OnPaginationListener listener) {
        final LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {


            boolean isScroll;
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                isScroll = newState > 0;
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The content counts as scrollable when it is larger than the view in either
                // direction. Short lists are handled by the adapter listener below, because they
                // never produce a scroll that reaches the end.
                boolean scrollable = !(recyclerView.computeHorizontalScrollRange() <= recyclerView.getWidth()
                        && recyclerView.computeVerticalScrollRange() <= recyclerView.getHeight());
                int firstPos = layoutManager.findFirstVisibleItemPosition();
                // -1 means no item is laid out yet, so there is nothing to page after.
                if (firstPos == -1)
                    return;
                // This can fire again on each scroll event while the last item stays fully
                // visible, so the listener must cope with repeated requests.
                if (scrollable && layoutManager.getItemCount() - 1 == layoutManager.findLastCompletelyVisibleItemPosition()) {
                    // Posting delays the callback until the current scroll callback has finished,
                    // since RecyclerView rejects adapter updates made from inside one.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onLoadNextPage();
                        }
                    });
                }

            }
        });
        // The adapter decides when to ask for more. This listener turns that request into paging
        // only when scrolling cannot.
        mAdapter.setOnLoadMoreRequestListener(new BaseAdapter.OnLoadMoreRequestListener() {
            @Override
            public void onLoadMore(int position, boolean isForce) {
                int firstPos = layoutManager.findFirstVisibleItemPosition();
                if (firstPos == -1)
                    return;
                boolean scrollable = !(recyclerView.computeHorizontalScrollRange() <= recyclerView.getWidth()
                        && recyclerView.computeVerticalScrollRange() <= recyclerView.getHeight());
                // A non-scrollable list with a forced request calls both onLoadNextPage and
                // onReload, in that order.
                if (!scrollable)
                    listener.onLoadNextPage();
                if (isForce)
                    listener.onReload();
            }
        });
    }

    /**
     * All values are minutes since midnight. Both ends are inclusive, and an interval that wraps
     * past midnight is supported. Equal start and end always give false.
     */
    public static boolean isBetween(
            long startTime,
            long endTime,
            long currentTime
    ) {
        // Wrap example: start 1320 (22:00), end 120 (02:00), current 60 gives true through the
        // second clause. A current time of 600 gives false.
        return ((endTime > startTime && currentTime >= startTime && currentTime <= endTime)
                || (endTime < startTime && (currentTime >= startTime || currentTime <= endTime)));
    }

    /**
     * Tells the user the current address is outside the delivery area. For delivery it offers
     * switching to pickup, which sets App.isPickup, returns from the map when isMap is set, and
     * runs listener. Every variant offers opening MapActivity to choose another address, and
     * cancel. listener runs only from the pickup button.
     */
    public static void showWrongPolygon(
            BaseActivity activity,
            boolean isMap,
            boolean isDelivery,
            Runnable listener
    ) {
        DialogWithButtons dialog = new DialogWithButtons(activity);
        dialog.show();
        // Without delivery there is no first button, so the user can only change the address or
        // cancel.
        if (isDelivery) {
            dialog.setText(R.string.dialog_fail_delivery_current_address);
            dialog.setFirstBtn(R.string.pickup, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            App.isPickup = true;
                            dialog.dismiss();
                            // Going back first closes the map screen before listener continues the
                            // flow.
                            if (isMap) {
                                activity.getRouter().handleBack();
                            }
                            if (listener != null) {
                                listener.run();
                            }
                        }
                    });
        } else {
            dialog.setText(R.string.dialog_fail_delivery_current_address_free_order);
        }
        // Choosing an address only closes the dialog and opens the map in location-picking mode.
        // No state is changed here.
        dialog.setSecondBtn(R.string.address, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        activity.startActivity(
                                new Intent(App.getInstance(), MapActivity.class)
                                        .putExtra(MapActivity.EXTRA_CHOOSE_LOCATION, true)
                        );
                    }
                })
                .setThirdBtn(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

}
