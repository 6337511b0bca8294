/*
 * Builds a hat placement screen on the base picture editor, laid out as a background picture, a
 * pannable and zoomable hat image in a PhotoView, and a guide layer, all sized to the base canvas.
 * onCreateView has to run before showHat, since it creates the loading dialog and finds the views
 * the load callbacks touch. showHat fetches the hat image asynchronously into the inherited
 * hatBitmap, sets zoom levels and starts at a fixed 0.75 scale. Buttons either transform the
 * PhotoView in place or notify the HatListener, which gets the visible area as a bitmap on
 * confirm.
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
import cn.pritenia.Meiye.entity.Hat;
import cn.pritenia.Meiye.utils.Misc;
import cn.pritenia.Meiye.view.LoadingDialog;
import cn.pritenia.Meiye.view.bottombar.SampleBottomBarTwoStairs;
import cn.pritenia.Meiye.view.editpicture.CoverLayer;
import cn.pritenia.Meiye.view.editpicture.GuideRectLayer;
import cn.pritenia.Meiye.view.topbar.SampleTopBar1;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class HatEditFragment extends BasePictureEditFragment {

    private FrameLayout titleBar;
    private FrameLayout editFrame;
    private ImageView pictureBg;
    private PhotoView hatPhotoView;
    private CoverLayer coverLayer;
    private GuideRectLayer guideRectLayer;
    private SampleBottomBarTwoStairs bottomBar;

    /**
     * Set through setEditListener. Each use is null-checked, so events before a listener is
     * attached are dropped.
     */
    private HatListener listener;
    /**
     * Built in onCreateView and toggled by the hat image load callbacks.
     */
    private LoadingDialog loadingDialog;

    private View mView;

    /**
     * The hat passed to the latest showHat call; only its image URL is read here.
     */
    private Hat hat;

    /**
     * Events for the host: open a hat picker, abandon editing, or accept the placed hat as a
     * bitmap.
     */
    public interface HatListener {
        void onSelectHat();
        void onHatEditCancel();
        void onHatEditConfirm(Bitmap hatBitmap);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout comes from the base class, which must provide the title_bar, edit_frame and
        // bottom_bar ids looked up here.
        mView = super.onCreateView(inflater, container, savedInstanceState);
        loadingDialog = new LoadingDialog(getActivity());
        FrameLayout.LayoutParams params;

        //标题栏添加
        titleBar = (FrameLayout) mView.findViewById(R.id.title_bar);
        // Top bar with cancel on the left and confirm on the right. The 0 and null returns leave
        // the right-operation slot empty.
        SampleTopBar1 topBar = new SampleTopBar1(getActivity()) {
            @Override
            protected int getLeftButtonIcon() {
                return R.drawable.icon_cancel;
            }

            @Override
            protected View.OnClickListener getLeftButtonClickListener() {
                return new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onHatEditCancel();
                        }
                    }
                };
            }

            @Override
            protected CharSequence getTitleText() {
                return getResources().getString(R.string.hat);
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
            protected View.OnClickListener getRightOperationClickListener() {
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
                        if (listener != null) {
                            // The bitmap covers only the PhotoView's visible area, carrying the
                            // user's current pan, zoom and rotation.
                            listener.onHatEditConfirm(hatPhotoView.getVisibleRectangleBitmap());
                        }
                    }
                };
            }
        };
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        titleBar.addView(topBar, params);

        //编辑框部分
        editFrame = (FrameLayout) mView.findViewById(R.id.edit_frame);
        coverLayer = (CoverLayer) editFrame.findViewById(R.id.cover_layer);
        coverLayer.setDrawInnerLines(false);
        pictureBg = (ImageView) editFrame.findViewById(R.id.picture_bg);
        guideRectLayer = (GuideRectLayer) editFrame.findViewById(R.id.guide_hat_view);
        hatPhotoView = (PhotoView) editFrame.findViewById(R.id.edit_hat_view);
        // Each pan or zoom forwards the hat's displayed rect and scale to the guide layer.
        hatPhotoView.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {
            @Override
            public void onMatrixChanged(RectF rect, float scale) {
                guideRectLayer.setChangedMatrixValues(rect, scale);
            }
        });
        //设置底图、帽子层、辅助层大小
        params = new FrameLayout.LayoutParams(canvasWidth, canvasHeight);
        // The same centered canvas-sized params go to all three stacked views, so the PhotoView's
        // reported rect shares coordinates with the background and guide.
        params.gravity = Gravity.CENTER;
        pictureBg.setLayoutParams(params);
        hatPhotoView.setLayoutParams(params);
        guideRectLayer.setLayoutParams(params);

        bottomBar = (SampleBottomBarTwoStairs) mView.findViewById(R.id.bottom_bar);
        //添加按钮
        bottomBar.setFirstStairFirstTool(R.drawable.subtop_select_bg, R.string.select_hat, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onSelectHat();
                }
            }
        });

        // The view's reference is cleared before the bitmap is recycled, since a view still
        // drawing a recycled bitmap fails. A second tap finds hatBitmap null and does nothing.
        bottomBar.setFirstStairSecondTool(R.drawable.subtop_notapplied_bg, R.string.clean_hat, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hatPhotoView.setImageBitmap(null);
                if (hatBitmap != null) {
                    if (!hatBitmap.isRecycled()) {
                        hatBitmap.recycle();
                    }
                    hatBitmap = null;
                }
            }
        });

        // Each tap rotates the hat one degree, counter-clockwise here and clockwise in the next
        // button.
        bottomBar.addItem(R.drawable.icon_rotateleft_bg, R.string.rotateleft, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hatPhotoView.setRotationBy(-1.0f);
            }
        });
        bottomBar.addItem(R.drawable.icon_rotateright_bg, R.string.rotateright, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hatPhotoView.setRotationBy(1.0f);
            }
        });

        bottomBar.addItem(R.drawable.icon_flip_bg, R.string.turn_around, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hatPhotoView.flipHorizontal();
            }
        });

        // Multiplicative steps of 1%, so from 0.75 one tap in gives 0.7575, and one tap out from
        // there gives about 0.74993.
        bottomBar.addItem(R.drawable.icon_zoomin_bg, R.string.zoomin, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hatPhotoView.setScale(hatPhotoView.getScale() * 1.01f);
            }
        });
        bottomBar.addItem(R.drawable.icon_zoomout_bg, R.string.zoomout, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hatPhotoView.setScale(hatPhotoView.getScale() * 0.99f);
            }
        });

        return mView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setEditListener(HatListener listener) {
        this.listener = listener;
    }

    /**
     * Needs onCreateView done and a non-null hat. The load is asynchronous, and its callbacks
     * drive the loading dialog and the PhotoView.
     */
    public void showHat(Hat hat) {
        this.hat = hat;

        ImageLoader.getInstance().loadImage(this.hat.getHat_img_url(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                super.onLoadingStarted(imageUri, view);
                // Both show and dismiss are guarded by isShowing, so overlapping loads neither
                // double-show nor dismiss a closed dialog.
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                // Stored in the inherited field that the clear button recycles.
                hatBitmap = loadedImage;
                // The cast makes this a float division of the pixel value by the canvas width. For
                // example, 60 / 1080 ≈ 0.056; without it the integer result would be 0.
                float minimumScale = (float) Misc.dip2px(getActivity(), 20) / canvasWidth;
                float maximumScale = 2.0f;
                // With a 0.056 minimum, the middle is about 1.028. PhotoView needs minimum <
                // middle < maximum, so the minimum must stay under 2.0.
                float middleScale = (minimumScale + maximumScale) / 2;
                hatPhotoView.setScaleLevels(minimumScale, middleScale, maximumScale);
                hatPhotoView.setImageBitmap(hatBitmap);
                // The start scale is fixed at 0.75, with the minimum level as fallback rather than
                // the middle. On a 1080 px canvas with a 60 px minimum, 0.75 is in range; if the
                // minimum exceeded 0.75 (for example 60 px on a 64 px canvas gives about 0.94),
                // the hat would start at that minimum.
                float initialScale = 0.75f;
                if (initialScale >= minimumScale && initialScale <= maximumScale) {
                    hatPhotoView.setScale(initialScale);
                } else {
                    hatPhotoView.setScale(minimumScale);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                super.onLoadingCancelled(imageUri, view);
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Hands the base fragment the background ImageView as its target view.
     */
    @Override
    protected ImageView getTargetView() {
        return pictureBg;
    }

    /**
     * No extra bitmaps for the hat editor.
     */
    @Override
    protected Bitmap[] getExtraBitmaps() {
        return null;
    }

}
