/*
 * Builds a hairstyle placement screen on top of the base picture editor: a background picture, a
 * pannable and zoomable hairstyle image in a PhotoView, and a guide layer, all sized to the base
 * canvas and stacked in one frame. onCreateView must run before showHairDetail, because it creates
 * the loading dialog and finds the views that the image-loading callbacks use. showHairDetail
 * fetches the style image asynchronously and stores it in the inherited hairBitmap. It then sets
 * the zoom limits and picks an initial scale from the style's height ratio. Title and bottom bar
 * buttons either adjust the PhotoView directly or report to the HairStyleListener, which receives
 * the visible area as a bitmap on confirm.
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
import cn.pritenia.Meiye.entity.HairDetail;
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

public class HairStyleEditFragment extends BasePictureEditFragment {

    private FrameLayout titleBar;
    private FrameLayout editFrame;
    private ImageView pictureBg;
    private PhotoView hairPhotoView;
    private CoverLayer coverLayer;
    private GuideRectLayer guideRectLayer;
    private SampleBottomBarTwoStairs bottomBar;

    /**
     * Receives select, cancel and confirm events. It stays null until setEditListener is called,
     * and every call site checks for null, so taps before then are ignored.
     */
    private HairStyleListener listener;
    /**
     * Created in onCreateView. It is shown while the style image loads and dismissed on complete,
     * failure or cancel.
     */
    private LoadingDialog loadingDialog;

    private View mView;

    /**
     * The last style passed to showHairDetail, read back when loading completes to get the height
     * ratio used for the initial scale.
     */
    private HairDetail hairDetail;

    /**
     * Callbacks for the hosting screen. The fragment itself never picks a style or stores a
     * confirmed result.
     */
    public interface HairStyleListener {
        void onSelectHairstyle();
        void onHairStyleEditCancel();
        void onHairStyleEditConfirm(Bitmap hairBitmap);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout, and every findViewById below assumes that layout
        // contains the title bar, edit frame and bottom bar ids.
        mView = super.onCreateView(inflater, container, savedInstanceState);
        loadingDialog = new LoadingDialog(getActivity());
        FrameLayout.LayoutParams params;

        //标题栏添加
        titleBar = (FrameLayout) mView.findViewById(R.id.title_bar);
        // Anonymous top bar with cancel on the left and confirm on the right. The right-operation
        // slot is left without icon, text or handler by returning 0 and null.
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
                            listener.onHairStyleEditCancel();
                        }
                    }
                };
            }

            @Override
            protected CharSequence getTitleText() {
                return getResources().getString(R.string.hairstyle);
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
                            // Sends only what is visible inside the PhotoView, so the bitmap
                            // reflects the current pan, zoom and rotation rather than the raw
                            // loaded image.
                            listener.onHairStyleEditConfirm(hairPhotoView.getVisibleRectangleBitmap());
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
        guideRectLayer = (GuideRectLayer) editFrame.findViewById(R.id.guide_hairstyle_view);
        hairPhotoView = (PhotoView) editFrame.findViewById(R.id.edit_hairstyle_view);
        // After every pan or zoom, the guide layer receives the displayed rectangle and scale, so
        // it can track the hairstyle's current placement.
        hairPhotoView.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {
            @Override
            public void onMatrixChanged(RectF rect, float scale) {
                guideRectLayer.setChangedMatrixValues(rect, scale);
            }
        });
        //设置底图、发型层、辅助层大小
        params = new FrameLayout.LayoutParams(canvasWidth, canvasHeight);
        // One params object, sized canvasWidth by canvasHeight (inherited fields) and centered, is
        // shared by the background, hairstyle and guide views. All three therefore occupy the same
        // rectangle, and the rect reported by the PhotoView lines up with the other two.
        params.gravity = Gravity.CENTER;
        pictureBg.setLayoutParams(params);
        hairPhotoView.setLayoutParams(params);
        guideRectLayer.setLayoutParams(params);

        bottomBar = (SampleBottomBarTwoStairs) mView.findViewById(R.id.bottom_bar);
        //添加按钮
        bottomBar.setFirstStairFirstTool(R.drawable.subtop_select_bg, R.string.select_hairstyle, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onSelectHairstyle();
                }
            }
        });

        // Clears the hairstyle. The view is detached from the bitmap before recycle, because
        // drawing a recycled bitmap raises an error. The isRecycled check and the nulling make
        // repeated taps harmless.
        bottomBar.setFirstStairSecondTool(R.drawable.subtop_notapplied_bg, R.string.clean_hairstyle, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hairPhotoView.setImageBitmap(null);
                if (hairBitmap != null) {
                    if (!hairBitmap.isRecycled()) {
                        hairBitmap.recycle();
                    }
                    hairBitmap = null;
                }
            }
        });

        // Rotation buttons turn the image by one degree per tap: negative for left, positive for
        // right.
        bottomBar.addItem(R.drawable.icon_rotateleft_bg, R.string.rotateleft, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hairPhotoView.setRotationBy(-1.0f);
            }
        });
        bottomBar.addItem(R.drawable.icon_rotateright_bg, R.string.rotateright, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hairPhotoView.setRotationBy(1.0f);
            }
        });

        bottomBar.addItem(R.drawable.icon_flip_bg, R.string.turn_around, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hairPhotoView.flipHorizontal();
            }
        });

        // Zoom buttons scale by 1% of the current scale per tap, so 1.0 becomes 1.01 and then
        // 1.0201. Zooming in and then out gives 1.0 × 1.01 × 0.99 = 0.9999, not exactly 1.0.
        bottomBar.addItem(R.drawable.icon_zoomin_bg, R.string.zoomin, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hairPhotoView.setScale(hairPhotoView.getScale() * 1.01f);
            }
        });
        bottomBar.addItem(R.drawable.icon_zoomout_bg, R.string.zoomout, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hairPhotoView.setScale(hairPhotoView.getScale() * 0.99f);
            }
        });

        return mView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setEditListener(HairStyleListener listener) {
        this.listener = listener;
    }

    /**
     * Requires onCreateView to have run and hairDetail to be non-null. Each call starts a new load
     * whose callbacks show and hide the one shared loading dialog.
     */
    public void showHairDetail(HairDetail hairDetail) {
        this.hairDetail = hairDetail;

        ImageLoader.getInstance().loadImage(this.hairDetail.getHair_model_img_url(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                super.onLoadingStarted(imageUri, view);
                // Checking isShowing before show and dismiss keeps overlapping loads from showing
                // the dialog twice or dismissing one already gone.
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

                // Keeps the loaded image in the inherited field so the clear button can recycle it
                // later.
                hairBitmap = loadedImage;
                // The float cast applies to the pixel count before dividing, so this is float
                // division. For example, 60 px over a 1080 px canvas gives about 0.056, where
                // integer division would give 0.
                float minimumScale = (float) Misc.dip2px(getActivity(), 20) / canvasWidth;
                float maximumScale = 2.0f;
                // The middle level is the midpoint, for example (0.056 + 2.0) / 2 ≈ 1.028.
                // PhotoView rejects levels that are not strictly increasing, so this holds only
                // while the minimum stays below 2.0.
                float middleScale = (minimumScale + maximumScale) / 2;
                hairPhotoView.setScaleLevels(minimumScale, middleScale, maximumScale);
                hairPhotoView.setImageBitmap(hairBitmap);
                // The style's height ratio is the start scale when it lies within [minimum, 2.0].
                // For example, 0.8 is used as is, while 0 or 3.0 falls back to the middle level.
                float initialScale = HairStyleEditFragment.this.hairDetail.getHair_height_ratio();
                if (initialScale >= minimumScale && initialScale <= maximumScale) {
                    hairPhotoView.setScale(initialScale);
                } else {
                    hairPhotoView.setScale(middleScale);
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
     * Supplies the background ImageView to the base fragment as this editor's target view.
     */
    @Override
    protected ImageView getTargetView() {
        return pictureBg;
    }

    /**
     * This editor contributes no extra bitmaps.
     */
    @Override
    protected Bitmap[] getExtraBitmaps() {
        return null;
    }

}
