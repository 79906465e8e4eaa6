/*
 * Shows the user's saved addresses as a paged, swipeable list and lets the user add, edit, delete
 * or pick one. The constructor builds the adapter with delete and edit callbacks. onViewBound
 * wires the views, swipe drawing, item taps and pagination, and onAttach either starts the first
 * load or refreshes the kept list and merges an address left in Cache.newMyAddress. load pages
 * through the server with a cursor taken from each response's next link, and isListLoading keeps
 * it to one request at a time. ARG_SHOW_DETAIL decides whether a tap opens the address for editing
 * or hands it back through Cache.currentMyAddress.
 */
package ru.galtavan.android.ui.controllers.address;

import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import ru.galtavan.android.App;
import ru.galtavan.android.R;
import ru.galtavan.android.data.local.Cache;
import ru.galtavan.android.data.remote.ApiFactory;
import ru.galtavan.android.data.remote.RequestRunner;
import ru.galtavan.android.data.remote.model.MyAddress;
import ru.galtavan.android.data.remote.model.ResponsePaginationList;
import ru.galtavan.android.ui.Helper;
import ru.galtavan.android.ui.MainActivityRouter;
import ru.galtavan.android.ui.adapter.BaseAdapter;
import ru.galtavan.android.ui.adapter.MyAddressesAdapter;
import ru.galtavan.android.ui.controllers.base.BaseController;
import ru.galtavan.android.ui.widget.itemtouchhelperextension.ItemTouchHelperExtension;

public class MyAddressesController extends BaseController implements View.OnClickListener {

    MyAddressesAdapter addressesAdapter;
    ItemTouchHelperExtension itemTouchHelperExtension;

    RecyclerView recyclerView;
    Button addAddressButton;

    /**
     * Paging cursor: null means start from the first page, an empty string means the last page was
     * reached and load does nothing, and any other value is sent as the next page's cursor.
     */
    String cursor;
    /**
     * True while a page request is in flight, so scroll and reload events cannot start a second
     * request.
     */
    boolean isListLoading;

    public static final String ARG_SHOW_DETAIL = "ARG_SHOW_DETAIL";

    public MyAddressesController(Bundle args) {
        super(args);
        // The adapter is built once per controller, not in onViewBound, so its items outlive the
        // view and onAttach can skip reloading a non-empty list.
        addressesAdapter = new MyAddressesAdapter(new MyAddressesAdapter.OnDeleteInterface() {


            @Override
            public void onDelete(MyAddress address, final int pos) {
                // Deletion uses the progress variant of executeRequest, and the row is removed
                // only after the server answers; on error the list is left as it is.
                executeRequest(ApiFactory.getService().deleteMyAddress(address.getId()), new RequestRunner.OnResponseListener<MyAddress>() {
                    @Override
                    public void onResponse(RequestRunner.Response<MyAddress> response) {
                        // The row is found again by the address, as rows may have moved since the tap.
                        int index = addressesAdapter.getItems().indexOf(address);
                        if (index >= 0) {
                            addressesAdapter.getItems().remove(index);
                            addressesAdapter.notifyItemRemoved(index);
                        }
                    }

                    @Override
                    public void onError(RequestRunner.Error e) {

                    }
                });
            }

            @Override
            public void onEdit(MyAddress address, int position) {
                // Edit reuses the tap listener set in onViewBound, so with ARG_SHOW_DETAIL false
                // the edit action picks the address instead of opening it.
                addressesAdapter.itemClickListener.onItemClick(address);
            }
        });
    }


    public static MyAddressesController newInstance(boolean showDetail) {

        Bundle args = new Bundle();
        args.putBoolean(ARG_SHOW_DETAIL, showDetail);
        return new MyAddressesController(args);
    }

    @Override
    protected String getTitle() {
        return App.getInstance().getString(R.string.my_addresses);
    }

    @Override
    protected void onViewBound(@NonNull View view) {
        ((MainActivityRouter) getBaseActivity()).showBottomPanel(false);
        initView(view);

        itemTouchHelperExtension = new ItemTouchHelperExtension(new ItemTouchHelperExtension.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // No drag directions and only a swipe toward the start edge, so rows slide open
                // but cannot be reordered.
                return makeMovementFlags(0, ItemTouchHelper.START);
            }

            @Override
            public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
                super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);

            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }

            @Override
            public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

                // The content view follows the finger by dX while the delete container grows to
                // the uncovered width, -dX.
                if (viewHolder instanceof MyAddressesAdapter.VH) {


                    ((MyAddressesAdapter.VH) viewHolder).contentView.setTranslationX(dX);
                    ((MyAddressesAdapter.VH) viewHolder).delContainer.setMinimumWidth((int) -dX);

                    // The icons show only once the row is slid at least the action width; with a
                    // width of 200 px, a dX of -150 hides them and a dX of -220 shows them.
                    if (-dX >= ((MyAddressesAdapter.VH) viewHolder).getActionWidth()) {
                        ((MyAddressesAdapter.VH) viewHolder).delImageView.setVisibility(View.VISIBLE);
                        ((MyAddressesAdapter.VH) viewHolder).editImageView.setVisibility(View.VISIBLE);
                    } else {
                        ((MyAddressesAdapter.VH) viewHolder).delImageView.setVisibility(View.GONE);
                        ((MyAddressesAdapter.VH) viewHolder).editImageView.setVisibility(View.GONE);
                    }


                }

            }

            @Override
            public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {


                // Resets the icons and the container width when the interaction ends, so a
                // recycled holder does not keep the opened look.
                if (viewHolder instanceof MyAddressesAdapter.VH) {
                    ((MyAddressesAdapter.VH) viewHolder).delImageView.setVisibility(View.GONE);
                    ((MyAddressesAdapter.VH) viewHolder).editImageView.setVisibility(View.GONE);

                    ((MyAddressesAdapter.VH) viewHolder).delContainer.setMinimumWidth(0);
                }

                super.clearView(recyclerView, viewHolder);
            }

        });

        addressesAdapter.setEmptyText(App.getInstance().getString(R.string.addresses_screen_is_empty));
        recyclerView.setAdapter(addressesAdapter);
        recyclerView.setHasFixedSize(true);


        itemTouchHelperExtension.attachToRecyclerView(recyclerView);

        addressesAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<MyAddress>() {
            @Override
            public void onItemClick(MyAddress currentMyAddress) {


                // In detail mode the address opens in AddAddressController with position 0;
                // otherwise it goes into Cache.currentMyAddress and the router pops back to the
                // previous screen.
                if (getArgs().getBoolean(ARG_SHOW_DETAIL)) {

                    show(AddAddressController.newInstance(currentMyAddress, 0));

                } else {
                    Cache.currentMyAddress = currentMyAddress;
                    getRouter().handleBack();
                }
            }
        });

        // Reload and next-page events both call load, which picks the page from cursor and ignores
        // calls while a request runs or after the last page.
        Helper.addPaginationListener(recyclerView, addressesAdapter, new Helper.OnPaginationListener() {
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
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);

        // An empty adapter means nothing has been loaded, so the first page is fetched; this comes
        // after super.onAttach, which creates the TasksRecord the request needs.
        if (addressesAdapter.isEmpty()) {
            load();
        } else {

            addressesAdapter.notifyDataSetChanged();
            if (Cache.newMyAddress != null) {

                // An address created on the add screen goes to the top unless the list already has
                // it, and the cache is cleared so it is merged once.
                if (addressesAdapter.getItems() == null || !addressesAdapter.getItems().contains(Cache.newMyAddress)) {
                    addressesAdapter.add(Cache.newMyAddress, 0);
                }

                Cache.newMyAddress = null;
            }
        }
    }

    private void load() {

        if (isListLoading) {
            return;
        }

        if (cursor != null && cursor.isEmpty()) {
            return;
        }

        isListLoading = true;

        // Requests pages of 10 without the progress indicator; the adapter's loader and retry rows
        // show the state instead.
        executeRequestWithoutProgress(ApiFactory.getService().getAddresses(cursor, 10), new RequestRunner.OnResponseListener<ResponsePaginationList<MyAddress>>() {
            @Override
            public void onResponse(RequestRunner.Response<ResponsePaginationList<MyAddress>> response) {

                isListLoading = false;
                // A missing body, missing results or an empty page all show the empty state, and
                // cursor is left unchanged.
                if (response.data == null || response.data.getResults() == null || response.data.getResults().isEmpty()) {
                    addressesAdapter.showEmpty();
                } else {
                    for (MyAddress myAddress : response.data.getResults()) {

                        // Skips addresses the list already holds, as judged by contains, so
                        // overlap with an address merged from the cache is not duplicated.
                        if (addressesAdapter.getItems() != null && addressesAdapter.getItems().contains(myAddress)) {
                            continue;
                        }

                        addressesAdapter.addWithoutNotify(myAddress);
                    }

                    addressesAdapter.notifyDataSetChanged();

                    if (response.data.getNext() != null) {
                        addressesAdapter.showLoader();
                        // Only the cursor query parameter of the next link is kept; for a link
                        // ending in ?cursor=X the next load sends X.
                        cursor = Uri.parse(response.data.getNext()).getQueryParameter("cursor");

                    } else {
                        addressesAdapter.hideLoader();
                        // With no next link, a non-empty list gets the empty-string marker so
                        // loading stops, while an empty list gets null so a later load starts from
                        // the first page again.
                        cursor = addressesAdapter.isEmpty() ? null : "";
                    }

                }
            }

            @Override
            public void onError(RequestRunner.Error e) {
                // Clearing the flag lets the retry row's reload call load again with the same
                // cursor.
                isListLoading = false;
                addressesAdapter.showRetryItem(null);

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_address_button: {

                // A new address opens with the adapter's real item count as its position argument.
                show(AddAddressController.newInstance(null, addressesAdapter.getRealItemCount()));
                break;
            }
        }
    }

    private void initView(View v) {

        // toolbar is the BaseController field, and it must be set here because onCreateView reads
        // it right after onViewBound.
        toolbar = v.findViewById(R.id.toolbar);
        recyclerView = v.findViewById(R.id.recycler_view);
        addAddressButton = v.findViewById(R.id.add_address_button);

        addAddressButton.setOnClickListener(this);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.controller_my_addresses;
    }
}
