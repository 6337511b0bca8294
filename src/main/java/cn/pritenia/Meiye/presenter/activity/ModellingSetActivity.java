/*
 * Shows the design image files from DesignImageGenerator as a three-column grid, or a clickable
 * hint that opens ModellingActivity when there are none. ImageGridAdapter keeps the File list and
 * sizes every cell once, so all thumbnails share one width and height. A tap opens
 * DesignDetailActivity with the tapped File. A long press asks for confirmation, deletes the file
 * from disk, and removes it from the adapter only when the deletion succeeds. Pull-to-refresh is
 * switched off, so the refresh callbacks are left empty.
 */
package cn.pritenia.Meiye.presenter.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.model.DesignImageGenerator;
import cn.pritenia.Meiye.presenter.option.DisplayOptionsHolder;
import cn.pritenia.Meiye.presenter.fragment.modelling.BasePictureEditFragment;
import cn.pritenia.Meiye.utils.CameraUtil;
import cn.pritenia.Meiye.utils.Misc;
import cn.pritenia.Meiye.utils.ToastUtil;
import cn.pritenia.Meiye.view.SampleDialog;
import cn.pritenia.Meiye.view.topbar.SampleTopBar2;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ModellingSetActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, PullToRefreshBase.OnRefreshListener2<GridView> {

    private PullToRefreshGridView pullRefreshGrid;
    private TextView emptyHint;
    private ImageGridAdapter designAdapter;
    private DesignImageGenerator designModel = new DesignImageGenerator();

    @Override
    protected View getTopBarView() {
        return createTopBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The grid is wired up before the data check because the same view is kept, hidden or
        // shown, in both branches.
        pullRefreshGrid = (PullToRefreshGridView) findViewById(R.id.recycler_view);
        pullRefreshGrid.setOnItemClickListener(this);
        pullRefreshGrid.getRefreshableView().setOnItemLongClickListener(this);
        // Three columns here must match the divisor of three in ImageGridAdapter's width
        // calculation, or cells will not fill the row.
        pullRefreshGrid.getRefreshableView().setNumColumns(3);
        pullRefreshGrid.setMode(PullToRefreshBase.Mode.DISABLED);
        pullRefreshGrid.setOnRefreshListener(this);
        emptyHint = (TextView) findViewById(R.id.no_design_text);
        // The list is read once, here; the grid is not reloaded later, so files added after the
        // screen opens appear only when the activity is created again.
        List<File> dataSet = designModel.getDesignFiles();

        // Null and empty lists are treated alike: the grid is hidden and the hint becomes the way
        // into the modelling screen. designAdapter is created only in the other branch.
        if (dataSet == null || dataSet.isEmpty()) {
            pullRefreshGrid.setVisibility(View.GONE);
            emptyHint.setVisibility(View.VISIBLE);
            emptyHint.setOnClickListener(this);
        } else {
            // Only the first file's dimensions are measured; the adapter uses them as the aspect
            // ratio for every cell when the canvas size is unknown.
            int[] dimen = CameraUtil.getBitmapDisplay(dataSet.get(0).getAbsolutePath());
            designAdapter = new ImageGridAdapter(dimen);
            designAdapter.addItems(dataSet);
            pullRefreshGrid.setAdapter(designAdapter);
            pullRefreshGrid.setVisibility(View.VISIBLE);
            emptyHint.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the design Files in display order and renders each one as an image cell of one shared,
     * precomputed size.
     */
    public class ImageGridAdapter extends BaseAdapter {
        private List<File> list = new ArrayList<File>();
        private LayoutInflater inflater;
        private RelativeLayout.LayoutParams itemLayoutParams;
        private int[] imageSize;

        public ImageGridAdapter(int[] imageSize) {
            this.imageSize = imageSize;
            inflater = LayoutInflater.from(ModellingSetActivity.this);
            int[] screenDisplay = Misc.getScreenDisplay(ModellingSetActivity.this);
            int itemMargin = Misc.dip2px(ModellingSetActivity.this, 6.0F);
            // Each cell gets half the margin on the left and half on the right, so three cells use
            // 3 × itemMargin of horizontal space. Example: with a 1080px width and an 18px margin,
            // itemWidth = (1080 − 54) / 3 = 342.
            int itemWidth = (screenDisplay[0] - itemMargin * 3) / 3;

            int bitmapWidth = BasePictureEditFragment.getCanvasWidth();
            int bitmapHeight = BasePictureEditFragment.getCanvasHeight();

            // fall back to the first image's aspect ratio when the canvas size is unknown
            int itemHeight = (bitmapWidth == 0 || bitmapHeight == 0) ? (int) ((float) (itemWidth * imageSize[1]) / imageSize[0])
                    : (int) ((float) (itemWidth * bitmapHeight) / bitmapWidth);
            // One LayoutParams instance is built here and handed to every cell in getView, so
            // changing it changes all cells at once.
            itemLayoutParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
            itemLayoutParams.leftMargin = itemMargin / 2;
            itemLayoutParams.rightMargin = itemMargin / 2;
            itemLayoutParams.topMargin = itemMargin / 2;
        }

        /**
         * Removal goes by File equality, and the call does nothing when the file is not in the
         * list. The caller must call notifyDataSetChanged afterwards.
         */
        public void removeItem(File file) {
            if (list.contains(file)) {
                list.remove(file);
            }
        }

        /**
         * Appends to the items already there; the constructor starts the list empty.
         */
        public void addItems(List<File> items) {
            this.list.addAll(items);
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        public File getFile(int position) {
            return list.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getFile(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled convertView is reused as it is. Its layout params and image are both
            // overwritten below, so nothing from an earlier position carries over.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.img_grid_item, null);
            }
            File file = list.get(position);
            ImageView gridItemImage = (ImageView) convertView.findViewById(R.id.grid_item_image);
            gridItemImage.setLayoutParams(this.itemLayoutParams);
            ImageLoader.getInstance()
                    .displayImage("file://" + file.getAbsolutePath(), gridItemImage,
                            DisplayOptionsHolder.getOptions());

            return convertView;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the empty-state hint is registered with this listener, so this is the one case.
            case R.id.no_design_text:
                startActivity(new Intent(this, ModellingActivity.class));
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is used directly as the adapter index; no header offset is subtracted here.
        File file = designAdapter.getFile(position);
        Intent intent = new Intent(this, DesignDetailActivity.class);
        // File is Serializable, so it travels in the Intent as a serializable extra under
        // "extra_design_file".
        intent.putExtra("extra_design_file", file);
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The final File is captured by the delete listener below, so confirming deletes the item
        // pressed even if the list changes meanwhile.
        final File designFile = designAdapter.getFile(position);
        SampleDialog dialog = new SampleDialog(this) {

            @Override
            public View getContentView() {
                return null;
            }
        };
        dialog.setCanceledOnTouchOutside(true);
        dialog.hideTitle();
        dialog.setContentText(R.string.confirm_delete_design, 0);

        DialogInterface.OnClickListener positiveOnclickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The adapter is changed only after File.delete returns true, which keeps the grid
                // in step with what is on disk. On failure the item stays and a short toast is
                // shown.
                if (designFile.delete()) {
                    designAdapter.removeItem(designFile);
                    designAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToastShort(ModellingSetActivity.this, R.string.operation_fail);
                }
            }
        };
        DialogInterface.OnClickListener negativeOnclickListerner = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        dialog.setButtonsByRes(R.string.delete_design_dialog_ok, R.color.main_purple, positiveOnclickListener,
                R.string.delete_design_dialog_cancel, R.color.black_text_2, negativeOnclickListerner);

        dialog.show();
        // Returning true consumes the long press, so onItemClick is not also fired for it.
        return true;
    }

    /**
     * Builds the title bar with a return icon that finishes this activity and the modelling set
     * title. The right-side hooks return 0 and null.
     */
    protected SampleTopBar2 createTopBar() {
        return new SampleTopBar2(this) {

            @Override
            protected int getLeftButtonIcon() {
                return R.drawable.icon_return;
            }

            @Override
            protected View.OnClickListener getLeftButtonClickListener() {
                return new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ModellingSetActivity.this.finish();
                    }
                };
            }

            @Override
            protected CharSequence getTitleText() {
                return ModellingSetActivity.this.getString(R.string.modelling_set);
            }

            @Override
            protected int getRightButtonIcon() {
                return 0;
            }

            @Override
            protected int getRightButtonText() {
                return 0;
            }

            @Override
            protected View.OnClickListener getRightButtonClickListener() {
                return null;
            }
        };
    }

}
