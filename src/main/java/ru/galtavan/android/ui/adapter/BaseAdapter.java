/*
 * Adapts a list of items for RecyclerView and adds synthetic rows around them: an optional header
 * at position 0, an optional footer at the end, and one loader row that shows a spinner, a retry
 * message with a button, or an empty placeholder. The state lives in a few flags (retry, empty,
 * showProgressBar, hideProgressBar). getItemCount, getItem and getItemViewType read these flags to
 * lay out positions, and LoaderViewHolder.bind reads them to pick what the loader row shows.
 * Callers change the flags through showLoader, showRetryItem, showEmpty and related methods, each
 * of which may notify the RecyclerView. Subclasses supply item holders and, optionally, header and
 * footer holders, while a data observer registered in the constructor clears the empty flag
 * whenever a change leaves items in the list.
 */
package ru.galtavan.android.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.galtavan.android.App;
import ru.galtavan.android.R;
import ru.galtavan.android.utils.L;

public abstract class BaseAdapter<T, VH extends BaseAdapter.BaseViewHolder<T>>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The four codes must stay distinct; getItemViewType returns only these, so
     * onCreateItemViewHolder always receives -1.
     */
    private static final int TYPE_ITEM = -1;
    private static final int TYPE_LOADER = 0;
    private static final int TYPE_HEADER = -2;
    private static final int TYPE_FOOTER = 1;
    /**
     * Message for the retry row; when null or empty, bind falls back to the
     * error_data_while_loading string.
     */
    String retryText;
    /**
     * Custom empty view; it can sit in only one loader holder's container at a time, since a View
     * has one parent.
     */
    View emptyView;
    String emptyText = App.getInstance().getString(R.string.not_found);
    /**
     * Null until set or an add method runs; a null entry stands for the top loader row.
     */
    private List<T> list;
    public OnItemClickListener<T> itemClickListener;
    /**
     * Set only by showEmpty; cleared by the loader and retry methods and by check() once the list
     * has items.
     */
    private boolean empty;
    private boolean retry;
    /**
     * showProgressBar and retry each add one synthetic row after the items, while hideProgressBar
     * only makes bind hide the spinner.
     */
    private boolean showProgressBar;
    private boolean hideProgressBar;
    private OnLoadMoreRequestListener loadMoreRequestListener;
    /**
     * Every notify call runs check() synchronously before the base handler, so showEmpty on a
     * non-empty list is cancelled during its own notifyDataSetChanged.
     */
    RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {

        @Override
        public void onChanged() {
            check();
            super.onChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            check();
            super.onItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            check();
            super.onItemRangeChanged(positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            check();
            super.onItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            check();
            super.onItemRangeRemoved(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            check();
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
        }

    };
    /**
     * These flags only shift positions; the setters send no notification, so set them before the
     * adapter is attached.
     */
    private boolean hasHeader;
    private boolean hasFooter;

    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    public void setHasFooter(boolean hasFooter) {
        this.hasFooter = hasFooter;
    }

    public void setEmptyText(String text) {
        this.emptyText = text;
    }

    // Clears the empty state once there is data to show
    private void check() {
        if (list != null && !list.isEmpty()) {
            empty = false;
        }
    }

    /**
     * Keeps the caller's list object rather than a copy, so the add methods write into it and the
     * caller's later changes show up at the next notify.
     */
    public void set(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void add(T item) {
        if (list == null)
            list = new ArrayList<>();

        add(item, list.size());
    }

    /**
     * Skips items already present, as judged by equals through contains; the insert is reported at
     * the list index, with no header offset.
     */
    public void add(T item, int index) {
        if (list == null)
            list = new ArrayList<>();

        if (!list.contains(item)) {
            list.add(index, item);
            notifyItemInserted(index);
        }
    }

    public void addAll(List<T> list) {
        if (this.list == null)
            this.list = new ArrayList<>();

        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Both WithoutNotify variants change the list silently; the caller must notify afterwards, or
     * the RecyclerView's item count goes stale.
     */
    public void addAllWithoutNotify(List<T> list) {
        if (this.list == null)
            this.list = new ArrayList<>();

        this.list.addAll(list);
    }

    public void addWithoutNotify(T item) {
        if (this.list == null)
            this.list = new ArrayList<>();

        this.list.add(item);
    }

    /**
     * Also drops the retry flag, but when the list was already empty nothing is notified, so a
     * visible retry row stays until the next notify.
     */
    public void clear() {
        retry = false;

        if (this.list != null && !this.list.isEmpty()) {
            this.list.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Registering here makes check() see every change, including the ones this class makes itself.
     */
    public BaseAdapter() {
        registerAdapterDataObserver(dataObserver);
    }

    /**
     * Inserts a null at index 0, which getItemViewType turns into a loader row. Throws if no list
     * was ever set, since getItems() is then null.
     */
    public void showTopLoader() {
        retry = false;
        empty = false;

        if (!getItems().contains(null)) {
            getItems().add(0, null);
            notifyDataSetChanged();
        }
    }

    /**
     * Removes position 0, the slot showTopLoader fills; the contains check only tells whether some
     * null is present.
     */
    public void hideTopLoader() {
        retry = false;
        empty = false;

        if (getItems().contains(null)) {
            getItems().remove(0);
            notifyDataSetChanged();
        }
    }

    public void showLoader() {
        boolean showAlreadyShowedProgressBar = showProgressBar;

        showProgressBar = true;
        hideProgressBar = false;
        retry = false;
        empty = false;

        // The loader row is added after the items, or takes the place of the retry row or of an
        // empty list's placeholder, so the whole set is reported changed.
        if (!showAlreadyShowedProgressBar)
            notifyDataSetChanged();
    }

    public void hideLoader() {
        boolean hideAlreadyShowedProgressBar = showProgressBar;
        showProgressBar = false;
        hideProgressBar = true;
        retry = false;
        empty = false;

        // The loader row goes away, or turns back into an empty list's placeholder.
        if (hideAlreadyShowedProgressBar)
            notifyDataSetChanged();
    }

    /**
     * Always notifies, unlike showLoader; clearing showProgressBar makes the trailing row a retry
     * row, while hideProgressBar is left as it was.
     */
    public void showRetryItem(String retryText) {
        this.retry = true;
        this.empty = false;
        this.showProgressBar = false;
        this.retryText = retryText;
        notifyDataSetChanged();
    }

    /**
     * The view stored here is kept by the other overload too, so a later showEmpty() still shows
     * it.
     */
    public void showEmpty(View emptyView) {
        this.retry = false;
        this.showProgressBar = false;
        this.hideProgressBar = true;
        this.emptyView = emptyView;

        empty = true;
        notifyDataSetChanged();
    }

    public void showEmpty() {
        this.retry = false;
        this.showProgressBar = false;
        this.hideProgressBar = true;
        empty = true;
        notifyDataSetChanged();
    }

    /**
     * Reports empty while the top loader's null is in the list, even alongside real items.
     */
    public boolean isEmpty() {
        return list == null || list.size() == 0 || list.contains(null);
    }

    @Override
    public int getItemViewType(int position) {
        // With a header, position 1 maps to list index 0, so a top loader null there becomes the
        // loader row.
        if (hasHeader) {
            if (position == 0) {
                return TYPE_HEADER;
            }

            if (getItem(1) == null && position == 1) {
                return TYPE_LOADER;
            }
        }

        // The footer check comes before the null check, so with a footer the last position is
        // always the footer, even when a loader or retry row is added.
        if (hasFooter && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }

        // Null comes from the top loader entry, from the trailing retry or progress position, or
        // from an empty list, whose single placeholder row therefore renders as a loader row.
        if (getItem(position) == null) {
            return TYPE_LOADER;
        }

        return TYPE_ITEM;
    }

    public abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent) {
        return null;
    }


    private RecyclerView.ViewHolder onCreateLoaderViewHolder(ViewGroup parent) {
        return new LoaderViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_loader, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_LOADER) {
            return onCreateLoaderViewHolder(parent);
        }

        if (viewType == TYPE_HEADER) {
            return onCreateHeaderViewHolder(parent);
        }
        if (viewType == TYPE_FOOTER) {
            return onCreateFooterViewHolder(parent);
        }

        // Holders created before setOnItemClickListener stay unclickable. The listener reads the
        // item from the view tag that onBindViewHolder sets.
        final VH vh = onCreateItemViewHolder(parent, viewType);

        if (itemClickListener != null) {
            vh.itemView.setClickable(true);
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick((T) view.getTag());
                }
            });
        }

        return vh;
    }

    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {

    }

    public void onBindFooterViewHolder(RecyclerView.ViewHolder holder) {

    }

    public void onBindItemViewHolder(VH holder) {

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        int type = getItemViewType(position);

        // Loader rows always bind with null; what they show comes from the adapter's flags.
        if (type == TYPE_LOADER) {
            ((BaseViewHolder) viewHolder).bind(null);
            return;
        }

        if (type == TYPE_HEADER) {
            onBindHeaderViewHolder(viewHolder);
            return;
        }
        if (type == TYPE_FOOTER) {
            onBindFooterViewHolder(viewHolder);
            return;
        }

        // onBindItemViewHolder runs before the null check, so it is called even when getItem
        // yields null and bind is skipped.
        VH holder = (VH) viewHolder;
        onBindItemViewHolder(holder);

        T item = getItem(position);
        if (item == null) {
            return;
        }

        // The tag must be set before any click, since the listener built in onCreateViewHolder
        // hands it back as the item.
        holder.itemView.setTag(item);
        holder.bind(item);
        holder.setAdapter(this);
    }

    public void setOnLoadMoreRequestListener(OnLoadMoreRequestListener listener) {
        this.loadMoreRequestListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.itemClickListener = listener;
    }

    public List<T> getItems() {
        return list;
    }

    /**
     * Maps an adapter position to a list index. Example: with a header, three items and
     * showProgressBar, the count is 5, position 4 returns null for the loader, and position 2
     * becomes index 1. Position 0 is never shifted, because getItemViewType treats it as the
     * header first.
     */
    public T getItem(int position) {
        if (list == null) {
            return null;
        }

        if ((retry || showProgressBar) && position == getItemCount() - 1) {
            return null;
        }

        if (list.size() == 0) {
            return null;
        }

        if (hasHeader && hasFooter && position > 0) {
            position--;
        } else if (hasHeader && position > 0) {
            position--;
        }

        if (position < list.size()) {
            return list.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // Example: with an empty list, showProgressBar and a header, count goes to 1 for the
        // loader and then to 2 with the header. An empty list with no flags set still counts 1,
        // the placeholder row.
        int count = list != null ? list.size() : 0;

        if (retry || showProgressBar) {
            if (count > 0) {
                count++;
            } else {
                count = 1;
            }
        }
        if (count == 0)
            count = 1;

        if (hasHeader) {
            count++;
        }
        if (hasFooter) {
            count++;
        }

        return count;
    }

    /**
     * Excludes header, footer and loader rows, but still counts a top loader null inside the list.
     */
    public int getRealItemCount() {
        return list != null && list.size() != 0 ? list.size() : 0;
    }

    /**
     * Every holder is cast to BaseViewHolder here and in onViewRecycled, so header and footer
     * holders from subclasses must extend it, or a ClassCastException follows.
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        ((BaseViewHolder) holder).unbind();
    }

    /**
     * Returning true lets RecyclerView reuse the view even while it holds transient state such as
     * a running animation.
     */
    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        return true;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        ((BaseViewHolder) holder).unbind();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    public interface OnItemClickListener<T> {
        void onItemClick(T item);
    }

    /**
     * In this adapter it is called only from the retry button, with fromRetry true and that row's
     * position.
     */
    public interface OnLoadMoreRequestListener {
        void onLoadMore(int position, boolean fromRetry);
    }


    private class LoaderViewHolder extends BaseViewHolder<T> {
        Button button;
        ProgressBar progressBar;
        TextView textView;
        ViewGroup emptyViewContainer;


        LoaderViewHolder(View itemView) {
            super(itemView);
            emptyViewContainer = itemView.findViewById(R.id.empty_view);
            textView = itemView.findViewById(R.id.textView);
            button = itemView.findViewById(R.id.buttonRetry);
            progressBar = itemView.findViewById(R.id.progressBar);
        }

        @Override
        public void bind(T item) {
            textView.setVisibility(View.GONE);
            button.setVisibility(View.GONE);
            // The row takes only its own height when other rows share the screen; alone, it takes
            // the full RecyclerView height.
            if (hasHeader || (getItems() != null && getItems().size() > 1)) {
                itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // Later blocks override earlier ones; this class never leaves retry and
            // showProgressBar both set, and both of those methods clear empty.
            if (retry) {

                progressBar.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(retryText)) {
                    textView.setText(R.string.error_data_while_loading);
                } else {
                    textView.setText(retryText);
                }
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clearing retry before notifying removes the retry row, and the listener
                        // gets the position to reload from.
                        retry = false;
                        if (loadMoreRequestListener != null) {
                            loadMoreRequestListener.onLoadMore(getAdapterPosition(), true);
                        }
                        notifyDataSetChanged();
                    }
                });

                emptyViewContainer.setVisibility(View.GONE);
            }

            if (empty) {
                progressBar.setVisibility(View.GONE);
                button.setVisibility(View.GONE);

                if (emptyView != null) {
                    textView.setVisibility(View.GONE);
                    // A retry row bound to this holder before has hidden the container.
                    emptyViewContainer.setVisibility(View.VISIBLE);
                    emptyViewContainer.removeAllViews();
                    // addView would throw if emptyView still sat in another holder's container; in
                    // that case this row shows neither the view nor the text.
                    if (emptyView.getParent() == null)
                        emptyViewContainer.addView(emptyView);
                } else {
                    textView.setText(emptyText);
                    textView.setVisibility(View.VISIBLE);
                }

            } else {
                // Frees any empty view so that another loader holder can take it; the container's
                // visibility is left as it was.
                emptyViewContainer.removeAllViews();
            }


            if (showProgressBar) {
                progressBar.setVisibility(View.VISIBLE);
                button.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                textView.setText(R.string.loading);
            }


            // hideProgressBar stays true after hideLoader or showEmpty until showLoader clears it.
            if (hideProgressBar) {
                progressBar.setVisibility(View.GONE);
            }

            L.e("onBindFooterViewHolder " + showProgressBar + " " + empty + " " + retry + " " + emptyText);

        }
    }

    /**
     * After each item bind, onBindViewHolder calls setAdapter, and detaching or recycling calls
     * unbind; both do nothing here, so subclasses can override them.
     */
    public static abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {
        protected BaseViewHolder(View itemView) {
            super(itemView);
        }

        public void setAdapter(BaseAdapter adapter) {
        }

        public abstract void bind(T item);

        public void unbind() {
        }
    }
}
