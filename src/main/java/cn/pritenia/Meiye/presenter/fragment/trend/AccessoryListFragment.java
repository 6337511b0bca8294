/*
 * Shows accessories in a three-column pull-to-refresh grid, fetched from the accessory model 18 at
 * a time, with this fragment acting as the response listener for every search. A pull-down or a
 * category picked in the popup menu sets refreshing, so the next success replaces the grid and
 * resets the cursor. A pull-up clears it, so the page starting at the cursor is appended. A
 * category passed in the arguments fixes the filter and hides the category button. Otherwise the
 * button fetches the category list once, caches it and opens the menu above itself.
 */
package cn.pritenia.Meiye.presenter.fragment.trend;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.adapter.ImageGridAdapter;
import cn.pritenia.Meiye.entity.Accessory;
import cn.pritenia.Meiye.entity.AccessoryCategory;
import cn.pritenia.Meiye.model.AccessoryModel;
import cn.pritenia.Meiye.model.internet.exception.ResponseException;
import cn.pritenia.Meiye.model.internet.listener.SampleResponseListener1;
import cn.pritenia.Meiye.presenter.activity.ProductDisplayActivity;
import cn.pritenia.Meiye.presenter.fragment.BaseFragment;
import cn.pritenia.Meiye.utils.Misc;
import cn.pritenia.Meiye.utils.ToastUtil;
import cn.pritenia.Meiye.view.accessory.AccessoryMenu;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

//配饰列表
public class AccessoryListFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, SampleResponseListener1, PullToRefreshBase.OnRefreshListener2<GridView> {
    /**
     * Wrapper that draws the pull header and footer; the grid settings go on the GridView it
     * wraps.
     */
    private PullToRefreshGridView pullToRefreshGrid;

    private ImageGridAdapter<Accessory> accessoryAdapter;
    private View categoryButton;

    /**
     * When set, item taps go here instead of opening the product screen.
     */
    private OnAccessoryClickListener itemClickListener;
    /**
     * Filled by the first successful category fetch; while it stays empty, every button press
     * fetches again.
     */
    private List<AccessoryCategory> categories = new ArrayList<>();
    private AccessoryMenu categoryPicker;
    /**
     * Current filter; while it is null, searches are sent without a category id.
     */
    private AccessoryCategory category;

    /**
     * Read in onRequestSuccess to decide between replacing and appending, so it must be set before
     * each request is sent.
     */
    private boolean refreshing;
    private AccessoryModel accessoryModel = new AccessoryModel();
    /**
     * Count of items loaded so far, used as the start offset of the next pull-up; after the first
     * 18 and a pull-up returning 18 more, it is 36.
     */
    private int cursor = 0;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        pullToRefreshGrid = (PullToRefreshGridView) getView().findViewById(R.id.recycler_view);
        pullToRefreshGrid.setOnItemClickListener(this);
        GridView grid = pullToRefreshGrid.getRefreshableView();
        grid.setNumColumns(3);
        // BOTH enables the pull-down callback and the pull-up callback.
        pullToRefreshGrid.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshGrid.setOnRefreshListener(this);
        // Three columns with 7dp spacing, converted to pixels for the adapter.
        accessoryAdapter = new ImageGridAdapter<Accessory>(getActivity(), 3, Misc.dip2px(getContext(), 7.0f)) {
            @Override
            public String getImageUrl(Accessory item) {
                return getThumbnailUrl(item);
            }

            public String getThumbnailUrl(Accessory accessory) {
                // Uses the first thumbnail, or an empty string when the list is null or empty, so
                // no item throws.
                return accessory.getThumbnail_images() != null && accessory.getThumbnail_images().size() > 0 ? accessory.getThumbnail_images().get(0) : "";
            }

        };
        pullToRefreshGrid.setAdapter(accessoryAdapter);

        categoryButton = getView().findViewById(R.id.category_button);
        categoryButton.setOnClickListener(this);
        Bundle bundle = getArguments();
        // A preset category means the filter cannot change, so the picker button is hidden.
        if (bundle != null && bundle.containsKey("AccessoryCategory")) {
            category = (AccessoryCategory) bundle.getSerializable("AccessoryCategory");
            categoryButton.setVisibility(View.GONE);
        } else {
            categoryButton.setVisibility(View.VISIBLE);
        }
        // The first load leaves refreshing false, so results are appended to the still-empty
        // adapter.
        if (category != null) {
            accessoryModel.searchAccessories(this, category.getTid(), 0, 18);
        } else {
            accessoryModel.searchAccessories(this, "", 0, 18);
        }
    }

    private void showCategoryPicker() {
        // The menu is built once and reused; picking a category stores it and starts the same
        // reload a pull-down does.
        if (categoryPicker == null)
            categoryPicker = new AccessoryMenu(getActivity()) {
                @Override
                public void onCategorySelected(AccessoryCategory category_, View anchor) {
                    refreshing = true;
                    category = category_;
                    // setRefreshing() only shows the header; onPullDownToRefresh loads the category
                    // just stored.
                    pullToRefreshGrid.setRefreshing();
                    onPullDownToRefresh(pullToRefreshGrid);
                }
            };

        // On success the cache is filled and the menu shown; on failure a toast appears and the
        // empty cache makes the next press retry.
        if (categories.isEmpty()) {
            accessoryModel.loadAccessoryCategories(new SampleResponseListener1() {
                @Override
                public void onRequestStart() {
                    // Disabling the button while the request runs stops repeated presses from
                    // starting more fetches.
                    categoryButton.setClickable(false);
                }

                @Override
                public void onRequestSuccess(Object result) {
                    categoryButton.setClickable(true);
                    List<AccessoryCategory> list = (List<AccessoryCategory>) result;
                    categories.clear();
                    categories.addAll(list);
                    categoryPicker.setCategories(categories);
                    categoryPicker.showAbove(categoryButton);
                }

                @Override
                public void onRequestFail(ResponseException ex) {
                    categoryButton.setClickable(true);
                    ToastUtil.showToastShort(getContext(), ex.getResultMsg());
                }

                @Override
                public void onRequestFinish() {
                    categoryButton.setClickable(true);
                }
            });
        } else {
            categoryPicker.showAbove(categoryButton);
        }
    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onRequestSuccess(Object result) {
        // On a refresh, old items are dropped and the cursor restarts from zero before the new
        // page is counted.
        if (refreshing) {
            accessoryAdapter.clear();
            cursor = 0;
        }
        List<Accessory> accessories = (List<Accessory>) result;
        cursor += accessories.size();
        accessoryAdapter.addItems(accessories);
        accessoryAdapter.notifyDataSetChanged();
        // Clears the menu's highlighted choice after each successful load.
        if (categoryPicker != null) {
            categoryPicker.resetSelection();
        }
    }

    @Override
    public void onRequestFail(ResponseException ex) {
        ToastUtil.showToastShort(getActivity(), ex.getResultMsg());
    }

    @Override
    public void onRequestFinish() {
        // Runs after success or failure, so the refresh header or footer is always dismissed.
        pullToRefreshGrid.onRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        refreshing = true;
        if (category != null) {
            accessoryModel.searchAccessories(this, category.getTid(), 0, 18);
        } else {
            accessoryModel.searchAccessories(this, "", 0, 18);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        refreshing = false;
        if (category != null) {
            accessoryModel.searchAccessories(this, category.getTid(), cursor, 18);
        } else {
            accessoryModel.searchAccessories(this, null, cursor, 18);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position comes straight from the wrapped grid and indexes the adapter's items.
        Accessory item = accessoryAdapter.getItem(position);
        if (itemClickListener != null) {
            itemClickListener.onAccessoryClick(item);
        } else {
            // Without a listener, only items with a non-empty product id open the product screen,
            // which gets the id and the serialized accessory.
            if (!TextUtils.isEmpty(item.getProduct_id())) {
                Intent intent = new Intent(getActivity(), ProductDisplayActivity.class);
                intent.putExtra("intent_extra_product_id", item.getProduct_id());
                intent.putExtra("intent_extra_accessory", item);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.category_button:
                showCategoryPicker();
                break;
        }
    }

    /**
     * Set this to handle taps in place of the built-in navigation, for example when picking an
     * accessory.
     */
    public void setOnAccessoryClickListener(OnAccessoryClickListener listener) {
        itemClickListener = listener;
    }

    public interface OnAccessoryClickListener {
        void onAccessoryClick(Accessory accessory);
    }

}
