/*
 * Builds the accessory editing screen. It stacks three canvas-sized layers: a background picture,
 * a pannable and zoomable accessory image, and a guide rectangle. A top bar offers cancel and
 * confirm, and a bottom bar offers select, clear, rotate, flip and zoom tools. The host registers
 * an EditCallback through setListener and then calls loadAccessory, which fetches the design image
 * through the shared ImageLoader and gives it to the accessory view with scale levels derived from
 * the canvas width. Confirm passes the accessory view's visible-rectangle bitmap to the callback,
 * while the base class draws the other layers into the background returned by getTargetView.
 * onCreateView must run before loadAccessory, because the loading callbacks use the dialog and
 * view it creates.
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
import cn.pritenia.Meiye.entity.Accessory;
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

public class AccessoryEditFragment extends BasePictureEditFragment {

    private View mView;

    private FrameLayout titleBar, editFrame;

    private SampleBottomBarTwoStairs bottomBar;

    private CoverLayer coverLayer;

    private ImageView pictureBg;
    private PhotoView accessoryView;
    private GuideRectLayer guideRectLayer;

    private Accessory accessory;

    private LoadingDialog loadingDialog;

    /**
     * Host-side hooks. Confirm receives the accessory bitmap, cancel comes from the top-left
     * button, and select comes from the first bottom tool. Every call site skips the call while no
     * listener is set.
     */
    public interface EditCallback {
        public void onAccessoryEditConfirm(Bitmap bitmap);
        public void onCancelClick();
        public void onSelectClick();
    }

    private EditCallback listener;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // The base fragment supplies the root view, and each id looked up below must exist in it,
        // or the casts and calls that follow fail.
        mView = super.onCreateView(inflater, container, bundle);

        loadingDialog = new LoadingDialog(getActivity());

        titleBar = (FrameLayout) mView.findViewById(R.id.title_bar);
        SampleTopBar1 topBar = new SampleTopBar1(getActivity()) {
            @Override
            protected int getLeftButtonIcon() {
                return R.drawable.icon_cancel;
            }

            @Override
            protected View.OnClickListener getLeftButtonClickListener() {
                return new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null) {
                            listener.onCancelClick();
                        }
                    }
                };
            }

            @Override
            protected CharSequence getTitleText() {
                return getResources().getString(R.string.accessory);
            }

            // This bar has no secondary right action, so it gets a zero icon here and a null text
            // and listener below.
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
                        if(listener != null) {
                            // Confirm hands over only what the accessory view currently shows, as
                            // left by panning, zooming, rotating and flipping, not the original
                            // loaded bitmap.
                            listener.onAccessoryEditConfirm(accessoryView.getVisibleRectangleBitmap());
                        }
                    }
                };
            }
        };
        // The top bar fills the whole title frame and is centred vertically within it.
        FrameLayout.LayoutParams titleBarParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        titleBarParams.gravity = Gravity.CENTER_VERTICAL;
        titleBar.addView(topBar, titleBarParams);

        editFrame = (FrameLayout) mView.findViewById(R.id.edit_frame);
        coverLayer = (CoverLayer)editFrame.findViewById(R.id.cover_layer);
        coverLayer.setDrawInnerLines(false);
        pictureBg = (ImageView)editFrame.findViewById(R.id.picture_bg);
        guideRectLayer = (GuideRectLayer)editFrame.findViewById(R.id.guide_accessory_view);
        accessoryView = (PhotoView)editFrame.findViewById(R.id.edit_accessory_view);
        // keep the guide rectangle in sync with the accessory's transform
        accessoryView.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {
            @Override
            public void onMatrixChanged(RectF rect, float scale) {
                guideRectLayer.setChangedMatrixValues(rect, scale);
            }
        });
        // One params object, sized to the static canvas dimensions and centred, is shared by all
        // three layers so that background, accessory and guide line up exactly. The size reads as
        // 0 until setCanvasSize has run.
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(BasePictureEditFragment.getCanvasWidth(), BasePictureEditFragment.getCanvasHeight());
        contentParams.gravity = Gravity.CENTER;
        pictureBg.setLayoutParams(contentParams);
        accessoryView.setLayoutParams(contentParams);
        guideRectLayer.setLayoutParams(contentParams);

        bottomBar = (SampleBottomBarTwoStairs) mView.findViewById(R.id.bottom_bar);
        bottomBar.setFirstStairFirstTool(R.drawable.subtop_select_bg, R.string.select_accessory, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onSelectClick();
                }
            }
        });
        bottomBar.setFirstStairSecondTool(R.drawable.subtop_notapplied_bg, R.string.clean_accessory, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view is emptied before the bitmap is recycled, so it never holds a recycled
                // bitmap. The null check makes a second clear a no-op, and the isRecycled check
                // avoids recycling twice.
                accessoryView.setImageBitmap(null);
                if(accessoryBitmap != null) {
                    if(!accessoryBitmap.isRecycled()) {
                        accessoryBitmap.recycle();
                    }
                    accessoryBitmap = null;
                }
            }
        });

        bottomBar.addItem(R.drawable.icon_rotateleft_bg, R.string.rotateleft, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap adds one degree to the current rotation, counter-clockwise here and
                // clockwise in the next tool, so a quarter turn takes 90 taps.
                accessoryView.setRotationBy(-1f);
            }
        });
        bottomBar.addItem(R.drawable.icon_rotateright_bg, R.string.rotateright, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accessoryView.setRotationBy(1f);
            }
        });
        bottomBar.addItem(R.drawable.icon_flip_bg, R.string.turn_around, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap mirrors the accessory horizontally, so two taps restore its original
                // orientation.
                accessoryView.flipHorizontal();
            }
        });
        bottomBar.addItem(R.drawable.icon_zoomin_bg, R.string.zoomin, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zoom works by multiplying the current scale by 1.01 here and 0.99 below. For
                // example, 0.75 becomes 0.7575 after a zoom-in or 0.7425 after a zoom-out, so
                // steps grow or shrink with the current scale rather than by a fixed amount.
                accessoryView.setScale(accessoryView.getScale()*1.01f);
            }
        });
        bottomBar.addItem(R.drawable.icon_zoomout_bg, R.string.zoomout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accessoryView.setScale(accessoryView.getScale()*0.99f);
            }
        });

        return mView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Replaces any earlier listener. Passing null silences every callback.
     */
    public void setListener(EditCallback l) {
        this.listener = l;
    }

    /**
     * Stores the accessory and loads its design image asynchronously. The loading dialog stays up
     * until the load completes, fails or is cancelled. Only completion touches the accessory view;
     * the other outcomes leave it showing whatever it showed before.
     */
    public void loadAccessory(Accessory accessory) {
        this.accessory = accessory;
        ImageLoader.getInstance().loadImage(accessory.getDesign_image(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                super.onLoadingStarted(imageUri, view);
                // The isShowing checks here and below keep the dialog from being shown twice or
                // dismissed while hidden.
                if(!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                if(loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                if(loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // The loaded image becomes this editor's layer, so the clear tool can later
                // recycle it.
                accessoryBitmap = loadedImage;
                // minScale is the dip2px result for 10 divided by the canvas width. If that result
                // is 20 and the canvas is 800 wide, minScale is 0.025, the middle level is (0.025
                // + 2) / 2 = 1.0125, and the maximum is 2.
                float minScale = Misc.dip2px(getActivity(), 10f)/(float)getCanvasWidth();
                accessoryView.setScaleLevels(minScale, (minScale+2)/2f, 2);
                accessoryView.setImageBitmap(accessoryBitmap);
                // Start at 0.75 when it lies within [minScale, 2]. Otherwise start at minScale,
                // which happens when minScale exceeds 0.75 on a very narrow canvas, for example
                // 0.9.
                if(0.75f >= minScale && 0.75f <= 2) {
                    accessoryView.setScale(0.75f);
                } else {
                    accessoryView.setScale(minScale);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                super.onLoadingCancelled(imageUri, view);
                if(loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * The background view receives the composite of all other layers from composeLayers.
     */
    @Override
    protected ImageView getTargetView() {
        return pictureBg;
    }

    /**
     * This editor adds no layers beyond the standard ones.
     */
    @Override
    protected Bitmap[] getExtraBitmaps() {
        return null;
    }
}
