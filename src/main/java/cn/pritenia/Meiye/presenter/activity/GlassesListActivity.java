/*
 * Lists one brand's glasses in a two-column pull-to-refresh grid and fetches them from
 * GlassesModel ten at a time by offset. The activity is its own response listener: isPullRefresh
 * tells onRequestSuccess whether to replace or append, and cursor counts the loaded items to give
 * the next offset. A tap either returns the chosen Glasses to the caller or opens
 * ModellingActivity, and this screen closes in both cases.
 */
package cn.pritenia.Meiye.presenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.adapter.ImageGridAdapter;
import cn.pritenia.Meiye.entity.Brand;
import cn.pritenia.Meiye.entity.Glasses;
import cn.pritenia.Meiye.model.GlassesModel;
import cn.pritenia.Meiye.model.internet.exception.ResponseException;
import cn.pritenia.Meiye.model.internet.listener.SampleResponseListener1;
import cn.pritenia.Meiye.utils.Misc;
import cn.pritenia.Meiye.view.topbar.SampleTopBar1;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.List;

public class GlassesListActivity extends BaseActivity implements AdapterView.OnItemClickListener, SampleResponseListener1, PullToRefreshBase.OnRefreshListener2<GridView> {
    private PullToRefreshGridView glassesGrid;
    private Brand brand;
    private ImageGridAdapter<Glasses> glassesAdapter;
    private GlassesModel glassesModel = new GlassesModel();
    /**
     * Set before each pull request; when true, the next success clears the list first.
     */
    private boolean isPullRefresh;
    /**
     * Number of items loaded so far, used as the offset for the next page.
     */
    private int cursor = 0;
    private boolean needReturnData = false;

    @Override
    protected View getTopBarView() {
        return createGlassesTopBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The brand extra is required, because every request reads its id without a null check.
        brand = (Brand) getIntent().getSerializableExtra("extra_galsses_brand");
        needReturnData = getIntent().getBooleanExtra("extra_need_return_data", false);
        glassesGrid = (PullToRefreshGridView) findViewById(R.id.recycler_view);
        glassesGrid.setOnItemClickListener(this);
        // Two columns here match the column count given to the adapter, which also gets 5 dp
        // converted to pixels as spacing.
        glassesGrid.getRefreshableView().setNumColumns(2);
        // BOTH enables pull-down to reload and pull-up to load the next page.
        glassesGrid.setMode(PullToRefreshBase.Mode.BOTH);
        glassesGrid.setOnRefreshListener(this);
        glassesAdapter = new ImageGridAdapter<Glasses>(GlassesListActivity.this, 2, Misc.dip2px(this, 5)) {
            @Override
            public String getImageUrl(Glasses item) {
                return getThumbUrl(item);
            }

            public String getThumbUrl(Glasses item) {
                return item.getGlasses_thumb_img_url();
            }
        };
        glassesGrid.setAdapter(glassesAdapter);
        // Initial load: isPullRefresh is still false, so the results are appended to the empty
        // adapter.
        glassesModel.getGlassesByBrand(brand.getBrand_id(), this, 0, 10);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Glasses glasses = glassesAdapter.getItem(position);
        // With the flag set, the chosen item goes back as the result; otherwise a modelling screen
        // opens.
        if (needReturnData) {
            Intent data = new Intent();
            data.putExtra("activity_result_extra_galasses_detail", glasses);
            setResult(RESULT_OK, data);
        } else {
            Intent intent = new Intent(GlassesListActivity.this, ModellingActivity.class);
            intent.putExtra("extra_glasses_detail", glasses);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        isPullRefresh = true;
        // A reload starts again at offset 0.
        glassesModel.getGlassesByBrand(brand.getBrand_id(), this, 0, 10);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        isPullRefresh = false;
        // Asks for ten more from cursor; for example, after pages of 10 and 4 items, cursor is 14.
        glassesModel.getGlassesByBrand(brand.getBrand_id(), this, cursor, 10);
    }

    @Override
    public void onRequestStart() {

    }

    @SuppressWarnings("unchecked")
    @Override
    public void onRequestSuccess(Object result) {
        // For example, a reload returning 10 items resets cursor to 0 and then raises it to 10; an
        // empty page leaves cursor unchanged.
        if (isPullRefresh) {
            glassesAdapter.clear();
            cursor = 0;
        }
        List<Glasses> glassesList = (List<Glasses>) result;
        cursor += glassesList.size();
        glassesAdapter.addItems(glassesList);
        glassesAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestFail(ResponseException responseException) {

    }

    @Override
    public void onRequestFinish() {
        // Stops the refresh indicator when the model reports that the request has ended.
        glassesGrid.onRefreshComplete();
    }

    protected SampleTopBar1 createGlassesTopBar(){
        return new SampleTopBar1(this) {
            @Override
            protected int getLeftButtonIcon() {
                return R.drawable.icon_cancel;
            }

            @Override
            protected View.OnClickListener getLeftButtonClickListener() {
                return new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                };
            }

            @Override
            protected CharSequence getTitleText() {
                return getResources().getString(R.string.glasses);
            }

            @Override
            protected View.OnClickListener getRightOperationClickListener() {
                return null;
            }

            @Override
            protected int getRightOperationIcon() {
                return 0;
            }

            @Override
            protected CharSequence getRightOperationText() {
                return null;
            }

            @Override
            protected int getRightButtonIcon() {
                return 0;
            }

            @Override
            protected android.view.View.OnClickListener getRightButtonClickListener() {
                return null;
            }


        };
    }
}
