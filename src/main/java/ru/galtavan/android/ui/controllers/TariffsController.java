/*
 * Lists the delivery tariffs of one institution, which is passed in the argument bundle.
 * onViewBound draws the header at once through fillInfo. onFirstAttach puts a progress view in the
 * container and requests the tariffs for the institution's id. On success it stores the list and
 * calls fillInfo again, which rebuilds the container from scratch. onFirstAttach uses place and
 * tariffsContainer, so it relies on onViewBound having set both.
 */
package ru.galtavan.android.ui.controllers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import ru.galtavan.android.App;
import ru.galtavan.android.R;
import ru.galtavan.android.data.remote.ApiFactory;
import ru.galtavan.android.data.remote.RequestRunner;
import ru.galtavan.android.data.remote.model.ResponsePaginationList;
import ru.galtavan.android.data.remote.model.Tariff;
import ru.galtavan.android.data.remote.model.instituions.InstitutionItem;
import ru.galtavan.android.ui.Helper;
import ru.galtavan.android.ui.MainActivityRouter;
import ru.galtavan.android.ui.controllers.base.BaseController;
import ru.galtavan.android.ui.widget.NetworkProgressView;
import ru.galtavan.android.utils.StringUtils;

public class TariffsController extends BaseController {
    private static final String ARG_PLACE = "ARG_PLACE";
    /**
     * Tariff times are parsed with Helper.timeFormat and printed again with this 24-hour pattern,
     * so nine in the evening shows as 21:00.
     */
    private static final DateFormat timeFormat = new SimpleDateFormat("HH:mm");

    protected LinearLayout tariffsContainer;
    protected ScrollView scrollView;

    InstitutionItem place;
    /**
     * This stays null until the request succeeds, and until then fillInfo draws only the header.
     */
    ResponsePaginationList<Tariff> tariffResponsePaginationList;

    public TariffsController(Bundle args) {
        super(args);
    }

    @Override
    protected String getTitle() {
        return null;
    }

    public static TariffsController newInstance(InstitutionItem place) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_PLACE, place);
        return new TariffsController(bundle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.controller_place_tariffs;
    }

    @Override
    protected void onViewBound(View view) {
        ((MainActivityRouter) getBaseActivity()).showBottomPanel(false);

        place = getArgs().getParcelable(ARG_PLACE);

        initView(view);
        // The first call draws only the header, because the tariff list has not arrived yet.
        fillInfo();

    }

    @Override
    protected void onFirstAttach() {
        super.onFirstAttach();

        // The progress view is handed to executeRequest. On success, fillInfo's removeAllViews
        // removes it together with the old header.
        NetworkProgressView networkProgressView = new NetworkProgressView(getActivity());
        tariffsContainer.addView(networkProgressView);

        // The institution id is sent to the service as a string.
        executeRequest(ApiFactory.getService().getTariffs(String.valueOf(place.getInstitution().id)), new RequestRunner.OnResponseListener<ResponsePaginationList<Tariff>>() {
            @Override
            public void onResponse(RequestRunner.Response<ResponsePaginationList<Tariff>> response) {
                tariffResponsePaginationList = response.data;
                fillInfo();
            }

            @Override
            public void onError(RequestRunner.Error error) {

            }
        }, networkProgressView);
    }

    private void fillInfo(){
        // Clearing first lets fillInfo be called again: a second call replaces the header and the
        // progress view instead of adding views below them.
        tariffsContainer.removeAllViews();

        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_tariffs, tariffsContainer, false);
        TextView dayTextView = headerView.findViewById(R.id.tariff_day_textView);
        TextView allTariffsTextView = headerView.findViewById(R.id.all_tariffs_textView);

        // The day name comes from today's date in the default locale and is capitalized before it
        // goes into tariffs_on_, so a lower-case name such as "monday" shows as "Monday".
        dayTextView.setText(String.format(App.getInstance().getString(R.string.tariffs_on_), StringUtils.capitalizeString(new SimpleDateFormat("EEEE").format(new Date()))));
        allTariffsTextView.setVisibility(View.GONE);
        allTariffsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        tariffsContainer.addView(headerView);

        if (tariffResponsePaginationList != null) {
            // Each tariff adds two views in order: its polygon title, then its details line.
            for (Tariff tariff : tariffResponsePaginationList.getResults()){
                TextView polygonTextView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.header_tariffs_title, tariffsContainer, false);
                polygonTextView.setText(tariff.getPolygon());
                tariffsContainer.addView(polygonTextView);

                TextView tariffTextView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_tariff, tariffsContainer, false);
                try {
                    String tariffStr = App.getInstance().getString(R.string.tariff_1);
                    // A missing start or end time becomes an empty string, so the format call
                    // still gets all four arguments.
                    String timeStart = tariff.getTimeStart() != null ? timeFormat.format(Helper.timeFormat.parse(tariff.getTimeStart())) : "";
                    String timeEnd = tariff.getTimeEnd() != null ? timeFormat.format(Helper.timeFormat.parse(tariff.getTimeEnd())) : "";
                    String cost = StringUtils.formatAmount(tariff.getCost());
                    String freeDeliveryCost = StringUtils.formatAmount(tariff.getFreeDeliveryCost());
                    // tariff_1 takes four arguments in this order: start time, end time, cost and
                    // free-delivery cost.
                    tariffTextView.setText(String.format(tariffStr, timeStart, timeEnd, cost, freeDeliveryCost));
                    tariffsContainer.addView(tariffTextView);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }


    }

    private void initView(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        tariffsContainer = view.findViewById(R.id.tariffs_container);
        scrollView = view.findViewById(R.id.scrollView);
    }


}
