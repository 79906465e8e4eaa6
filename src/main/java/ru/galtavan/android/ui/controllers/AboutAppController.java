/*
 * Builds the About screen: on binding it wires the static links, the version label and three
 * legal-document rows, and on each attach it requests company info and rebuilds the contact list
 * from Cache.aboutCompany. Contact entries are sorted into three groups, call, write and social,
 * and added to the container in that fixed order. Each group is headed by a title row that is
 * created only once. Taps on contacts go through IntentUtils according to the entry's dataType.
 * Taps on the legal rows refresh the API configurations and then open OrderPaymentActivity with
 * the matching document URL.
 */
package ru.galtavan.android.ui.controllers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ru.galtavan.android.App;
import ru.galtavan.android.R;
import ru.galtavan.android.data.local.Cache;
import ru.galtavan.android.data.remote.ApiManager;
import ru.galtavan.android.data.remote.model.AboutCompany;
import ru.galtavan.android.ui.MainActivityRouter;
import ru.galtavan.android.ui.activity.OrderPaymentActivity;
import ru.galtavan.android.ui.controllers.base.BaseController;
import ru.galtavan.android.utils.HtmlCompat;
import ru.galtavan.android.utils.IntentUtils;
import ru.galtavan.android.utils.StringUtils;

/**
 * Implements View.OnClickListener so that one onClick method serves the three legal-document rows
 * registered in initView.
 */
public class AboutAppController extends BaseController implements View.OnClickListener {
    protected TextView spiderTextTextView;
    protected TextView appVersionTextView;
    protected CollapsingToolbarLayout collapsingToolbarLayout;
    protected AppBarLayout appbar;
    protected TextView termsOfUseTextView;
    protected TextView privacyPolicyTextView;
    protected TextView personalDataTextView;
    /**
     * Vertical container that onAttach clears and refills with contact rows; its children come
     * only from that rebuild.
     */
    protected LinearLayout dataContainer;
    /**
     * Keeps its layout text unless the server returns non-empty company text.
     */
    protected TextView aboutAppTextView;

    public AboutAppController(Bundle bundle) {
        super(bundle);
    }

    /**
     * The arguments bundle stays empty because the screen takes all its content from the network
     * and from resources.
     */
    public static AboutAppController newInstance() {
        Bundle bundle = new Bundle();
        return new AboutAppController(bundle);
    }

    @Override
    protected String getTitle() {
        // The title is resolved through the App singleton rather than a view context, so it does
        // not depend on a bound view.
        return App.getInstance().getString(R.string.title_about_app);
    }

    @Override
    protected void onViewBound(@NonNull View view) {
        // initView must run first because it assigns every view field used by the attach callback
        // and the click handlers; the host activity is cast to MainActivityRouter, so it must
        // implement that type.
        initView(view);
        ((MainActivityRouter) getBaseActivity()).showBottomPanel(true);
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
        // This runs on every attach, so returning to the screen fetches the data again. The
        // callback reads the shared Cache.aboutCompany instead of a response argument, and it
        // returns without touching any view while that is null.
        ApiManager.requestAboutCompany(getTasksRecord(), () -> {
            if (Cache.aboutCompany == null) return;
            // Null or empty text keeps whatever the text view already shows.
            if (!TextUtils.isEmpty(Cache.aboutCompany.text)) {
                aboutAppTextView.setText(Cache.aboutCompany.text);
            }

            List<AboutCompany.Data> data = Cache.aboutCompany.data;
            // Clearing first stops repeated attaches from stacking duplicate rows; it also runs
            // when data is null, which leaves the container empty.
            dataContainer.removeAllViews();
            // The view's context is cast to Activity because IntentUtils launches from it; a
            // context that is not an Activity would throw ClassCastException here.
            Activity context = (Activity) view.getContext();
            if (data != null) {
                // Rows are collected into three lists so that each group appears together under
                // one header whatever the server order; for example, types [1, 0, 5, 1] give call
                // title, phone, write title, e-mail, e-mail, social title, social subtitle, social
                // row.
                List<View> listCall = new ArrayList<>();
                List<View> listWrite = new ArrayList<>();
                List<View> listSocialAntey = new ArrayList<>();
                for (AboutCompany.Data item : data) {
                    // Three views are inflated for each item, with dataContainer as parent only
                    // for layout params. The title and subtitle are used only when the item opens
                    // its group and are otherwise discarded.
                    TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.item_about_company, dataContainer, false);
                    TextView textViewTitle = (TextView) LayoutInflater.from(context).inflate(R.layout.item_title_about_company, dataContainer, false);
                    TextView textViewSubtitle = (TextView) LayoutInflater.from(context).inflate(R.layout.item_subtitle_about_company, dataContainer, false);
                    // The raw value is the default text; the phone case overwrites it with a
                    // formatted version, while the click handler still dials the raw value.
                    tv.setText(item.value);
                    switch (item.dataType) {
                        case 0: // phone
                            // The header is added only while the list is empty, which means only
                            // for the first phone item.
                            if (listCall.isEmpty()) {
                                textViewTitle.setText(App.getInstance().getString(R.string.call));
                                listCall.add(textViewTitle);
                            }
                            tv.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.ic_feedback_call), null, null, null);
                            tv.setText(StringUtils.formatPhone(item.value));
                            listCall.add(tv);
                            break;
                        case 1: // e-mail
                            if (listWrite.isEmpty()) {
                                textViewTitle.setText(App.getInstance().getString(R.string.write));
                                listWrite.add(textViewTitle);
                            }
                            tv.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.ic_feedback_write), null, null, null);
                            listWrite.add(tv);
                            break;
                        case 2: // site
                            // Types 1 to 4 share the write group, so whichever of them comes first
                            // supplies its header.
                            if (listWrite.isEmpty()) {
                                textViewTitle.setText(App.getInstance().getString(R.string.write));
                                listWrite.add(textViewTitle);
                            }
                            tv.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.ic_feedback_site), null, null, null);
                            listWrite.add(tv);
                            break;
                        case 3: // telegram bot
                            if (listWrite.isEmpty()) {
                                textViewTitle.setText(App.getInstance().getString(R.string.write));
                                listWrite.add(textViewTitle);
                            }
                            tv.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.ic_feedback_telegram), null, null, null);
                            listWrite.add(tv);
                            break;
                        case 4: // whatsapp
                            if (listWrite.isEmpty()) {
                                textViewTitle.setText(App.getInstance().getString(R.string.write));
                                listWrite.add(textViewTitle);
                            }
                            tv.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.ic_feedback_whatsapp), null, null, null);
                            listWrite.add(tv);
                            break;
                        case 5: // social: telegram
                            // Types 5 to 7 share the social group, whose header is two views, a
                            // title and a subtitle, added before the first row.
                            if (listSocialAntey.isEmpty()) {
                                textViewTitle.setText(App.getInstance().getString(R.string.social_antey));
                                textViewSubtitle.setText(App.getInstance().getString(R.string.social_antey_description));
                                listSocialAntey.add(textViewTitle);
                                listSocialAntey.add(textViewSubtitle);
                            }
                            tv.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.ic_feedback_telegram), null, null, null);
                            listSocialAntey.add(tv);
                            break;
                        case 6: // social: vk
                            if (listSocialAntey.isEmpty()) {
                                textViewTitle.setText(App.getInstance().getString(R.string.social_antey));
                                textViewSubtitle.setText(App.getInstance().getString(R.string.social_antey_description));
                                listSocialAntey.add(textViewTitle);
                                listSocialAntey.add(textViewSubtitle);
                            }
                            tv.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.ic_feedback_vk), null, null, null);
                            listSocialAntey.add(tv);
                            break;
                        case 7: // social: tiktok
                            if (listSocialAntey.isEmpty()) {
                                textViewTitle.setText(App.getInstance().getString(R.string.social_antey));
                                textViewSubtitle.setText(App.getInstance().getString(R.string.social_antey_description));
                                listSocialAntey.add(textViewTitle);
                                listSocialAntey.add(textViewSubtitle);
                            }
                            tv.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.ic_tiktok), null, null, null);
                            listSocialAntey.add(tv);
                            break;
                        // A row of unknown type still gets text and a click listener below, but it
                        // is put in no list, so it never appears.
                        default:
                            break;
                    }
                    // Each listener captures its own item. Types 3 to 5 ignore item.value and take
                    // names or numbers from string resources, type 6 calls a fixed action, and
                    // type 7 opens dataTypeString instead of value.
                    tv.setOnClickListener(v -> {
                        switch (item.dataType) {
                            case 0:
                                // Only the phone action is reported to analytics, and the report
                                // is sent before dialing.
                                App.analyticsManager.sendAction("call_from_info");
                                IntentUtils.call(context, item.value);
                                break;
                            case 1:
                                IntentUtils.sendEmail(context, item.value, "", "");
                                break;
                            case 2:
                                IntentUtils.openBrowser(context, item.value);
                                break;
                            case 3:
                                IntentUtils.openTelegram(context, App.getInstance().getString(R.string.telegram_bot_name));
                                break;
                            case 4:
                                IntentUtils.openWhatsApp(context, App.getInstance().getString(R.string.whatsapp_company_number));
                                break;
                            case 5:
                                IntentUtils.openTelegram(context, App.getInstance().getString(R.string.social_telegram_name));
                                break;
                            case 6:
                                IntentUtils.openViaVK(context);
                                break;
                            case 7:
                                IntentUtils.openBrowser(context, item.dataTypeString);
                                break;
                            default:
                                break;
                        }
                    });
                }

                // The fixed order is call group, then write group, then social group; an empty
                // group adds nothing, not even its header.
                listCall.forEach(row -> dataContainer.addView(row));
                listWrite.forEach(row -> dataContainer.addView(row));
                listSocialAntey.forEach(row -> dataContainer.addView(row));
            }

        });
    }

    private void initView(@NonNull View view) {
        // toolbar is inherited from BaseController and is assigned here along with this class's
        // own view fields.
        toolbar = view.findViewById(R.id.toolbar);
        collapsingToolbarLayout = view.findViewById(R.id.collapsing_toolbar_layout);
        appbar = view.findViewById(R.id.appbar);
        termsOfUseTextView = view.findViewById(R.id.terms_of_use_textView);
        privacyPolicyTextView = view.findViewById(R.id.privacy_policy_textView);
        personalDataTextView = view.findViewById(R.id.personal_data_textView);
        termsOfUseTextView.setOnClickListener(this);
        privacyPolicyTextView.setOnClickListener(this);
        personalDataTextView.setOnClickListener(this);
        dataContainer = view.findViewById(R.id.data_container);

        spiderTextTextView = view.findViewById(R.id.spider_text_textView);
        appVersionTextView = view.findViewById(R.id.appVersiontv);

        // about_app_spider_text is parsed as HTML, and LinkMovementMethod makes its links respond
        // to taps; without it the links would render but do nothing.
        spiderTextTextView.setText(HtmlCompat.fromHtml(App.getInstance().getString(R.string.about_app_spider_text)));
        spiderTextTextView.setMovementMethod(LinkMovementMethod.getInstance());
        aboutAppTextView = view.findViewById(R.id.about_app_textView);

        // Builds "Версия <name>_<code>" from constants with a Russian locale; %d has no grouping
        // flag, so 1005 prints as plain digits.
        String version = String.format(new Locale("RU"), "Версия %s_%d", "1.4.05", 1005);
        appVersionTextView.setText(version);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.controller_about_app;
    }

    @Override
    public void onClick(View view) {
        // The three checks are separate ifs, but a view has one id, so at most one branch runs per
        // tap.
        if (view.getId() == R.id.terms_of_use_textView) {
            // Configurations are requested again on every tap and read back from Cache in the
            // callback; when the configurations or this document's entry is null, the tap has no
            // visible effect.
            ApiManager.requestConfigurations(getTasksRecord(), new Runnable() {
                @Override
                public void run() {
                    if (Cache.getApiConfigurations() != null) {
                        if (Cache.getApiConfigurations().termsofuse != null) {
                            getBaseActivity().startActivity(new Intent(getActivity(), OrderPaymentActivity.class)
                                    .putExtra(OrderPaymentActivity.ARG_TITLE, App.getInstance().getString(R.string.license_agreement))
                                    .putExtra(OrderPaymentActivity.ARG_URL, Cache.getApiConfigurations().termsofuse.url));
                        }
                    }
                }
            });
        }
        // Same flow as the terms row, using the privacy policy entry and its title.
        if (view.getId() == R.id.privacy_policy_textView) {
            ApiManager.requestConfigurations(getTasksRecord(), new Runnable() {
                @Override
                public void run() {
                    if (Cache.getApiConfigurations() != null) {
                        if (Cache.getApiConfigurations().privacypolicy != null) {
                            getBaseActivity().startActivity(new Intent(getActivity(), OrderPaymentActivity.class)
                                    .putExtra(OrderPaymentActivity.ARG_TITLE, App.getInstance().getString(R.string.privacy_policy))
                                    .putExtra(OrderPaymentActivity.ARG_URL, Cache.getApiConfigurations().privacypolicy.url));
                        }
                    }
                }
            });
        }
        // Same flow again, using the consent-to-personal-data entry and its title.
        if (view.getId() == R.id.personal_data_textView) {
            ApiManager.requestConfigurations(getTasksRecord(), new Runnable() {
                @Override
                public void run() {
                    if (Cache.getApiConfigurations() != null) {
                        if (Cache.getApiConfigurations().consentProcessingPersonalData != null) {
                            getBaseActivity().startActivity(new Intent(getActivity(), OrderPaymentActivity.class)
                                    .putExtra(OrderPaymentActivity.ARG_TITLE, App.getInstance().getString(R.string.personal_data))
                                    .putExtra(OrderPaymentActivity.ARG_URL, Cache.getApiConfigurations().consentProcessingPersonalData.url));
                        }
                    }
                }
            });
        }
    }
}
