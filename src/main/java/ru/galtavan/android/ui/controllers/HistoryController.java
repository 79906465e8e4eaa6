/*
 * Shows the user's order history as a paged list inside a pull-to-refresh RecyclerView.
 * Swipe-to-refresh, pagination and retry all call load(), which fetches one page per call and is
 * guarded by listLoading so only one request runs at a time. The cursor starts as null, which
 * requests the first page. After each response it takes the "cursor" query parameter of the next
 * URL, and it becomes an empty string once there is no next page, which stops further loads.
 * Tapping an order stores it in Cache.currentOrderHistory and opens the basket for it. On
 * reattach, that cached object replaces its equal entry in the list.
 */
package ru.galtavan.android.ui.controllers;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ru.galtavan.android.App;
import ru.galtavan.android.R;
import ru.galtavan.android.data.local.Cache;
import ru.galtavan.android.data.remote.ApiFactory;
import ru.galtavan.android.data.remote.RequestRunner;
import ru.galtavan.android.data.remote.model.ResponsePaginationList;
import ru.galtavan.android.data.remote.model.history.OrderHistory;
import ru.galtavan.android.ui.Helper;
import ru.galtavan.android.ui.MainActivityRouter;
import ru.galtavan.android.ui.adapter.BaseAdapter;
import ru.galtavan.android.ui.adapter.HistoryAdapter;
import ru.galtavan.android.ui.controllers.base.BaseController;

public class HistoryController extends BaseController {

    HistoryAdapter adapter=new HistoryAdapter();
    RecyclerView recyclerView;
    /**
     * Null requests the first page, an empty string marks the end of the list, and any other value
     * is the token for the next page.
     */
    String cursor;
    SwipeRefreshLayout refreshHistory;

    /**
     * Set when a request starts and cleared in both callbacks; while it is true, load() returns
     * without doing anything.
     */
    boolean listLoading;



    public HistoryController(Bundle args) {
        super(args);
    }

   public static HistoryController newInstance(){
        Bundle args=new Bundle();

        return new HistoryController(args);
   }
    @Override
    protected String getTitle() {
        return App.getInstance().getString(R.string.title_history);
    }

    @Override
    protected void onViewBound(View view) {
        ((MainActivityRouter)getBaseActivity()).showBottomPanel(true);
        initView(view);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        refreshHistory.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to null together with clear() makes the next load fetch the first page
                // again. If a request is still running, load() returns at once, and the mismatch
                // check in onResponse starts the reload instead.
                cursor=null;
                adapter.clear();
                load();


            }
        });
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<OrderHistory>() {
            @Override
            public void onItemClick(OrderHistory item) {
                // Kept in the cache so that onAttach, on return from the basket, can write this
                // object back into the list.
                Cache.currentOrderHistory=item;
                show(BasketController.newInstanceForHistory(item));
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

    @Override
    protected void onAttach(View view) {
        super.onAttach(view);
        // Loading only when the adapter is empty means reattaching keeps the pages already loaded.
        if(adapter.isEmpty())
        load();
        if(adapter.getItems()!=null && Cache.currentOrderHistory!=null){
            // indexOf matches with OrderHistory.equals; a result of -1 means the order is not in
            // the list, and nothing is replaced.
            int index=adapter.getItems().indexOf(Cache.currentOrderHistory);
            if(index>=0){
                adapter.getItems().set(index,Cache.currentOrderHistory);
                adapter.notifyDataSetChanged();
                refreshHistory.setRefreshing(false);

            }

        }
    }

    private void load(){
        Log.d(TAG, "load: "+ listLoading+" "+cursor);
        if(listLoading)return;
        // an empty cursor means the last page has already been loaded
        if(cursor==null || !cursor.isEmpty()) {
            listLoading=true;
            // Captured so onResponse can tell whether a refresh changed the cursor mid-request.
            // For example, a page is requested with "abc", and then a refresh sets the cursor to
            // null. Because "abc" is not equal to null, that response is dropped and load() runs
            // again with null.
            final String requestedCursor=cursor;
            executeRequestWithoutProgress(ApiFactory.getService().getOrders(cursor), new RequestRunner.OnResponseListener<ResponsePaginationList<OrderHistory>>() {
                @Override
                public void onResponse(RequestRunner.Response<ResponsePaginationList<OrderHistory>> response) {
                    listLoading=false;
                    // a refresh during the request reset the cursor: this page is dropped and the
                    // first page loaded
                    if(!TextUtils.equals(requestedCursor,cursor)){
                        load();
                        return;
                    }
                    Log.d(TAG, "onResponse: "+Thread.currentThread().getName());
                    refreshHistory.setRefreshing(false);
                    if (response.data != null && response.data.getNext() != null) {
                        adapter.showLoader();
                        // A next URL ending in ?cursor=xyz sets the cursor to "xyz" for the
                        // following page.
                        cursor = Uri.parse(response.data.getNext()).getQueryParameter("cursor");
                    } else {
                        adapter.hideLoader();
                        cursor = "";
                    }
                    // Any page without results shows the empty state, not only the first page.
                    if (response.data != null && response.data.getResults() != null && !response.data.getResults().isEmpty()) {

                        adapter.addAll(response.data.getResults());
                        refreshHistory.setRefreshing(false);
                    } else {
                        adapter.showEmpty();
                        refreshHistory.setRefreshing(false);

                    }
                }

                @Override
                public void onError(RequestRunner.Error error) {
                    listLoading=false;
                    refreshHistory.setRefreshing(false);
                    // The cursor is left unchanged, so the retry's onReload repeats the same page.
                    adapter.showRetryItem(null);
                }
            });
        }
    }

    private void initView(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        recyclerView = view.findViewById(R.id.recycler_view);
        refreshHistory=view.findViewById(R.id.refresh_history);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.controller_toolbar_and_recyclerview;
    }
}
