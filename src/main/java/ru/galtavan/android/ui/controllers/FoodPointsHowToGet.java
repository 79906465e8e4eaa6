/*
 * Shows the user's point balance and personal code, explains how points are earned, and lets the
 * user share that code or apply another promo code. Each attach calls update(), which fills the
 * balance, code and promo section from preferences and builds up to eight numbered earning rows
 * from the cached API configuration. The share button asks the server for a share text and passes
 * it to Helper.shareInviteCode. The apply action sends the typed code, stores the returned point
 * total in preferences and calls update() again so the balance is redrawn. initView fills the view
 * fields once; update and onClick then read them.
 */
package ru.galtavan.android.ui.controllers;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ru.galtavan.android.App;
import ru.galtavan.android.R;
import ru.galtavan.android.data.local.Cache;
import ru.galtavan.android.data.local.PrefsConstants;
import ru.galtavan.android.data.remote.ApiFactory;
import ru.galtavan.android.data.remote.RequestRunner;
import ru.galtavan.android.data.remote.model.ApiConfigurations;
import ru.galtavan.android.data.remote.model.ProfilePromoCode;
import ru.galtavan.android.data.remote.model.ProfilePromoShareText;
import ru.galtavan.android.data.remote.model.TotalPoints;
import ru.galtavan.android.ui.Helper;
import ru.galtavan.android.ui.MainActivityRouter;
import ru.galtavan.android.ui.controllers.base.BaseController;
import ru.galtavan.android.ui.widget.CustomTextInputLayout;

/**
 * Row widgets come in eight fixed sets (label, value, number, container), one per earning rule;
 * the set a rule uses never changes, only the number it displays.
 */
public class FoodPointsHowToGet extends BaseController implements View.OnClickListener {

    TextView pointsTextView;
    TextView codeTextView;
    Button shareCodeButton;
    ScrollView scrollView;

    EditText promoCodeEditText;
    CustomTextInputLayout promoCodeInputLayout;
    TextView applyPromoCodeTextView;

    TextView lineOneTxt;
    TextView lineOneValue;
    TextView lineTwoTxt;
    TextView lineTwoValue;
    TextView lineThreeTxt;
    TextView lineThreeValue;
    TextView lineFourTxt;
    TextView lineFourValue;
    TextView lineFiveTxt;
    TextView lineFiveValue;
    TextView lineSixTxt;
    TextView lineSixValue;
    TextView lineSevenTxt;
    TextView lineSevenValue;
    TextView lineEightTxt;
    TextView lineEightValue;

    /**
     * Whole-row containers; update hides a row by setting its container to GONE when the row's
     * label is empty.
     */
    protected LinearLayout lineOneContainer;
    protected LinearLayout lineTwoContainer;
    protected LinearLayout lineThreeContainer;
    protected LinearLayout lineFourContainer;
    protected LinearLayout lineFiveContainer;
    protected LinearLayout lineSixContainer;
    protected LinearLayout lineSevenContainer;
    protected LinearLayout lineEightContainer;

    LinearLayout promoCodeContainer;

    /**
     * Number views hold a row's running position such as "3.", which depends on how many earlier
     * rows are shown.
     */
    protected TextView lineOneNumber;

    protected TextView lineTwoNumber;

    protected TextView lineThreeNumber;

    protected TextView lineFourNumber;

    protected TextView lineFiveNumber;

    protected TextView lineSixNumber;

    protected TextView lineSevenNumber;

    protected TextView lineEightNumber;


    public FoodPointsHowToGet(Bundle args) {
        super(args);
    }

    /**
     * Builds the controller with an empty argument bundle; nothing in this class reads arguments.
     */
    public static FoodPointsHowToGet newInstance() {
        Bundle args = new Bundle();
        return new FoodPointsHowToGet(args);
    }


    /**
     * Casts the base activity to MainActivityRouter to hide its bottom panel, so the cast fails
     * for any other activity type; then looks up the views that update() and onClick rely on.
     */
    @Override
    protected void onViewBound(View v) {
        //hide bottomPanel
        ((MainActivityRouter) getBaseActivity()).showBottomPanel(false);
        initView(v);
    }



    @Override
    protected void onAttach(View view) {
        super.onAttach(view);
        // Refreshes on every attach, so balance and code reflect preferences written while the
        // view was detached.
        update();
    }

    private void update() {
        // The balance is read as an int and the code as a string from the same preferences, each
        // formatted into its localized template.
        pointsTextView.setText(String.format(App.getInstance().getString(R.string.you_have_n_points), App.getPrefs().readInt(PrefsConstants.USER_POINTS)));
        codeTextView.setText(String.format(App.getInstance().getString(R.string.your_personal_code_s), App.getPrefs().read(PrefsConstants.USER_PROMO_CODE)));
        // The promo entry section is hidden when the preferences flag says a promo was activated,
        // and shown otherwise.
        promoCodeContainer.setVisibility(App.getPrefs().readBoolean(PrefsConstants.USER_IS_PROMO_ACTIVATED) ? View.GONE : View.VISIBLE);

        // Without cached configurations, or when they have no point-system block, the earning rows
        // keep whatever state the layout gives them.
        ApiConfigurations.PointSystem pointSystem = Cache.getApiConfigurations() != null ? Cache.getApiConfigurations().pointsystem : null;
        if(Cache.getApiConfigurations() != null && pointSystem != null) {
            ApiConfigurations.PointSystem.Labels pointSystemLabels = pointSystem.labels;

            // Only shown rows are counted, so the numbering has no gaps. If the comment label is
            // empty and the invited-user label is set, the invited-user row is numbered "1." even
            // though it uses the second set of widgets.
            int lineNumber = 0;
            // TextUtils.isEmpty treats both null and "" as empty, so a missing label hides the
            // row. The value printed beside a shown label comes from the matching field of
            // pointSystem, not of labels.
            if (!TextUtils.isEmpty(pointSystemLabels.comment)) {
                lineOneNumber.setText(++lineNumber + ".");
                lineOneTxt.setText(pointSystemLabels.comment);
                lineOneValue.setText(String.valueOf(pointSystem.comment));
            } else {
                lineOneContainer.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(pointSystemLabels.invitedUser)) {
                lineTwoNumber.setText(++lineNumber + ".");
                lineTwoTxt.setText(pointSystemLabels.invitedUser);
                lineTwoValue.setText(String.valueOf(pointSystem.invitedUser));
            } else {
                lineTwoContainer.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(pointSystemLabels.signupPromo)) {
                lineThreeNumber.setText(++lineNumber + ".");
                lineThreeTxt.setText(pointSystemLabels.signupPromo);
                lineThreeValue.setText(String.valueOf(pointSystem.signupPromo));
            } else {
                lineThreeContainer.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(pointSystemLabels.signupWeb)) {
                lineFourNumber.setText(++lineNumber + ".");
                lineFourTxt.setText(pointSystemLabels.signupWeb);
                lineFourValue.setText(String.valueOf(pointSystem.signupWeb));
            } else {
                lineFourContainer.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(pointSystemLabels.subscribe)) {
                lineFiveNumber.setText(++lineNumber + ".");
                lineFiveTxt.setText(pointSystemLabels.subscribe);
                lineFiveValue.setText(String.valueOf(pointSystem.subscribe));
            } else {
                lineFiveContainer.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(pointSystemLabels.birthday)) {
                lineSixNumber.setText(++lineNumber + ".");
                lineSixTxt.setText(pointSystemLabels.birthday);
                lineSixValue.setText(String.valueOf(pointSystem.birthday));
            } else {
                lineSixContainer.setVisibility(View.GONE);
                Log.d("TEST26", "i've got here to gone container:");
            }
            if (!TextUtils.isEmpty(pointSystemLabels.signupMobile)) {
                lineSevenNumber.setText(++lineNumber + ".");
                lineSevenTxt.setText(pointSystemLabels.signupMobile);
                lineSevenValue.setText(String.valueOf(pointSystem.signupMobile));
            } else {
                lineSevenContainer.setVisibility(View.GONE);
            }

            // Unlike the rows above, this row's text comes from a string resource and its value is
            // a fixed literal; the config's pointDefaultCost label only decides whether the row
            // appears.
            if (!TextUtils.isEmpty(pointSystemLabels.pointDefaultCost)) {
                lineEightNumber.setText(++lineNumber + ".");
                lineEightTxt.setText(App.getInstance().getString(R.string.food_points_cashback));
                lineEightValue.setText("5%");
            } else {
                lineEightContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Dispatches on view id, and both branches go through executeRequest. The error callbacks do
     * nothing, so a failed request leaves the screen as it was.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.share_code_button) {

            executeRequest(ApiFactory.getService().sharePromocode(), new RequestRunner.OnResponseListener<ProfilePromoShareText>() {
                @Override
                public void onResponse(RequestRunner.Response<ProfilePromoShareText> response) {
                    // An analytics action is sent before sharing, and the text shared is the one
                    // returned by the server, not one built on the device.
                    App.analyticsManager.sendAction("referal_promocode_1");
                    Helper.shareInviteCode(getBaseActivity(), response.data.text);
                }
                @Override
                public void onError(RequestRunner.Error error) {

                }
            });
        } else if (v.getId() == R.id.apply_promo_code_textView) {

            ProfilePromoCode promoCode = new ProfilePromoCode();
            // An absent editor text becomes a null code rather than an empty string, and the typed
            // text is sent as is, with no trimming or emptiness check.
            promoCode.promoCode = promoCodeEditText.getText() != null ? promoCodeEditText.getText().toString() : null;
            executeRequest(ApiFactory.getService().appendPromocode(promoCode), new RequestRunner.OnResponseListener<TotalPoints>() {
                @Override
                public void onResponse(RequestRunner.Response<TotalPoints> response) {
                    // The server's total replaces the stored balance rather than being added to
                    // it; update() then redraws the balance from preferences.
                    App.getPrefs().writeInt(PrefsConstants.USER_POINTS, response.data.totalPoints);
                    update();
                }
                @Override
                public void onError(RequestRunner.Error error) {

                }
            });
        }
    }

    /**
     * Must run before update() or onClick, since both dereference these fields. The share button
     * and the apply text view both send their clicks to this controller.
     */
    private void initView(View v) {
        pointsTextView = v.findViewById(R.id.points_textView);
        codeTextView = v.findViewById(R.id.code_textView);
        shareCodeButton = v.findViewById(R.id.share_code_button);
        shareCodeButton.setOnClickListener(this);

        scrollView =  v.findViewById(R.id.scrollView);

        promoCodeEditText = v.findViewById(R.id.promo_code_editText);
        promoCodeInputLayout = v.findViewById(R.id.promo_code_inputLayout);
        applyPromoCodeTextView = v.findViewById(R.id.apply_promo_code_textView);
        applyPromoCodeTextView .setOnClickListener(this);

        lineOneTxt = v.findViewById(R.id.line_one_text);
        lineOneValue = v.findViewById(R.id.line_one_value);
        lineTwoTxt = v.findViewById(R.id.line_two_text);
        lineTwoValue = v.findViewById(R.id.line_two_value);
        lineThreeTxt = v.findViewById(R.id.line_three_text);
        lineThreeValue = v.findViewById(R.id.line_three_value);
        lineFourTxt = v.findViewById(R.id.line_four_text);
        lineFourValue = v.findViewById(R.id.line_four_value);
        lineFiveTxt = v.findViewById(R.id.line_five_text);
        lineFiveValue = v.findViewById(R.id.line_five_value);
        lineSixTxt = v.findViewById(R.id.line_six_text);
        lineSixValue = v.findViewById(R.id.line_six_value);
        lineSevenTxt = v.findViewById(R.id.line_seven_text);
        lineEightTxt = v.findViewById(R.id.line_eight_text);
        lineSevenValue = v.findViewById(R.id.line_seven_value);
        lineEightValue = v.findViewById(R.id.line_eight_value);

        promoCodeContainer = v.findViewById(R.id.promo_code_container);
        lineOneContainer = v.findViewById(R.id.line_one_container);
        lineTwoContainer = v.findViewById(R.id.line_two_container);
        lineThreeContainer = v.findViewById(R.id.line_three_container);
        lineFourContainer = v.findViewById(R.id.line_four_container);
        lineFiveContainer = v.findViewById(R.id.line_five_container);
        lineSixContainer = v.findViewById(R.id.line_six_container);

        lineSevenContainer = v.findViewById(R.id.line_seven_container);
        lineEightContainer = v.findViewById(R.id.line_eight_container);

        lineOneNumber = v.findViewById(R.id.line_one_number);
        lineTwoNumber = v.findViewById(R.id.line_two_number);
        lineThreeNumber = v.findViewById(R.id.line_three_number);
        lineFourNumber = v.findViewById(R.id.line_four_number);
        lineFiveNumber = v.findViewById(R.id.line_five_number);
        lineSixNumber = v.findViewById(R.id.line_six_number);
        lineSevenNumber  = v.findViewById(R.id.line_seven_number);
        lineEightNumber  = v.findViewById(R.id.line_eight_number);

    }


    @Override
    protected String getTitle() {
        return null;
    }
    /**
     * The layout inflated for this screen; it must contain every id looked up in initView.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.controller_food_points_how_to_get;
    }
}
