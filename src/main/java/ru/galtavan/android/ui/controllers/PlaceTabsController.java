/*
 * Shows one place as a swipeable tab pager with a search field in the toolbar. Each page gets its
 * own Conductor router, and the router's root controller is chosen by position: categories, about,
 * stocks/news or reviews. The number and titles of the tabs come from a string array chosen by the
 * category codename and the institution's free-order flag. Arguments are read when the view is
 * bound. The pager, listeners and text watcher are wired on attach and removed on detach. The
 * search field shows only on the first tab; submitting it opens a dish search for the typed text,
 * and its trailing icon clears the field.
 */
package ru.galtavan.android.ui.controllers;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.MyViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.support.RouterPagerAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import ru.galtavan.android.App;
import ru.galtavan.android.R;
import ru.galtavan.android.data.remote.model.TopCategory;
import ru.galtavan.android.data.remote.model.instituions.InstitutionItem;
import ru.galtavan.android.ui.MainActivityRouter;
import ru.galtavan.android.ui.controllers.base.BaseController;

public class PlaceTabsController extends BaseController {
    private static final String ARG_TOP_CATEGORY = "ARG_TOP_CATEGORY";
    private static final String ARG_PLACE = "ARG_PLACE";
    private TopCategory topCategory;
    private InstitutionItem place;
    /**
     * Built once in onFirstAttach, added on every attach and removed on every detach, so the field
     * never holds two copies.
     */
    TextWatcher searchTextWatcher;


    /**
     * Pager indices for each page. getCount follows the title array, so with a shorter array the
     * higher indices never get a page; with two titles, for example, only PLACE_TAB and
     * ABOUT_PLACE_TAB exist.
     */
    private final static int REVIEWS_TAB = 3;
    private final static int ABOUT_PLACE_TAB = 1;
    private final static int PLACE_TAB = 0;
    private final static int STOCKS_TAB = 2;

    protected AppBarLayout appBarLayout;
    protected SmartTabLayout tabLayout;
    protected MyViewPager viewPager;
    protected EditText searchEditText;
    protected LinearLayout searchAndBasketContainer;

    private RouterPagerAdapter pagerAdapter = new RouterPagerAdapter(this) {
        @Override
        public void configureRouter(Router router, int position) {
            // A router that already has a root kept its stack across page recreation, so its root
            // is set only the first time and never replaced.
            if (!router.hasRootController()) {
                if (position == PLACE_TAB) {
                    router.setRoot(RouterTransaction.with(PlaceCategoriesController.newInstance(topCategory, place)));
                } else if (position == ABOUT_PLACE_TAB) {
                    router.setRoot(RouterTransaction.with(PlaceAboutController.newInstance(place)));
                } else if (position == STOCKS_TAB) {
                    router.setRoot(RouterTransaction.with(NewsOrStocksController.newInstance(topCategory, place, true)));
                } else if (position == REVIEWS_TAB) {
                    router.setRoot(RouterTransaction.with(PlaceReviewsController.newInstance(topCategory, place)));
                }
            }
        }

        @Override
        public int getCount() {
            return getArray().length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getArray()[position];
        }

        // Reads topCategory and place each time it is called. Before onViewBound both are null and
        // it falls back to places_tabs, but the adapter is only attached in onAttach, after both
        // are set.
        CharSequence[] getArray() {

            if (topCategory != null && topCategory.getCodename() != null && topCategory.getCodename().equalsIgnoreCase("FOOD")) {
                return App.getInstance().getResources().getStringArray(R.array.places_tabs2);
            } else {
                // With no FOOD codename, an institution flagged freeOrderOnly gets free_order_tabs
                // and every other place gets places_tabs.
                return App.getInstance().getResources().getStringArray(place != null && place.getInstitution() != null && place.getInstitution().freeOrderOnly ? R.array.free_order_tabs : R.array.places_tabs);
            }
        }
    };

    public PlaceTabsController(Bundle args) {
        super(args);
    }

    public static PlaceTabsController newInstance(TopCategory topCategory, InstitutionItem place) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_TOP_CATEGORY, topCategory);
        bundle.putParcelable(ARG_PLACE, place);
        return new PlaceTabsController(bundle);
    }

    @Override
    protected void onViewBound(View view) {
        ((MainActivityRouter) getBaseActivity()).showBottomPanel(false);
        topCategory = getArgs().getParcelable(ARG_TOP_CATEGORY);
        place = getArgs().getParcelable(ARG_PLACE);
        initView(view);
    }

    @Override
    protected void onAttach(View view) {
        super.onAttach(view);
        toolbar.setTitleTextColor(ContextCompat.getColor(getActivity(), R.color.toolbar_text));
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        tabLayout.setDividerColors(ContextCompat.getColor(getActivity(), R.color.transparent));
        // Added again on each attach and cleared in onDetach, so exactly one title listener is
        // active at a time.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateTitle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The limit equals the page count, so every page's controller stays alive and switching
        // tabs never rebuilds a page or reloads its list; with four tabs, for example, all four
        // stay alive.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        // onPageSelected does not fire for the page already showing, so the title and search state
        // are set here for it.
        updateTitle(viewPager.getCurrentItem());
        // Posted so the relayout runs after the current layout pass, once the pager has its pages.
        view.post(new Runnable() {
            @Override
            public void run() {
                viewPager.requestLayout();
                viewPager.invalidate();
            }
        });
        String hintPlace = topCategory.getHintPlace();
        // With no hint from the category, the hint set in the layout stays.
        if (hintPlace != null) {
            searchEditText.setHint(hintPlace);
        }
        searchEditText.addTextChangedListener(searchTextWatcher);
    }

    private void updateTitle(int position) {
        if (position == PLACE_TAB) {
            showSearchEditText(true);
            toolbar.setTitle(null);
        } else {
            showSearchEditText(false);
            // Every tab other than the first one shows the institution's name in place of the
            // search field.
            toolbar.setTitle(place.getInstitution().name);
        }
    }

    private void showSearchEditText(boolean isShow) {
        if (isShow) {
            // On the first tab the container stretches so the search field fills the toolbar. On
            // other tabs it shrinks to wrap its content, which leaves room for the title.
            searchAndBasketContainer.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            searchEditText.setVisibility(View.VISIBLE);
        } else {
            searchAndBasketContainer.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            searchEditText.setVisibility(View.GONE);
        }
        // Changing the LayoutParams in place does not trigger a layout, so one is requested here.
        searchAndBasketContainer.requestLayout();
    }

    @Override
    protected void onFirstAttach() {
        super.onFirstAttach();
        searchTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Drawable searchDrawable = getResources().getDrawable(R.drawable.search);
                Drawable clearDrawable = getResources().getDrawable(R.drawable.clear_search);
                // Empty text drops the end icon, so the touch listener finds no drawable at index
                // 2 and leaves taps alone.
                if (TextUtils.isEmpty(s)) {
                    searchEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(searchDrawable, null, null, null);
                } else {
                    searchEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(searchDrawable, null, clearDrawable, null);
                }
            }
        };
    }

    @Override
    protected void onDestroyView(View view) {
        getActivity().isChangingConfigurations();
        // Detaches the tab strip from the pager before the view is torn down.
        tabLayout.setViewPager(null);
        super.onDestroyView(view);
    }


    private void initView(View view) {
        appBarLayout = view.findViewById(R.id.app_bar_layout);
        toolbar = view.findViewById(R.id.toolbar);
        tabLayout = view.findViewById(R.id.tabs);
        viewPager = view.findViewById(R.id.viewpager);
        searchEditText = view.findViewById(R.id.search_editText);
        searchEditTextClearButton();
        searchAndBasketContainer = view.findViewById(R.id.search_and_basket_container);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the search action is handled and consumed; any other editor action returns
                // false and gets its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    App.analyticsManager.sendActionWithParam("search", searchEditText.getText().toString());
                    // Opens the dish list for this place, using the typed text as the search query
                    // and passing null for the third argument.
                    show(DishesController.newInstance(topCategory, place, null, searchEditText.getText().toString()));
                    return true;
                }
                return false;
            }
        });
    }

    private void searchEditTextClearButton() {
        searchEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Index 2 is the right-hand drawable. In a left-to-right layout, that is the
                    // end icon set by the text watcher.
                    if (searchEditText.getCompoundDrawables()[2] == null) {
                        return false;
                    }

                    // Both sides are in the field's own coordinates, so the hit zone is the icon's
                    // width at the field's right edge wherever the field sits.
                    if (event.getX() >= (searchEditText.getWidth() - searchEditText.getCompoundDrawables()[2].getBounds().width())) {
                        // For example, on a 600 px field with a 48 px icon, a tap at x=560 clears
                        // the text and consumes the touch, while a tap at x=500 falls through so
                        // normal cursor placement happens.
                        searchEditText.setText("");
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void onDetach(View view) {
        // Pairs with the add in onAttach.
        searchEditText.removeTextChangedListener(searchTextWatcher);
        // The title listener and the tab strip's own are added again on the next attach.
        viewPager.clearOnPageChangeListeners();
        super.onDetach(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.controller_place_tabs;
    }

    @Override
    protected String getTitle() {
        return null;
    }
}
