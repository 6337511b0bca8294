/*
 * Hosts the final styling screen: a centred preview sized to the base class's canvas, a top bar
 * with cancel and save, and a bottom bar whose seven items each report a choice to a
 * ModellingDesignListener. Each layer setter overridden or added here stores its bitmap and then
 * calls composeLayers. getTargetView gives the base class the preview view, and getExtraBitmaps
 * gives it the extra design layer. Saving runs an AsyncTask that writes the composed and base
 * bitmaps to two files off the UI thread. It then opens DesignResultActivity with both files or
 * shows an error toast.
 */
package cn.pritenia.Meiye.presenter.fragment.modelling;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.model.DesignImageGenerator;
import cn.pritenia.Meiye.presenter.activity.DesignResultActivity;
import cn.pritenia.Meiye.utils.ToastUtil;
import cn.pritenia.Meiye.view.LoadingDialog;
import cn.pritenia.Meiye.view.bottombar.SampleBottomBarOneStair;
import cn.pritenia.Meiye.view.topbar.SampleTopBar1;

import java.io.File;
import java.util.Date;

/**
 * Holds the extra design layer in designBitmap; the other layers and composedBitmap are fields of
 * the base class.
 */
public class ModellingDesignFragment extends BasePictureEditFragment {
    private SampleBottomBarOneStair bottomBar;
    private FrameLayout titleBar;
    private FrameLayout editFrame;
    private ImageView previewImage;
    private View mView;
    protected Bitmap designBitmap;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout, and the casts below need it to contain title_bar,
        // edit_frame, preview_design_img and bottom_bar.
        mView = super.onCreateView(inflater, container, savedInstanceState);

        titleBar = (FrameLayout) mView.findViewById(R.id.title_bar);
        // Created here, so the save task, which shows and dismisses it, only works once the view
        // has been built.
        loadingDialog = new LoadingDialog(getActivity());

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
                        // Taps do nothing until setListener has supplied a listener; every button
                        // on this screen uses the same check.
                        if (listener != null) {
                            listener.onDesignCancel();
                        }
                    }
                };
            }

            @Override
            protected CharSequence getTitleText() {
                return getResources().getString(R.string.modelling_design);
            }

            @Override
            protected int getRightOperationIcon() {
                return 0;
            }

            @Override
            protected CharSequence getRightOperationText() {
                return getResources().getString(R.string.finish_save);
            }

            @Override
            protected View.OnClickListener getRightOperationClickListener() {
                // The save text and the OK icon share one listener, so either one starts the same
                // save.
                return saveClickListener;
            }

            @Override
            protected int getRightButtonIcon() {
                return R.drawable.icon_ok;
            }

            @Override
            protected View.OnClickListener getRightButtonClickListener() {
                return saveClickListener;
            }
        };
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        titleBar.addView(sampleTopBar1, layoutParams);

        editFrame = (FrameLayout) mView.findViewById(R.id.edit_frame);
        previewImage = (ImageView) editFrame.findViewById(R.id.preview_design_img);

        // Sizes the preview to the canvas width and height from the base class and centres it in
        // the edit frame.
        FrameLayout.LayoutParams editLayoutParams = new FrameLayout.LayoutParams(
                canvasWidth,
                canvasHeight
        );
        editLayoutParams.gravity = Gravity.CENTER;
        previewImage.setLayoutParams(editLayoutParams);

        // Runs composition now that previewImage exists, since getTargetView returns null before
        // this point.
        composeLayers();

        bottomBar = (SampleBottomBarOneStair) mView.findViewById(R.id.bottom_bar);
        bottomBar.addItem(R.drawable.icon_photo_bg, R.string.picture, R.color.white,  new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPictureSelected();
                }
            }
        }, true);
        bottomBar.addItem(R.drawable.icon_hair_bg, R.string.hairstyle, R.color.white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHairstyleSelected();
                }
            }
        }, true);
        bottomBar.addItem(R.drawable.icon_scarf_bg, R.string.scarf, R.color.white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onScarfSelected();
                }
            }
        }, true);
        bottomBar.addItem(R.drawable.icon_hat_bg, R.string.hat, R.color.white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHatSelected();
                }
            }
        }, true);
        bottomBar.addItem(R.drawable.icon_accessory_bg, R.string.accessory, R.color.white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAccessorySelected();
                }
            }
        }, true);
        bottomBar.addItem(R.drawable.icon_glasses_bg, R.string.glasses, R.color.white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGlassesSelected();
                }
            }
        }, true);
        bottomBar.addItem(R.drawable.icon_decorate_bg, R.string.decoration, R.color.white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDecorationSelected();
                }
            }
        }, true);
        return mView;
    }

    /**
     * Stores the base layer through the base class, then recomposes; the setters below follow the
     * same two steps for their layers.
     */
    @Override
    public void setBaseBitmap(Bitmap baseBitmap) {
        super.setBaseBitmap(baseBitmap);
        composeLayers();
    }

    @Override
    public void setScarfBitmap(Bitmap scarfBitmap) {
        super.setScarfBitmap(scarfBitmap);
        composeLayers();
    }

    @Override
    public void setHairBitmap(Bitmap hairBitmap) {
        super.setHairBitmap(hairBitmap);
        composeLayers();
    }

    @Override
    public void setGlassesBitmap(Bitmap glassesBitmap) {
        super.setGlassesBitmap(glassesBitmap);
        composeLayers();
    }

    @Override
    public void setHatBitmap(Bitmap hatBitmap) {
        super.setHatBitmap(hatBitmap);
        composeLayers();
    }

    @Override
    public void setAccessoryBitmap(Bitmap accessoryBitmap) {
        super.setAccessoryBitmap(accessoryBitmap);
        composeLayers();
    }

    /**
     * Gives the base class the preview view; it is null before onCreateView has run.
     */
    @Override
    protected ImageView getTargetView() {
        return previewImage;
    }

    @Override
    protected Bitmap[] getExtraBitmaps() {
        // Always a one-element array, even when designBitmap is null.
        return new Bitmap[] {
                designBitmap
        };
    }

    /**
     * Unlike the other layers, this field lives here, not in the base class, and reaches
     * composition through getExtraBitmaps.
     */
    public void setDesignBitmap(Bitmap designBitmap) {
        this.designBitmap = designBitmap;
        composeLayers();
    }

    /**
     * Initialised when the fragment is constructed, so it is already set when the top bar asks for
     * it in onCreateView.
     */
    View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a composed bitmap a tap does nothing: no task starts and no dialog shows.
            if (composedBitmap != null) {
                new AsyncTask<Object, Integer, File[]>() {
                    @Override
                    protected File[] doInBackground(Object... objects) {
                        // Runs on a worker thread, so the file writing does not block the screen.
                        return generateFiles(objects);
                    }

                    @Override
                    protected void onPostExecute(File[] files) {
                        showResult(files);
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        // Runs on the UI thread before doInBackground, so the dialog stays visible
                        // for the whole write.
                        loadingDialog.show();
                    }

                    // returns the designed file first and the unprocessed file second, both stamped with the same date
                    protected File[] generateFiles(Object... objects) {
                        DesignImageGenerator fileGenerator = new DesignImageGenerator();
                        Date time = new Date();
                        // These casts depend on execute passing composedBitmap first and
                        // baseBitmap second.
                        Bitmap composedBitmap = (Bitmap) objects[0];
                        Bitmap baseBitmap = (Bitmap) objects[1];
                        File firstFile = fileGenerator.saveDesignedMaterial(composedBitmap, time);
                        File secondFile = fileGenerator.saveNotProcessedMaterial(baseBitmap, time);
                        return new File[] {
                                firstFile, secondFile
                        };
                    }

                    protected void showResult(File[] files) {
                        // Dismissed first, so the dialog closes on every outcome.
                        loadingDialog.dismiss();
                        File designedFile = files[0];
                        File notProcessedFile = files[1];
                        // A null file from either save, or a returned file that is not on disk,
                        // ends in the same error toast, and no activity starts.
                        if (designedFile != null && notProcessedFile != null) {
                            if (!notProcessedFile.exists() || !designedFile.exists()) {
                                ToastUtil.showToastShort(getActivity(), R.string.generate_error_text);
                                return;
                            }
                            Intent intent = new Intent(getActivity(), DesignResultActivity.class);
                            // File is Serializable, so each file travels as a serializable extra
                            // under these two keys.
                            intent.putExtra("notProcessedMaterial", notProcessedFile);
                            intent.putExtra("designedMaterial", designedFile);
                            startActivity(intent);
                        } else {
                            ToastUtil.showToastShort(getActivity(), R.string.generate_error_text);
                        }
                    }

                }.execute(composedBitmap, baseBitmap);
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private ModellingDesignListener listener;
    public void setListener(ModellingDesignListener listener) {
        this.listener = listener;
    }
    public interface ModellingDesignListener {
        void onPictureSelected();
        void onHairstyleSelected();
        void onGlassesSelected();
        void onHatSelected();
        void onAccessorySelected();
        void onScarfSelected();
        void onDecorationSelected();
        void onDesignCancel();
    }

    private LoadingDialog loadingDialog;
}
