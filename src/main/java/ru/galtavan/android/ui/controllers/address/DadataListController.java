/*
 * Lets the user pick a delivery address by typing into a search view or by choosing one of their
 * saved addresses. Typed text is debounced and sent to the suggestion service, and the results
 * fill one list. Saved addresses are loaded into the other list only when a user token is stored.
 * A chosen suggestion with a house is passed to DadataAddressDelegate for geocoding, and its
 * callback hands the coordinates and the suggestion to the activity if the activity implements
 * DadataListControllerListener. A street-only suggestion is put back into the search box.
 * Subscriptions are held in disposables and in the delegate, and both are released in
 * onDestroyView.
 */
package ru.galtavan.android.ui.controllers.address;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.widget.RxSearchView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import retrofit2.HttpException;

import ru.galtavan.android.App;
import ru.galtavan.android.R;
import ru.galtavan.android.data.local.PrefsConstants;
import ru.galtavan.android.data.remote.ApiFactory;
import ru.galtavan.android.data.remote.ApiFactoryDaData;
import ru.galtavan.android.data.remote.model.GuessAddressLocationBound;
import ru.galtavan.android.data.remote.model.GuessAddressLocationItem;
import ru.galtavan.android.data.remote.model.GuessAddressReq;
import ru.galtavan.android.data.remote.model.GuessAddressResp;
import ru.galtavan.android.data.remote.model.MyAddress;
import ru.galtavan.android.data.remote.model.SuggestionAddressResp;
import ru.galtavan.android.ui.adapter.DadataAddressAdapter;
import ru.galtavan.android.ui.adapter.DadataMyAddressesAdapter;
import ru.galtavan.android.ui.controllers.base.BaseController;
import ru.galtavan.android.utils.ViewUtil;

/**
 * Search for address by Dadata.ru API
 */

public class DadataListController extends BaseController {

    /**
     * Created in onViewBound, where its callbacks are also set.
     */
    DadataAddressDelegate dadataAddressDelegate;
    /**
     * The adapters are made with the controller and hold the pick callbacks, and their data is
     * replaced through setData.
     */
    DadataMyAddressesAdapter dadataMyAddressesAdapter = new DadataMyAddressesAdapter(new ArrayList<>(), address -> onMyAddressPicked(address));
    DadataAddressAdapter dadataAddressAdapter = new DadataAddressAdapter(new ArrayList<>(), resp -> onAddressPicked(resp));

    TextView myAddressesTitle;
    RelativeLayout progressLayout;
    TextView tvEmptySearchResults;
    RecyclerView recyclerViewDadata;
    RecyclerView recyclerViewDadataMyAddresses;
    SearchView searchView;
    /**
     * The suggestion last sent for geocoding. onCoord reads it back so that the activity gets the
     * coordinates and the suggestion together.
     */
    private SuggestionAddressResp currentSelectedAddress;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public DadataListController(Bundle args) {
        super(args);
    }

    public static DadataListController newInstance() {
        Bundle bundle = new Bundle();
        return new DadataListController(bundle);
    }

    @Override
    protected String getTitle() {
        return App.getInstance().getString(R.string.title_set_order_address_search);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.controller_dadata_list;
    }

    @Override
    protected void onViewBound(View view) {
        initView(view);
        // The delegate is made, bound and given its callbacks here, before the search that can
        // start a geocoding request is set up.
        dadataAddressDelegate = new DadataAddressDelegate();
        ButterKnife.bind(this, view);
        dadataAddressDelegate.init();
        dadataAddressDelegate.setDadataAddressDelegateInterface(new DadataAddressDelegate.DadataAddressDelegateInterface() {
            @Override
            public void onError(Throwable error) {
                toogleProgressLayout(false);
                // Only HTTP 429 (too many requests) shows a message, but every error hides the
                // progress layout.
                if (error instanceof HttpException && ((HttpException) error).code() == 429) {
                    ViewUtil.showToast(App.getInstance(), R.string.yandex_geocoding_toomany);
                }
            }

            @Override
            public void onCoord(DadataAddressDelegate.CoordInfo coordInfo) {
                if (getActivity() instanceof DadataListControllerListener) {
                    Log.d("TEST5", coordInfo.getPos().toString());
                    ((DadataListControllerListener) getActivity()).onAddressPicked(coordInfo, currentSelectedAddress);
                }
            }
        });

        recyclerViewDadata.setAdapter(dadataAddressAdapter);
        recyclerViewDadata.setHasFixedSize(true);
        recyclerViewDadataMyAddresses.setAdapter(dadataMyAddressesAdapter);
        recyclerViewDadataMyAddresses.setHasFixedSize(true);
        // The suggestion list starts hidden, and the search stream shows it once text is typed.
        recyclerViewDadata.setVisibility(View.GONE);

        initMyAddresses();
        initSearch();
        initHousePick();
    }

    private void initMyAddresses() {
        // Saved addresses are requested only when a user token is stored. Without one, the title
        // is hidden and the list stays empty.
        if (!TextUtils.isEmpty(App.getPrefs().read(PrefsConstants.USER_TOKEN))) {
            // Only a response with count > 0 and non-null results reaches the adapter, so an empty
            // answer leaves the list as it was.
            disposables.add(ApiFactory.getService().getAddressesReactive("", 30)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter(v -> v.count > 0 && v.results != null)
                    .map(v -> v.results)
                    .doOnNext(v -> dadataMyAddressesAdapter.setData(v))
                    .subscribe(v -> {

                    }, Throwable::printStackTrace));
        } else {
            myAddressesTitle.setVisibility(View.GONE);
        }
    }

    private void initHousePick() {
    }

    private void toogleProgressLayout(boolean show) {
        progressLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The search, the saved addresses and the delegate's subscriptions are released with the view
     * they were made for.
     */
    @Override
    protected void onDestroyView(View view) {
        // clear keeps the composite usable, so a view that is bound again can add new
        // subscriptions to it.
        disposables.clear();
        dadataAddressDelegate.disposeAll();
        super.onDestroyView(view);
    }

    private void initSearch() {
        ArrayList<GuessAddressLocationItem> list = new ArrayList<>();
        // Each request sends this "street" bound and a location list with one item.
        GuessAddressLocationBound bound = new GuessAddressLocationBound("street");
        list.add(new GuessAddressLocationItem("", "Краснодар"));

        // Visibility updates run on the main thread before the filter, so clearing the query hides
        // the list at once. The "nothing found" text waits for the answer, and a query typed again
        // after clearing is asked again.
        disposables.add(RxSearchView.queryTextChanges(searchView)
                .debounce(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(c -> recyclerViewDadata.setVisibility(c.length() > 0 ? View.VISIBLE : View.GONE))
                .doOnNext(c -> tvEmptySearchResults.setVisibility(View.GONE))
                .observeOn(Schedulers.io())
                .distinctUntilChanged()
                .filter(c -> c.length() > 0)
                .map(v -> v.toString())
                .switchMap(c -> {
                    return ApiFactoryDaData.getService().guessAddress(new GuessAddressReq(c, 10, bound, list, true))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .map(GuessAddressResp::getSuggestions)
                            .flatMapIterable(v -> v)
                            .filter(l -> l.getData().getHouse() == null || l.getData().getHouseFiasId() != null)
                            .toList()
                            .toObservable()
                            // a failed request is told and ends only its own query, not the search
                            .doOnError(e -> ViewUtil.showToast(App.getInstance(), R.string.error_try_again))
                            .onErrorResumeNext(Observable.empty());
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(suggestions -> tvEmptySearchResults.setVisibility(suggestions.isEmpty() ? View.VISIBLE : View.GONE))
                .doOnNext(suggestions -> dadataAddressAdapter.setData(suggestions))
                .subscribe(v -> {

                }, Throwable::printStackTrace));
    }

    private void onMyAddressPicked(MyAddress myAddress) {
        if (getActivity() instanceof DadataListControllerListener) {
            ((DadataListControllerListener) getActivity()).onMyAddressPicked(myAddress);
        }
    }

    private void onAddressPicked(SuggestionAddressResp addressResp) {
        // A suggestion with a house goes to geocoding. Without a house, its street is submitted as
        // the new query, which lists houses on that street.
        if (addressResp.getData().getHouse() != null) {
            currentSelectedAddress = addressResp;
            saveAddress();
        } else {
            searchView.setQuery(addressResp.getData().getStreet(), true);
        }
    }

    private void saveAddress() {
        String house = currentSelectedAddress.getData().getHouse();
        // A missing or empty house stops the save before the progress layout is shown.
        if (house == null || house.isEmpty()) {
            return;
        }
        toogleProgressLayout(true);
        // The answer comes back through onCoord or onError, set in onViewBound, and onError hides
        // the progress again.
        dadataAddressDelegate.geocodeAddressOnSelect(currentSelectedAddress, house);
    }

        @Override
        protected void onAttach(View view) {
            super.onAttach(view);
        }

        private void initView (View view){
            toolbar = view.findViewById(R.id.toolbar);
            recyclerViewDadata = view.findViewById(R.id.recyclerdadata);
            recyclerViewDadataMyAddresses = view.findViewById(R.id.recyclerdadatamyaddresses);
            searchView = view.findViewById(R.id.searchView);

            myAddressesTitle = view.findViewById(R.id.tvMyAddressesTitle);
            tvEmptySearchResults = view.findViewById(R.id.tvEmptySearchResults);
            progressLayout = view.findViewById(R.id.progress_layout);
        }

        /**
         * Implemented by the hosting activity. Both methods are called only when getActivity() is
         * an instance of this interface.
         */
        public interface DadataListControllerListener {

            void onAddressPicked(DadataAddressDelegate.CoordInfo coordInfo, SuggestionAddressResp currentSelectedAddress);

            void onMyAddressPicked(MyAddress myAddress);
        }

    }
