/*
 * Gives screen controllers a shared view setup, lifecycle bookkeeping, navigation helpers and
 * request entry points. onCreateView inflates getLayoutId, calls onViewBound so the subclass can
 * assign toolbar, and then installs that toolbar as the action bar with back navigation, an
 * optional basket button and an up arrow when the backstack holds more than one controller.
 * onAttach creates or reuses a TasksRecord and attaches it, pauses the controller below, sets the
 * title, calls onFirstAttach or onSecondAttach and refreshes the basket badge. onPause and
 * onDetach detach the record again. Requests run against that record, and the view-state callbacks
 * carry it and the first-attach flag across view recreation.
 */
package ru.galtavan.android.ui.controllers.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler;

import retrofit2.Call;

import ru.galtavan.android.R;
import ru.galtavan.android.data.local.BasketManager;
import ru.galtavan.android.data.remote.RequestRunner;
import ru.galtavan.android.ui.activity.BaseActivity;
import ru.galtavan.android.ui.controllers.BasketController;
import ru.galtavan.android.utils.IdentityParcelable;
import ru.galtavan.android.utils.L;
import ru.galtavan.android.utils.TasksRecord;
import ru.galtavan.android.utils.ViewUtil;

public abstract class BaseController extends RefWatchingController {

    /**
     * Includes the instance's toString, so log lines from two instances of the same screen can be
     * told apart.
     */
    protected final String TAG = getClass().getSimpleName() + " " + this;

    protected final String CLASS_NAME = getClass().getSimpleName();

    public Toolbar toolbar;
    /**
     * Must be set before the view is created, because onCreateView adds a basket button only when
     * this is true and the layout has none.
     */
    public boolean isShowBasket;

    protected final String SCREENS_LOG_TAG = "SCREENS";

    private static final String ARG_FIRST_ATTACH = "ARG_FIRST_ATTACH";

    /**
     * Null until the first onAttach unless restored from saved view state, so run and the request
     * methods need the controller attached first.
     */
    private TasksRecord<? super BaseController> tasksRecord;

    private static final String TASKS_RECORD_KEY = "TASKS_RECORD_KEY";

    /**
     * Stays true until view state is first saved, and selects onFirstAttach or onSecondAttach in
     * onAttach.
     */
    private boolean isFirstAttach = true;

    protected BaseController() {

    }

    protected BaseController(Bundle args) {
        super(args);
    }

    @Override
    protected void onAttach(@NonNull View view) {
        Log.d(SCREENS_LOG_TAG, CLASS_NAME + " onAttach()");

        if (tasksRecord == null) {
            tasksRecord = new TasksRecord<>();
        }
        tasksRecord.attach(this);

        //вызов onPause() для предыдущего контроллера
        if (getRouter().getBackstack().size() >= 2) {
            // Pauses the controller just below the top of the backstack; the cast requires it to
            // be a BaseController, otherwise a ClassCastException is thrown.
            BaseController prevController = (BaseController) getRouter().getBackstack().get(getRouter().getBackstack().size() - 2).controller();
            prevController.onPause();
        }

        super.onAttach(view);

        setTitle();

        L.e(TAG + " onAttach " + isFirstAttach);

        if (isFirstAttach) {
            onFirstAttach();

        } else {
            onSecondAttach();
        }

        updateCart();
    }

    /**
     * Called from the covering controller's onAttach, and it only detaches the TasksRecord.
     */
    protected void onPause() {

        L.e(TAG + " onPause " + isFirstAttach);
        if (tasksRecord != null) {
            tasksRecord.detach();
        }
    }

    protected void setTitle() {

        String title = getTitle();

        getActivity().setTitle(title);

        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    @NonNull
    @Override
    protected final View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        // onViewBound runs before any toolbar work, so subclasses assign toolbar there; a null
        // toolbar skips the listeners and the basket.
        View view = inflater.inflate(getLayoutId(), container, false);
        onViewBound(view);

        ((BaseActivity) getActivity()).setSupportActionBar(toolbar);

        if (toolbar != null) {

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getRouter().handleBack();
                }
            });

            // A basket container in the screen's own layout is reused; one is inflated into the
            // toolbar, with 15 dp side and 6 dp bottom padding, only when the layout lacks one and
            // isShowBasket is set.
            ViewGroup basketImageContainer = view.findViewById(R.id.basket_image_container);

            if (basketImageContainer == null && isShowBasket) {

                basketImageContainer = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.view_basket, toolbar, false);
                basketImageContainer.setPadding(ViewUtil.dpToPx(15), 0, ViewUtil.dpToPx(15), ViewUtil.dpToPx(6));

                toolbar.addView(basketImageContainer);

            }

            if (basketImageContainer != null) {

                basketImageContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        show(BasketController.newInstance());
                    }
                });
            }
        }

        ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
        // A backstack of 2 enables the up arrow, and a root screen with a backstack of 1 disables
        // it.
        boolean canGoBack = getRouter().getBackstackSize() > 1;
        if (actionBar != null) {
            if (canGoBack) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
            } else {
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setHomeButtonEnabled(false);
            }
        }

        return view;
    }

    public void setActionBarCenterText() {
        // Needs a non-null toolbar whose first child is an AppCompatTextView, which it stretches
        // to full size and centres.
        AppCompatTextView actionBarTextView = (AppCompatTextView) toolbar.getChildAt(0);
        ViewGroup.LayoutParams params = actionBarTextView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        actionBarTextView.setGravity(Gravity.CENTER);
        actionBarTextView.setLayoutParams(params);
    }

    public void updateCart() {
        TextView basketCount = getView().findViewById(R.id.basket_count);
        if (basketCount == null) {
            basketCount = getActivity().findViewById(R.id.basket_count);
        }

        if (basketCount == null) {
            return;
        }

        // The badge counts dishes plus one for a non-empty summary, so 3 dishes with a summary
        // show 4, and 0 dishes without one hide the badge.
        int count = BasketManager.Dishes.getDishesCount();
        if (!TextUtils.isEmpty(BasketManager.Summary.getSummary())) {
            count++;
        }
        if (count > 0) {
            basketCount.setVisibility(View.VISIBLE);
            basketCount.setText(String.valueOf(count));
        } else {
            basketCount.setText(null);
            basketCount.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroyView(@NonNull View view) {
        super.onDestroyView(view);
    }

    @Override
    protected void onSaveViewState(@NonNull View view, @NonNull Bundle outState) {
        super.onSaveViewState(view, outState);

        // Any saved view state marks the controller as seen, so later attaches go to
        // onSecondAttach; a missing key in onRestoreViewState also reads as false.
        isFirstAttach = false;


        L.e(TAG + " onSaveViewState " + isFirstAttach);

        outState.putBoolean(ARG_FIRST_ATTACH, isFirstAttach);

        if (tasksRecord != null) {
            // Wrapped in an IdentityParcelable, and read back from its content field in
            // onRestoreViewState.
            outState.putParcelable(TASKS_RECORD_KEY, new IdentityParcelable(tasksRecord));

        }

    }

    @Override
    protected void onRestoreViewState(@NonNull View view, @NonNull Bundle savedViewState) {
        super.onRestoreViewState(view, savedViewState);

        isFirstAttach = savedViewState.getBoolean(ARG_FIRST_ATTACH);

        L.e(TAG + " onRestoreViewState " + savedViewState);


        IdentityParcelable identityParcelable = savedViewState.getParcelable(TASKS_RECORD_KEY);

        if (identityParcelable != null) {
            tasksRecord = (TasksRecord<? super BaseController>) identityParcelable.content;

        }

        L.e(TAG + " onRestoreViewState " + identityParcelable);

    }

    /**
     * Tags each push with the controller's simple class name and slides horizontally on both push
     * and the later pop.
     */
    public void show(Controller controller) {
        HorizontalChangeHandler horizontalChangeHandler = new HorizontalChangeHandler();
        getRouter().pushController(
                RouterTransaction.with(controller)
                        .tag(controller.getClass().getSimpleName())
                        .pushChangeHandler(horizontalChangeHandler)
                        .popChangeHandler(horizontalChangeHandler)
        );
    }

    public void showWithoutAnimation(Controller controller) {
        getRouter().pushController(
                RouterTransaction.with(controller)
                        .tag(controller.getClass().getSimpleName())
        );
    }

    public void replace(Controller controller) {
        HorizontalChangeHandler horizontalChangeHandler = new HorizontalChangeHandler();
        getRouter().replaceTopController(
                RouterTransaction.with(controller)
                        .tag(controller.getClass().getSimpleName())
                        .pushChangeHandler(horizontalChangeHandler)
                        .popChangeHandler(horizontalChangeHandler)
        );
    }

    public void setRoot(Controller controller) {
        getRouter().setRoot(
                RouterTransaction.with(controller)
                        .tag(controller.getClass().getSimpleName())
        );
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        L.e(TAG + " onDestroy " + isFirstAttach);


    }

    protected abstract void onViewBound(@NonNull View view);

    protected abstract String getTitle();

    protected abstract int getLayoutId();

    @Override
    protected void onDetach(@NonNull View view) {
        // Detaches the record when the view leaves, the same step onPause performs for a covered
        // controller.
        super.onDetach(view);
        L.e(TAG + " onDetach " + isFirstAttach);

        if (tasksRecord != null) {
            tasksRecord.detach();
        }

    }

    protected void onFirstAttach() {

    }

    protected void onSecondAttach() {

    }

    public BaseActivity getBaseActivity() {
        return ((BaseActivity) getActivity());
    }

    public void run(Runnable runnable) {
        // Uses getTasksRecord, so it must come after the first onAttach.
        getTasksRecord().executeOnVisible(runnable);
    }

    public TasksRecord getTasksRecord() {
        return tasksRecord;
    }

    public <T> void executeRequest(Call<T> call, RequestRunner.OnResponseListener<T> onResponseListener) {
        // Both activity overloads pass this controller's record, and the final flag is true here
        // and false in executeRequestWithoutProgress.
        getBaseActivity().executeRequest(getTasksRecord(), call, onResponseListener, true);
    }

    public <T> void executeRequestWithoutProgress(Call<T> call, RequestRunner.OnResponseListener<T> onResponseListener) {
        getBaseActivity().executeRequest(getTasksRecord(), call, onResponseListener, false);
    }

    public <T> void executeRequest(Call<T> call, RequestRunner.OnResponseListener<T> onResponseListener, RequestRunner.OnProgressListener onProgressListener) {
        // Goes straight to RequestRunner with a caller-supplied progress listener instead of
        // through the activity.
        RequestRunner.executeRequest(getTasksRecord(), call, onResponseListener, onProgressListener);
    }

}
