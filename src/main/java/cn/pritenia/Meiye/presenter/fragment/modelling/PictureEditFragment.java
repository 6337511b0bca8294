/*
 * Lets the user position a photo inside a crop frame: a PhotoView holds the picture, rotate and
 * zoom buttons adjust it, and confirming hands the view's visible rectangle as a bitmap to a
 * PictureEditListener. The CoverLayer reports its size through onSizeChanged. That method resizes
 * the PhotoView to the cover area, squared when setIsSquareImage(true) was called first, and
 * forwards the sizes to the listener. setImageBitmap replaces and recycles the bitmap held before
 * and resets the scale limits, so it must run after onCreateView has found the PhotoView.
 */
package cn.pritenia.Meiye.presenter.fragment.modelling;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.view.bottombar.SampleBottomBarTwoStairs;
import cn.pritenia.Meiye.view.editpicture.CoverLayer;
import cn.pritenia.Meiye.view.topbar.SampleTopBar1;

import uk.co.senab.photoview.PhotoView;

/**
 * Registers itself as the cover layer's size listener in onCreateView.
 */
public class PictureEditFragment extends BasePictureEditFragment implements CoverLayer.OnCoverLayerSizeListener {
    private SampleBottomBarTwoStairs bottomBar;
    private FrameLayout titleBar;
    private FrameLayout editFrame;
    private PhotoView photoView;
    private CoverLayer coverLayer;
    private View mView;
    private Bitmap mBitmap;
    private boolean squareImage = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = super.onCreateView(inflater, container, savedInstanceState);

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
                            listener.onPictureEditCancel();
                        }
                    }
                };
            }

            @Override
            protected CharSequence getTitleText() {
                return getResources().getString(R.string.picture);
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
                            // Sends whatever part of the image is visible in the PhotoView at the
                            // moment of the tap.
                            listener.onPictureEditConfirm(photoView.getVisibleRectangleBitmap());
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

        coverLayer = (CoverLayer) mView.findViewById(R.id.cover_layer);
        // From here on, each size report from the cover layer resizes photoView in onSizeChanged.
        coverLayer.setOnGetCoverLayerSizeListener(this);

        photoView = (PhotoView) editFrame.findViewById(R.id.photo_view);

        // Reapplies a bitmap kept from an earlier view, skipping one that has already been
        // recycled.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            photoView.setImageBitmap(mBitmap);
        }

        bottomBar = (SampleBottomBarTwoStairs) mView.findViewById(R.id.bottom_bar);
        bottomBar.setFirstStairFirstTool(R.drawable.subtop_camera_bg, R.string.change_picture, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onChangePicture();
                }
            }
        });
        bottomBar.addItem(R.drawable.icon_crop_bg, R.string.crop, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        bottomBar.addItem(R.drawable.icon_rotateleft_bg, R.string.rotateleft, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap rotates by 3 degrees, in the opposite sense to the next button.
                photoView.setRotationBy(-3);
            }
        });
        bottomBar.addItem(R.drawable.icon_rotateright_bg, R.string.rotateright, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoView.setRotationBy(3);
            }
        });
        bottomBar.addItem(R.drawable.icon_zoomin_bg, R.string.zoomin, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Grows the scale by 1% plus 0.02 per tap, e.g. 1.0 becomes 1.03.
                photoView.setScale(photoView.getScale() * 1.01f + 0.02f);
            }
        });
        bottomBar.addItem(R.drawable.icon_zoomout_bg, R.string.zoomout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shrinks the scale by 1% minus 0.02 per tap, e.g. 1.0 becomes 0.97.
                photoView.setScale(photoView.getScale() * 0.99f - 0.02f);
            }
        });

        return mView;
    }

    @Override
    protected ImageView getTargetView() {
        return null;
    }

    @Override
    protected Bitmap[] getExtraBitmaps() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setImageBitmap(Bitmap bitmap) {
        // Detaching the old bitmap from the view before recycling it keeps the view from drawing a
        // recycled bitmap.
        photoView.setImageBitmap(null);
        // The fragment owns mBitmap and recycles the previous one, so a caller must not pass in
        // the bitmap already held or keep using the old one.
        if (mBitmap != null) {
            if (!mBitmap.isRecycled()) {
                mBitmap.recycle();
            }
            mBitmap = null;
        }
        mBitmap = bitmap;
        float minScale = 0.25f;
        float maxScale = 4.f;
        // The middle level is the mean of the limits: (4 + 0.25) / 2 = 2.125.
        photoView.setScaleLevels(minScale, (maxScale + minScale) / 2f, maxScale);
        photoView.setImageBitmap(mBitmap);
        // Each new picture starts at scale 1.
        photoView.setScale(1f);
    }

    private PictureEditListener listener;
    public void setListener(PictureEditListener listener) {
        this.listener = listener;
    }
    public interface PictureEditListener {
        void onChangePicture();
        void onPictureEditCancel();
        void onCoverSizeChanged(int cutWidth, int cutHeight, int coverWidth, int coverHeight);
        void onPictureEditConfirm(Bitmap croppedBitmap);
    }

    @Override
    public void onSizeChanged(int cutWidth, int cutHeight, int coverWidth, int coverHeight) {
        FrameLayout.LayoutParams photoViewLayoutParams;
        // Square mode uses the shorter cover side for both sides, e.g. a 1080x1400 cover gives a
        // 1080x1080 view, and tells the cover layer as well.
        if (squareImage) {
            photoViewLayoutParams = new FrameLayout.LayoutParams(
                    Math.min(coverWidth, coverHeight),
                    Math.min(coverWidth, coverHeight)
            );
            coverLayer.setIsSquareImage(true);
        } else {
            photoViewLayoutParams = new FrameLayout.LayoutParams(
                    coverWidth,
                    coverHeight
            );
        }
        photoViewLayoutParams.gravity = Gravity.CENTER;

        photoView.setLayoutParams(photoViewLayoutParams);

        // The listener receives the sizes exactly as the cover layer reported them, not the
        // squared size.
        if (listener != null) {
            listener.onCoverSizeChanged(cutWidth, cutHeight, coverWidth, coverHeight);
        }
    }

    /**
     * Only read in onSizeChanged, so it affects the next size report, not the current layout.
     */
    public void setIsSquareImage(boolean squareImage) {
        this.squareImage = squareImage;
    }
}
