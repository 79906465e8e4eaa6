/*
 * Shows a two-tab screen whose tab titles come from a string array and whose pages are separate
 * controllers, each in its own child router. The pager adapter, tab strip and page listener are
 * set on every attach, and the tab strip is detached from the pager when the view is destroyed.
 * Selecting the second tab sends an analytics action.
 */
package ru.galtavan.android.ui.controllers;

import android.os.Bundle;
import android.support.v4.view.MyViewPager;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.support.RouterPagerAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import ru.galtavan.android.App;
import ru.galtavan.android.R;
import ru.galtavan.android.ui.MainActivityRouter;
import ru.galtavan.android.ui.controllers.base.BaseController;

public class FoodForPointsController extends BaseController {

    private AppBarLayout appBarLayout;
    private SmartTabLayout tabLayout;
    private MyViewPager viewPager;

    /**
     * Page positions in the pager; configureRouter uses them to pick which controller becomes a
     * page's root.
     */
    private static final int HOW_TO_GET_TAB = 0;
    private static final int WHAT_TO_SPEND_TAB = 1;

    public FoodForPointsController(Bundle args) {
        super(args);
    }

    public static FoodForPointsController newInstance() {
        Bundle args = new Bundle();
        return new FoodForPointsController(args);
    }

    @Override
    protected String getTitle() {
        return App.getInstance().getString(R.string.title_food_for_points);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.controller_food_for_points;
    }

    @Override
    protected void onViewBound(@NonNull View view) {
        ((MainActivityRouter)getBaseActivity()).showBottomPanel(false);
        // Set here, after the bottom panel is hidden, so the basket is shown on this screen.
        isShowBasket = true;
        initView(view);
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
        // The adapter and listeners are set on every attach; the ones of the last attach are
        // removed first, so a page change is reported once.
        viewPager.clearOnPageChangeListeners();
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        tabLayout.setDividerColors(ContextCompat.getColor(getActivity(), R.color.transparent));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.d(TAG, "onPageSelected: "+position);
                if (position == WHAT_TO_SPEND_TAB) {
                    App.analyticsManager.sendAction("spend_points");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The limit equals the page count, so every page is kept loaded while the user swipes
        // between them.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        // Posted so that the pager is laid out again after the current pass, once the adapter and
        // tabs are in place.
        view.post(new Runnable() {
            @Override
            public void run() {
                viewPager.requestLayout();
                viewPager.invalidate();
            }
        });
    }

    @Override
    protected void onDestroyView(@NonNull View view) {
        getActivity().isChangingConfigurations();
        // The tab strip is released from the pager before the view goes away.
        tabLayout.setViewPager(null);
        super.onDestroyView(view);
    }

    private void initView(View view) {
        appBarLayout = view.findViewById(R.id.app_bar_layout);
        toolbar = view.findViewById(R.id.toolbar);
        tabLayout = view.findViewById(R.id.tabs);
        viewPager = view.findViewById(R.id.viewpager);
    }

    /**
     * Gives each page its own router, created and kept by the adapter for this controller.
     */
    private RouterPagerAdapter pagerAdapter = new RouterPagerAdapter(this) {
        @Override
        public void configureRouter(@NonNull Router router, int position) {

            // A root is set only when the router has none, so a router that already has
            // controllers keeps them; an array entry past index 1 gets a page with an empty
            // router.
            if (!router.hasRootController()) {
                if (position == HOW_TO_GET_TAB) {
                    router.setRoot(RouterTransaction.with(FoodPointsHowToGet.newInstance()));
                }
                else if (position == WHAT_TO_SPEND_TAB) {
                    router.setRoot(RouterTransaction.with(FoodPointsWhatToSpend.newInstance()));
                }
            }
        }

        @Override
        public int getCount() {
            // The page count and the titles come from the same array, so adding an entry adds a
            // tab.
            return App.getInstance().getResources().getStringArray(R.array.food_for_points_tabs).length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return App.getInstance().getResources().getStringArray(R.array.food_for_points_tabs)[position];
        }
    };
}
