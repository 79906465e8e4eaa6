/*
 * Pages through an array of image URLs in a ViewPager, building one NetworkImageViewWithProgress
 * per page. The URLs arrive through refresh, and until then getCount reports 0. The crop flag
 * picks center-crop loading, but only for pages instantiated after it is set. Page taps go to an
 * optional listener along with the page position.
 */
package ru.galtavan.android.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import ru.galtavan.android.ui.widget.NetworkImageViewWithProgress;

public class ImagesPagerAdapter extends PagerAdapter {

    String[] urlsList;
    boolean crop;
    public void setCrop(boolean crop) {
        this.crop = crop;
    }
    public boolean isCrop() {
        return crop;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // A fresh view is created for every page with no reuse. destroyItem removes it again.
        final NetworkImageViewWithProgress imageView = new NetworkImageViewWithProgress(container.getContext());
        String url = urlsList[position];
        if(crop){
            imageView.loadImageWithCenterCrop(url);
        }else {
            imageView.loadImage(url);
        }
        container.addView(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(pageClickListener != null){
                    // position is captured when the page is created, so it matches this page's
                    // index in urlsList.
                    pageClickListener.onPageClick(position);
                }
            }
        });
        return imageView;
    }

    OnPageClickListener pageClickListener;

    public void setOnPageClickListener(OnPageClickListener pageClickListener) {
        this.pageClickListener = pageClickListener;
    }

    /**
     * Stores the given array reference as is, and notifyDataSetChanged makes the pager recount
     * pages.
     */
    public void refresh(String[] urlsList) {
        this.urlsList = urlsList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return urlsList == null ? 0 : urlsList.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key returned by instantiateItem is the view itself, so identity equality is
        // enough.
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);

        // Clears the Glide request bound to the removed view so a pending load stops targeting it.
        Glide.with(container.getContext()).clear(view);
    }




    public interface OnPageClickListener{
        void onPageClick(int position);
    }
}
