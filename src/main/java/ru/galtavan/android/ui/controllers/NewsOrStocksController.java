/*
 * Shows a paged list of content pages, optionally filtered by one institution, either as a
 * standalone screen or embedded as a tab. The arguments give the place, the tab flag and the top
 * category. In tab mode the toolbar, the bottom panel and the per-item place labels are hidden.
 * load() fetches one page per call, guarded by isNewsListLoading. Its cursor starts as null, takes
 * the "cursor" query parameter of each next URL, and becomes an empty string when there are no
 * more pages. An empty result shows a placeholder chosen by the category codename.
 */
package ru.galtavan.android.ui.controllers;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ru.galtavan.android.App;
import ru.galtavan.android.R;
import ru.galtavan.android.data.remote.ApiFactory;
import ru.galtavan.android.data.remote.RequestRunner;
import ru.galtavan.android.data.remote.model.ContentPage;
import ru.galtavan.android.data.remote.model.ResponsePaginationList;
import ru.galtavan.android.data.remote.model.TopCategory;
import ru.galtavan.android.data.remote.model.instituions.InstitutionItem;
import ru.galtavan.android.ui.Helper;
import ru.galtavan.android.ui.MainActivityRouter;
import ru.galtavan.android.ui.adapter.BaseAdapter;
import ru.galtavan.android.ui.adapter.NewsOrStocksAdapter;
import ru.galtavan.android.ui.controllers.base.BaseController;

public class NewsOrStocksController extends BaseController {
    private static final String ARG_PLACE="ARG_PLACE";
    private static final String ARG_IS_TAB="ARG_IS_TAB";
    private static final String ARG_TOP_CATEGORY="ARG_TOP_CATEGORY";

    RecyclerView recyclerView;

    NewsOrStocksAdapter newsOrStocksAdapter=new NewsOrStocksAdapter();
    InstitutionItem place;
    /**
     * Null requests the first page, an empty string means no more pages, and any other value is
     * the next-page token.
     */
    String cursor;
    /**
     * True while a request is running; load() returns early while it is set.
     */
    boolean isNewsListLoading;
    boolean isTab;
    TopCategory topCategory;

    public NewsOrStocksController(Bundle args) {
        super(args);
    }

    public static NewsOrStocksController newInstance(TopCategory topCategory, InstitutionItem place, boolean isTab){
        Bundle args=new Bundle();
        args.putParcelable(ARG_PLACE,place);
        args.putBoolean(ARG_IS_TAB,isTab);
        args.putParcelable(ARG_TOP_CATEGORY,topCategory);
        return new NewsOrStocksController(args);
    }
    @Override
    protected String getTitle() {
        return App.getInstance().getString(R.string.news_and_stocks);
    }

    @Override
    protected void onViewBound(View view) {
        initView(view);
        place=getArgs().getParcelable(ARG_PLACE);
        isTab=getArgs().getBoolean(ARG_IS_TAB);
        topCategory=getArgs().getParcelable(ARG_TOP_CATEGORY);
        ((MainActivityRouter)getBaseActivity()).showBottomPanel(!isTab);
        // Guarded because findViewById returns null when the layout has no toolbar view.
        if(toolbar!=null) {
            toolbar.setVisibility(isTab?View.GONE:View.VISIBLE);
        }
        newsOrStocksAdapter.setShowPlace(!isTab);
        recyclerView.setAdapter(newsOrStocksAdapter);
        recyclerView.setHasFixedSize(true);
        newsOrStocksAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<ContentPage>() {
            @Override
            public void onItemClick(ContentPage item) {
                // In tab mode the detail screen is opened through the hosting activity, not
                // through this controller's own show().
                if(isTab)
                getBaseActivity().show(NewsOrStockController.newInstance(item));
                else
                    show(NewsOrStockController.newInstance(item));

            }
        });
        Helper.addPaginationListener(recyclerView, newsOrStocksAdapter, new Helper.OnPaginationListener() {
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
        // Only the first attach, when the list is empty, triggers a load. Later attaches just
        // rebind the rows already loaded.
        if(newsOrStocksAdapter.isEmpty())
        load();
        else{
            newsOrStocksAdapter.notifyDataSetChanged();
        }
    }

    private void load() {
        if(isNewsListLoading)return;
        // an empty cursor means the last page has already been loaded
        if(cursor==null || !cursor.isEmpty()) {
            isNewsListLoading=true;
            // The institution id is sent as a string only when both the place and its institution
            // are present; every other filter argument is null.
            executeRequestWithoutProgress(ApiFactory.getService().contentPages(cursor, null, null,place!=null && place.getInstitution()!=null?String.valueOf(place.getInstitution().id):null,null), new RequestRunner.OnResponseListener<ResponsePaginationList<ContentPage>>() {
                @Override
                public void onResponse(RequestRunner.Response<ResponsePaginationList<ContentPage>> response) {
                    isNewsListLoading=false;
                    // The cursor and the loader change only when the page has results. An empty
                    // page leaves the cursor unchanged and shows the placeholder.
                    if (response.data != null && response.data.getResults() != null && !response.data.getResults().isEmpty()) {
                        newsOrStocksAdapter.addAll(response.data.getResults());
                        if (response.data.getNext() != null) {
                            newsOrStocksAdapter.showLoader();

                            // For example, a next URL ending in ?cursor=abc sets the cursor to
                            // "abc".
                            cursor = Uri.parse(response.data.getNext()).getQueryParameter("cursor");
                        } else {
                            newsOrStocksAdapter.hideLoader();
                            // An empty string stops later load() calls, because the cursor check
                            // skips the request.
                            cursor = "";
                        }

                    } else {
                        // The match ignores case, so "food" and "FOOD" both pick the food
                        // placeholder.
                        if(topCategory!=null && topCategory.getCodename().equalsIgnoreCase("FOOD")) {

                            // The placeholder is inflated without a parent, and the adapter shows
                            // it as the empty view.
                            newsOrStocksAdapter.showEmpty(LayoutInflater.from(getActivity()).inflate(R.layout.placeholder_no_actions_food, null));

                        }
                        else
                            newsOrStocksAdapter.showEmpty(LayoutInflater.from(getActivity()).inflate(R.layout.placeholder_no_actions, null));

                    }

                }

                @Override
                public void onError(RequestRunner.Error error) {
                    // Clearing the flag lets the retry item's onReload call load() again with the
                    // same cursor.
                    if(isNewsListLoading){
                        isNewsListLoading=false;
                    }

                    newsOrStocksAdapter.showRetryItem(null);
                }
            });
        }

    }

    private void initView(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        recyclerView=view.findViewById(R.id.recycler_view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.controller_toolbar_and_recyclerview;
    }
}
