/*
 * Runs the glasses step of the picture editor: a glasses image loads into a PhotoView over the
 * picture background, where the user pans, rotates and zooms it while a guide rectangle follows.
 * onCreateView builds the title bar and a single two-level toolbar. Choosing glasses is left to
 * the host through GlassesEditListener, and the host then calls loadGlasses with the pick. On
 * confirm, the host receives only the PhotoView's visible rectangle, with no merging step. The
 * background, the PhotoView and the guide layer all take the canvas size inherited from the base
 * fragment.
 */
package cn.pritenia.Meiye.presenter.fragment.modelling;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.entity.Glasses;
import cn.pritenia.Meiye.utils.Misc;
import cn.pritenia.Meiye.view.LoadingDialog;
import cn.pritenia.Meiye.view.bottombar.SampleBottomBarTwoStairs;
import cn.pritenia.Meiye.view.editpicture.CoverLayer;
import cn.pritenia.Meiye.view.editpicture.GuideRectLayer;
import cn.pritenia.Meiye.view.topbar.SampleTopBar1;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class GlassesEditFragment extends BasePictureEditFragment {

    /**
     * Host callbacks. With no listener set, the select, cancel and confirm actions do nothing.
     */
    private GlassesEditListener editListener;
    public interface GlassesEditListener {
        void onSelectGlasses();
        void onGlassesEditCancel();
        void onSaveBitmap(Bitmap bitmap);
    }


    private Glasses glasses;
    private LoadingDialog progressDialog;
    private View mView;
    private FrameLayout titleBar;
    private FrameLayout editFrame;
    private ImageView pictureBackground;
    private CoverLayer coverLayer;
    private PhotoView editView;
    private GuideRectLayer guideRectLayer;
    private SampleBottomBarTwoStairs toolBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = super.onCreateView(inflater, container, savedInstanceState);
        progressDialog = new LoadingDialog(getActivity());

        titleBar = (FrameLayout) mView.findViewById(R.id.title_bar);
        // Unlike the decoration step, cancel and confirm here have only one level and call the
        // host directly.
        SampleTopBar1 topBar = new SampleTopBar1(getActivity()){
            @Override
            protected int getLeftButtonIcon() {
                return R.drawable.icon_cancel;
            }

            @Override
            protected View.OnClickListener getLeftButtonClickListener() {
                return new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (editListener != null)
                            editListener.onGlassesEditCancel();
                    }
                };
            }

            @Override
            protected CharSequence getTitleText() {
                return getResources().getString(R.string.glasses);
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
            protected OnClickListener getRightOperationClickListener() {
                return null;
            }

            @Override
            protected int getRightButtonIcon() {
                return R.drawable.icon_ok;
            }

            @Override
            protected View.OnClickListener getRightButtonClickListener() {
                return new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (editListener != null) {
                            // The host gets the PhotoView's visible rectangle directly, on the UI
                            // thread, without a canvas-size check or the loading dialog.
                            Bitmap transparentBitmap = editView.getVisibleRectangleBitmap();
                            editListener.onSaveBitmap(transparentBitmap);
                        }
                    }
                };
            }
        };

        editFrame = (FrameLayout) mView.findViewById(R.id.edit_frame);
        guideRectLayer = (GuideRectLayer) editFrame.findViewById(R.id.guide_glasses_view);
        pictureBackground = (ImageView) editFrame.findViewById(R.id.picture_bg);
        editView = (PhotoView) editFrame.findViewById(R.id.edit_glasses_view);
        // Every pan, zoom or rotation is passed to the guide layer, together with the displayed
        // rectangle, so the guide follows the glasses.
        editView.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {
            @Override
            public void onMatrixChanged(RectF pDrawableDisplayRect, float touchedPoint) {
                guideRectLayer.setChangedMatrixValues(pDrawableDisplayRect, touchedPoint);
            }
        });
        coverLayer = (CoverLayer) editFrame.findViewById(R.id.cover_layer);
        coverLayer.setDrawInnerLines(false);

        FrameLayout.LayoutParams editParams = new FrameLayout.LayoutParams(-1, -1);
        editParams.gravity = Gravity.CENTER_VERTICAL;
        titleBar.addView(topBar, editParams);

        // One params object sizes and centers the background, the glasses view and the guide layer
        // identically, so the guide lines up with the image.
        editParams = new FrameLayout.LayoutParams(canvasWidth, canvasHeight);
        editParams.gravity = Gravity.CENTER;
        pictureBackground.setLayoutParams(editParams);
        editView.setLayoutParams(editParams);
        guideRectLayer.setLayoutParams(editParams);

        toolBar = (SampleBottomBarTwoStairs) mView.findViewById(R.id.bottom_bar);
        toolBar.setFirstStairFirstTool(R.drawable.subtop_select_bg, R.string.select_glasses, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editListener != null)
                    editListener.onSelectGlasses();
            }
        });
        toolBar.setFirstStairSecondTool(R.drawable.subtop_notapplied_bg, R.string.clean_glasses, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The view is cleared before the bitmap is recycled, so the view no longer draws a
                // recycled bitmap.
                editView.setImageBitmap(null);
                if (glassesBitmap != null) {
                    if (!glassesBitmap.isRecycled())
                        glassesBitmap.recycle();
                    glassesBitmap = null;
                }
            }
        });
        toolBar.addItem(R.drawable.icon_rotateleft_bg, R.string.rotateleft, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap rotates by one degree, and each zoom tap below scales by 1 percent.
                editView.setRotationBy(-1f);
            }
        });
        toolBar.addItem(R.drawable.icon_rotateright_bg, R.string.rotateright, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editView.setRotationBy(1f);
            }
        });
        toolBar.addItem(R.drawable.icon_zoomin_bg, R.string.zoomin, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editView.setScale(editView.getScale() * 1.01f);
            }
        });
        toolBar.addItem(R.drawable.icon_zoomout_bg, R.string.zoomout, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editView.setScale(editView.getScale() * 0.99f);
            }
        });

        return mView;
    }

    public void setEditListener(GlassesEditListener listener) {
        editListener = listener;
    }

    @Override
    protected ImageView getTargetView() {
        return pictureBackground;
    }

    @Override
    protected Bitmap[] getExtraBitmaps() {
        // This step has no extra layers to hand to the base class, unlike the decoration step's
        // cover.
        return null;
    }

    /**
     * A failed or cancelled load only closes the dialog, and any glasses already shown stay in
     * place.
     */
    public void loadGlasses(final Glasses item) {
        glasses = item;
        ImageLoader.getInstance().loadImage(item.getGlasses_img_url(), new SimpleImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                super.onLoadingStarted(imageUri, view);
                if (!progressDialog.isShowing())
                    progressDialog.show();
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                // The loaded image is kept in glassesBitmap so the clean button can recycle it.
                glassesBitmap = loadedImage;
                // For example, if dip2px returns 60 and the canvas is 1080 wide, the minimum zoom
                // is about 0.056, so the preferred start of 0.6 is used. Any minimum above 0.6
                // becomes the starting scale instead.
                float defaultLevel = (float) Misc.dip2px(getActivity(), 20f) / (float) canvasWidth;
                editView.setScaleLevels(defaultLevel, (defaultLevel + 2f) / 2f, 2f);
                editView.setImageBitmap(glassesBitmap);
                if (0.6f >= defaultLevel && 0.6f <= 2.0f)
                    editView.setScale(0.6f);
                else
                    editView.setScale(defaultLevel);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                super.onLoadingCancelled(imageUri, view);
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }
}
