/*
 * Lets the user place a scarf image over the picture. A background ImageView, a zoomable PhotoView
 * for the scarf and a GuideRectLayer are stacked at canvas size, and confirming passes the
 * PhotoView's visible rectangle as a bitmap to a ScarfEditListener. setScarf loads the scarf's
 * image through Universal Image Loader while a loading dialog shows, stores it in the base class's
 * scarfBitmap, and sets scale limits and a starting scale. Every matrix change of the scarf view
 * is forwarded to the guide layer so the guide follows the scarf. onCreateView must run before
 * setScarf, since it creates the dialog and finds the views.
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
import cn.pritenia.Meiye.entity.Scarf;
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

public class ScarfEditFragment extends BasePictureEditFragment {
    private SampleBottomBarTwoStairs bottomBar;
    private FrameLayout titleBar;
    private FrameLayout editFrame;
    private CoverLayer coverLayer;
    private PhotoView scarfView;
    private View mView;
    private ImageView backgroundView;
    private GuideRectLayer guideLayer;
    /**
     * Set by setScarf; only its image address is read.
     */
    private Scarf scarf;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = super.onCreateView(inflater, container, savedInstanceState);
        loadingDialog = new LoadingDialog(getActivity());

        titleBar = (FrameLayout) mView.findViewById(R.id.title_bar);

        SampleTopBar1 sampleTopBar1 = new SampleTopBar1(getActivity()) {
            @Override
            protected int getLeftButtonIcon() {
                return R.drawable.icon_cancel;
            }

            @Override
            protected View.OnClickListener getLeftButtonClickListener() {
                return new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onScarfEditCancel();
                        }
                    }
                };
            }

            @Override
            protected CharSequence getTitleText() {
                return getResources().getString(R.string.scarf);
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
                    public void onClick(View v) {
                        if (listener != null) {
                            // Hands over the part of the scarf view that is visible at the moment
                            // of the tap.
                            listener.onConfirm(scarfView.getVisibleRectangleBitmap());
                        }
                    }
                };
            }
        };
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        titleBar.addView(sampleTopBar1, layoutParams);

        editFrame = (FrameLayout) mView.findViewById(R.id.edit_frame);
        coverLayer = (CoverLayer) editFrame.findViewById(R.id.cover_layer);
        coverLayer.setDrawInnerLines(false);

        backgroundView = (ImageView) editFrame.findViewById(R.id.picture_bg);
        guideLayer = (GuideRectLayer) editFrame.findViewById(R.id.guide_scarf_view);
        scarfView = (PhotoView) editFrame.findViewById(R.id.edit_scarf_view);
        // Each pan, zoom or rotation of the scarf sends its display rectangle and scale to the
        // guide layer, so the guide follows the scarf.
        scarfView.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {
            @Override
            public void onMatrixChanged(RectF rect, float scale) {
                guideLayer.setChangedMatrixValues(rect, scale);
            }
        });

        // One canvas-sized, centred params object is shared by all three views so they overlap
        // exactly; changing it changes all three.
        FrameLayout.LayoutParams editLayoutParams = new FrameLayout.LayoutParams(
                canvasWidth,
                canvasHeight
        );
        editLayoutParams.gravity = Gravity.CENTER;
        backgroundView.setLayoutParams(editLayoutParams);
        scarfView.setLayoutParams(editLayoutParams);
        guideLayer.setLayoutParams(editLayoutParams);

        bottomBar = (SampleBottomBarTwoStairs) mView.findViewById(R.id.bottom_bar);
        bottomBar.setFirstStairFirstTool(R.drawable.subtop_select_bg, R.string.select_scarf, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelectScarf();
                }
            }
        });
        bottomBar.setFirstStairSecondTool(R.drawable.subtop_notapplied_bg, R.string.clean_scarf, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the view before recycling so it never draws a recycled bitmap, then nulls
                // the base class's scarfBitmap.
                scarfView.setImageBitmap(null);
                if (scarfBitmap != null) {
                    if (!scarfBitmap.isRecycled()) {
                        scarfBitmap.recycle();
                    }
                    scarfBitmap = null;
                }
            }
        });
        bottomBar.addItem(R.drawable.icon_rotateleft_bg, R.string.rotateleft, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rotation steps here are 1 degree, finer than the 3 degrees on the picture
                // screen.
                scarfView.setRotationBy(-1);
            }
        });
        bottomBar.addItem(R.drawable.icon_rotateright_bg, R.string.rotateright, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scarfView.setRotationBy(1);
            }
        });
        bottomBar.addItem(R.drawable.icon_flip_bg, R.string.turn_around, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the scarf from left to right.
                scarfView.flipHorizontal();
            }
        });
        bottomBar.addItem(R.drawable.icon_zoomin_bg, R.string.zoomin, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zoom steps are a pure 1% factor, e.g. 0.75 becomes 0.7575, then about 0.765.
                scarfView.setScale(scarfView.getScale() * 1.01f);
            }
        });
        bottomBar.addItem(R.drawable.icon_zoomout_bg, R.string.zoomout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One tap turns 0.75 into 0.7425.
                scarfView.setScale(scarfView.getScale() * 0.99f);
            }
        });

        return mView;
    }

    @Override
    protected ImageView getTargetView() {
        // The background view, not the scarf view, is the one handed to the base class.
        return backgroundView;
    }

    @Override
    protected Bitmap[] getExtraBitmaps() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private ScarfEditListener listener;

    public void setListener(ScarfEditListener listener) {
        this.listener = listener;
    }

    public interface ScarfEditListener {
        void onSelectScarf();
        void onScarfEditCancel();
        void onConfirm(Bitmap croppedBitmap);
    }

    public void setScarf(Scarf scarf) {
        this.scarf = scarf;

        // Needs onCreateView to have run, since the callbacks use loadingDialog and scarfView and
        // the scale uses canvasWidth; a null scarf throws here.
        ImageLoader.getInstance().loadImage(this.scarf.getScarf_img(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                super.onLoadingStarted(imageUri, view);
                // Guarded so that a dialog already on screen is not shown a second time.
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);

                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Stored in the base class field, so the clean button can recycle it later.
                scarfBitmap = loadedImage;
                // smallest scale is 20dp relative to the canvas width
                float minSizeDp = 20.0f;
                int minSizePx = Misc.dip2px(getActivity(), minSizeDp);
                // The minimum scale is that pixel size over the canvas width, e.g. 60 px over 1080
                // px gives about 0.056. The middle level is then (2 + 0.056) / 2, about 1.03.
                float minScale = (float) minSizePx / canvasWidth;
                float maxScale = 2.f;
                scarfView.setScaleLevels(minScale, (maxScale + minScale) / 2f, maxScale);
                scarfView.setImageBitmap(scarfBitmap);

                float defaultScale = 0.75f;
                // 0.75 is used when it lies within the limits. Otherwise, e.g. a 60 px minimum on
                // a 60 px canvas gives minScale 1, and the scarf starts at minScale.
                if (defaultScale < minScale || defaultScale > maxScale) {
                    scarfView.setScale(minScale);
                } else {
                    scarfView.setScale(defaultScale);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                // Failure and cancel only close the dialog; the scarf view keeps whatever it
                // showed before.
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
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
     * Created in onCreateView and null before it.
     */
    private LoadingDialog loadingDialog;
}
