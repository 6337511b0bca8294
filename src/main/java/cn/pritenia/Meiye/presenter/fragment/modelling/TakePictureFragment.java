/*
 * Lets the user get a bitmap from the camera or the photo album and passes the outcome to a
 * Callback set by the host. The three bottom-toolbar buttons route to an ImagePickerHelper made in
 * onCreate, and activity results are forwarded to that helper. The helper reports back through
 * onCancel, onBitmapReady and onFailure, and each of these is relayed to the Callback only when
 * one has been set.
 */
package cn.pritenia.Meiye.presenter.fragment.modelling;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.model.ImagePickerHelper;

public class TakePictureFragment extends BasePictureEditFragment implements View.OnClickListener, ImagePickerHelper.PickResultListener{
    private View mView;
    private Callback listener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout comes from the base class; the three toolbar buttons are looked up in it, so
        // that layout must contain them.
        mView = super.onCreateView(inflater, container, savedInstanceState);
        mView.findViewById(R.id.bottomtool_btn_cancel).setOnClickListener(this);
        mView.findViewById(R.id.bottomtool_btn_take_picture).setOnClickListener(this);
        mView.findViewById(R.id.bottomtool_btn_get_album).setOnClickListener(this);
        return mView;
    }

    private ImagePickerHelper picturePresenter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The picker is built in onCreate, before any button can be clicked, and this fragment
        // serves as both its host and its result listener.
        picturePresenter = new ImagePickerHelper(TakePictureFragment.this, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottomtool_btn_cancel:
                if (listener != null) listener.onCancel();
                break;
            case R.id.bottomtool_btn_take_picture:
                picturePresenter.openCamera();
                break;
            case R.id.bottomtool_btn_get_album:
                picturePresenter.openGallery();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera or gallery result arrives here, so forwarding it is how the picker gets to
        // build its bitmap and call back.
        picturePresenter.onActivityResult(requestCode, resultCode, data);
    }

    public void setListener(Callback listener) {
        this.listener = listener;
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
    public void onCancel() {
        if (listener != null) listener.onCancel();
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        if (listener != null) listener.onPictureTaken(bitmap);
    }

    @Override
    public void onFailure() {
        // A failed pick is reported to the host as onFinish rather than as a separate error.
        if (listener != null) listener.onFinish();
    }

    /**
     * The host's side of this screen: cancellation, a finished bitmap, or the end of an attempt
     * that failed.
     */
    public interface Callback {
        void onCancel();
        void onPictureTaken(Bitmap bitmap);
        void onFinish();
    }
}
