/*
 * Shows a paged list of reviews for one place, reading the place and its top category from the
 * argument bundle once the view is bound. load() runs on the first attach while the adapter is
 * empty, and again on each reload or next-page signal from the pagination listener. Each reply
 * appends its reviews and keeps the "cursor" query value of the next-page URL for the following
 * request. isListLoading stops overlapping requests. An empty first reply shows a placeholder
 * chosen by category, a failure shows a retry row, and tapping a review opens that review's own
 * controller.
 */
package ru.galtavan.android.ui.controllers;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ru.galtavan.android.R;
import ru.galtavan.android.data.remote.ApiFactory;
import ru.galtavan.android.data.remote.RequestRunner;
import ru.galtavan.android.data.remote.model.ResponsePaginationList;
import ru.galtavan.android.data.remote.model.ReviewItem;
import ru.galtavan.android.data.remote.model.TopCategory;
import ru.galtavan.android.data.remote.model.instituions.InstitutionItem;
import ru.galtavan.android.ui.Helper;
import ru.galtavan.android.ui.MainActivityRouter;
import ru.galtavan.android.ui.adapter.BaseAdapter;
import ru.galtavan.android.ui.adapter.PlaceReviewsAdapter;
import ru.galtavan.android.ui.controllers.base.BaseController;

public class PlaceReviewsController extends BaseController {
    private static final String ARG_TOP_CATEGORY = "ARG_TOP_CATEGORY";
    private static final String ARG_PLACE = "ARG_PLACE";
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Null requests the first page, a non-empty value requests the page it names, and the empty
     * string means the last page is in.
     */
    String cursor;
    /**
     * Set just before the request and cleared in both callbacks, so scroll events that arrive
     * during a request do not start a second one.
     */
    boolean isListLoading;
    /**
     * Built with the controller rather than the view, so it keeps its items across view rebinding;
     * onAttach relies on that.
     */
    PlaceReviewsAdapter adapter = new PlaceReviewsAdapter();
    InstitutionItem place;
    TopCategory topCategory;

    public PlaceReviewsController(Bundle args) {
        super(args);
    }

    public static PlaceReviewsController newInstance(TopCategory topCategory, InstitutionItem place) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_PLACE, place);
        bundle.putParcelable(ARG_TOP_CATEGORY, topCategory);
        return new PlaceReviewsController(bundle);
    }

    @Override
    protected void onViewBound(View view) {
        ((MainActivityRouter) getBaseActivity()).showBottomPanel(false);
        initView(view);
        // Pull-to-refresh is off, so a reload can only come from the pagination listener.
        swipeRefreshLayout.setEnabled(false);
        // Read here, so place and topCategory stay null until the view is bound, and load() must
        // not run before then.
        place = getArgs().getParcelable(ARG_PLACE);
        topCategory = getArgs().getParcelable(ARG_TOP_CATEGORY);


        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);


        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<ReviewItem>() {
            @Override
            public void onItemClick(ReviewItem item) {
                showPlaceReviewController(item);
            }
        });

        Helper.addPaginationListener(recyclerView, adapter, new Helper.OnPaginationListener() {
            @Override
            public void onReload() {
                load();

            }

            @Override
            public void onLoadNextPage() {
                load();
            }
        });

    }

    private void showPlaceReviewController(ReviewItem item) {
        getBaseActivity().show(
                PlaceReviewController.newInstance(place, item));
    }

    @Override
    protected void onAttach(View view) {
        super.onAttach(view);
        // On a later attach with items kept, only a redraw is needed; loading again would append
        // the same pages twice.
        if (adapter.isEmpty()) {
            load();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void load() {
        if (isListLoading) {
            return;
        }

        // пустой курсор: все страницы уже загружены
        if (cursor != null && cursor.isEmpty()) {
            return;
        }

        isListLoading = true;
        // The place id is sent as a string, or null when the place or its institution is missing.
        executeRequestWithoutProgress(ApiFactory.getService().getComments(
                place != null && place.getInstitution() != null ? String.valueOf(place.getInstitution().id) : null,
                cursor),
                new RequestRunner.OnResponseListener<ResponsePaginationList<ReviewItem>>() {
                    @Override
                    public void onResponse(RequestRunner.Response<ResponsePaginationList<ReviewItem>> response) {
                        isListLoading = false;
                        if (response.data == null
                                || response.data.getResults() == null
                                || response.data.getResults().isEmpty()) {
                            // Compared ignoring case, so "food" and "FOOD" both pick the
                            // food-specific placeholder.
                            if (topCategory.getCodename().equalsIgnoreCase(
                                    "FOOD")) {
                                adapter.showEmpty(LayoutInflater.from(getActivity()).inflate(R.layout.placeholder_no_reviews_food, null));
                            } else {
                                adapter.showEmpty(LayoutInflater.from(getActivity()).inflate(R.layout.placeholder_no_reviews, null));
                            }
                            // The cursor is left as it was, so a later load asks for the same page
                            // again.
                            return;
                        }
                        adapter.addAll(response.data.getResults());
                        if (response.data.getNext() != null) {
                            adapter.showLoader();
                            // For example, a next URL whose query is cursor=abc stores "abc" for
                            // the following request.
                            cursor = Uri.parse(response.data.getNext()).getQueryParameter("cursor");
                        } else {
                            adapter.hideLoader();
                            // Marks the end, so any further load() returns at once.
                            cursor = "";
                        }
                    }

                    @Override
                    public void onError(RequestRunner.Error e) {
                        isListLoading = false;
                        // isListLoading is already cleared above, so the retry row's reload can
                        // start a new request.
                        adapter.showRetryItem(null);
                    }
                });
    }

    private void initView(View view) {
        // The toolbar field is inherited from BaseController and hidden here, because
        // PlaceTabsController shows this list as a page under its own toolbar.
        toolbar = view.findViewById(R.id.toolbar);
        recyclerView = view.findViewById(R.id.recycler_view);
        swipeRefreshLayout = view.findViewById(R.id.refresh_history);

        if (toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.controller_toolbar_and_recyclerview;
    }

    @Override
    protected String getTitle() {
        return null;
    }
}
