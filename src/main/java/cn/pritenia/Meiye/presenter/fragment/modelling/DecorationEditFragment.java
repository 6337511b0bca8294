/*
 * Runs the decoration step of a picture editor: the user picks a cover image, places a sticker and
 * adds a script, and the three layers are then merged into one bitmap for the host. onCreateView
 * builds a title bar and two bottom toolbars. The main toolbar starts cover, sticker and script
 * selection, and the sticker toolbar adjusts the sticker inside a PhotoView. Stickers and scripts
 * come back through onActivityResult, while covers arrive when the host calls applyCover. All
 * images load through Universal Image Loader behind one shared loading dialog. The inherited
 * canvasWidth and canvasHeight size every layer when the view is built and size the merged output
 * when saving.
 */
package cn.pritenia.Meiye.presenter.fragment.modelling;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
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
import cn.pritenia.Meiye.entity.Cover;
import cn.pritenia.Meiye.entity.Script;
import cn.pritenia.Meiye.entity.Sticker;
import cn.pritenia.Meiye.presenter.activity.ScriptListActivity;
import cn.pritenia.Meiye.presenter.activity.StickerListActivity;
import cn.pritenia.Meiye.utils.Misc;
import cn.pritenia.Meiye.view.LoadingDialog;
import cn.pritenia.Meiye.view.bottombar.SampleBottomBarOneStair;
import cn.pritenia.Meiye.view.bottombar.SampleBottomBarTwoStairs;
import cn.pritenia.Meiye.view.editpicture.CoverLayer;
import cn.pritenia.Meiye.view.editpicture.ScriptLayer;
import cn.pritenia.Meiye.view.topbar.SampleTopBar1;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import uk.co.senab.photoview.PhotoView;

public class DecorationEditFragment extends BasePictureEditFragment {

    /**
     * Host callbacks. Every call site checks for null, so with no listener set the cover, cancel
     * and save actions do nothing.
     */
    private EditListener editListener;
    public interface EditListener {
        void onDecorationEditCancel();
        void onAddCover();
        void onDecorationEditSave(Bitmap bitmap);
    }

    /**
     * One dialog is shared by cover loads, sticker loads and merging. The load callbacks check
     * isShowing before showing or dismissing it, so a load that starts while it is already up does
     * not show it a second time.
     */
    private LoadingDialog progressDialog;
    private View mView;
    private FrameLayout titleBar;
    private SampleTopBar1 topBar;
    private FrameLayout editFrame;
    private ImageView pictureBackground;
    private CoverLayer coverLayer;
    /**
     * Holds the sticker image. Its visible rectangle is what gets merged as the sticker layer.
     */
    private PhotoView editView;
    private SampleBottomBarOneStair toolBarOneStair;
    private SampleBottomBarTwoStairs toolBarTwoStairs;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base fragment supplies the inflated layout that the findViewById calls below search.
        mView = super.onCreateView(inflater, container, savedInstanceState);
        progressDialog = new LoadingDialog(getActivity());

        titleBar = (FrameLayout) mView.findViewById(R.id.title_bar);
        topBar = new SampleTopBar1(getActivity()){
            @Override
            protected int getLeftButtonIcon() {
                return R.drawable.icon_cancel;
            }

            @Override
            protected View.OnClickListener getLeftButtonClickListener() {
                return new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancel works in two levels. While the sticker toolbar is open, it only
                        // returns to the main toolbar and title. The listener's
                        // onDecorationEditCancel is reached only from the main toolbar.
                        if (toolBarOneStair.getVisibility() == View.GONE) {
                            topBar.setTitleText(getResources().getString(R.string.decoration));
                            toolBarOneStair.setVisibility(View.VISIBLE);
                            toolBarTwoStairs.setVisibility(View.GONE);
                        } else if (editListener != null) {
                            editListener.onDecorationEditCancel();
                        }
                    }
                };
            }

            @Override
            protected CharSequence getTitleText() {
                return getResources().getString(R.string.decoration);
            }

            // The right operation slot gets no icon, no text and no listener, so only the left
            // cancel and right confirm buttons act.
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
                        // Confirm works in the same two levels as cancel: from the sticker toolbar
                        // it only returns to the main toolbar, and merging and saving start only
                        // from the main toolbar.
                        if (toolBarOneStair.getVisibility() == View.GONE) {
                            topBar.setTitleText(getResources().getString(R.string.decoration));
                            toolBarOneStair.setVisibility(View.VISIBLE);
                            toolBarTwoStairs.setVisibility(View.GONE);
                        } else if (editListener != null) {
                            // Merging is skipped when either canvas dimension is 0, because
                            // Bitmap.createBitmap rejects a zero width or height.
                            if (canvasWidth != 0 && canvasHeight != 0) {
                                // Merges the cover, sticker and script layers off the UI thread
                                new AsyncTask() {
                                    @Override
                                    protected Object doInBackground(Object[] params) {
                                        // With the raw AsyncTask type, the execute arguments
                                        // arrive as params. Index 0 is the sticker view's visible
                                        // rectangle and index 1 is the script layer's.
                                        return composeBitmap(params);
                                    }

                                    @Override
                                    protected void onPostExecute(Object result) {
                                        // Because the type is raw, the framework calls this Object
                                        // overload. It casts the result and forwards it to the
                                        // Bitmap overload below, which still runs on the UI
                                        // thread.
                                        onPostExecute((Bitmap) result);
                                    }

                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        progressDialog.show();
                                    }

                                    protected Bitmap composeBitmap(Object... params) {
                                        // A new ARGB_8888 bitmap starts fully transparent, so with
                                        // no cover the areas the other layers leave uncovered stay
                                        // transparent.
                                        Bitmap output = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
                                        Canvas canvas = new Canvas(output);

                                        Paint p = new Paint();
                                        p.setAntiAlias(true);
                                        p.setFilterBitmap(true);

                                        // Layers are drawn bottom to top: cover, then sticker,
                                        // then script, so each later layer covers the one before
                                        // it.
                                        if (coverBitmap != null)
                                            canvas.drawBitmap(coverBitmap, 0, 0, p);

                                        // Drawn at 0,0 because the sticker view and the script
                                        // layer were given the same canvas-sized, centered layout,
                                        // so their visible rectangles line up with the output.
                                        canvas.drawBitmap((Bitmap) params[0], 0, 0, p);

                                        canvas.drawBitmap((Bitmap) params[1], 0, 0, p);

                                        canvas.save(Canvas.ALL_SAVE_FLAG);
                                        canvas.restore();
                                        return output;
                                    }

                                    protected void onPostExecute(Bitmap bitmap) {
                                        // editListener was checked for null before the task
                                        // started, and the dialog shown in onPreExecute is closed
                                        // before the result is handed over.
                                        progressDialog.dismiss();
                                        editListener.onDecorationEditSave(bitmap);
                                    }
                                }.execute(editView.getVisibleRectangleBitmap(), scriptLayer.getVisibleRectangleBitmap());
                            }
                        }
                    }
                };
            }
        };

        editFrame = (FrameLayout) mView.findViewById(R.id.edit_frame);
        pictureBackground = (ImageView) editFrame.findViewById(R.id.picture_bg);
        coverLayer = (CoverLayer) editFrame.findViewById(R.id.cover_layer);
        editView = (PhotoView) editFrame.findViewById(R.id.edit_view);
        scriptLayer = (ScriptLayer) editFrame.findViewById(R.id.script_view);
        coverLayer.setDrawInnerLines(false);

        // -1 is MATCH_PARENT, so the top bar fills the title bar and is centered vertically.
        FrameLayout.LayoutParams editParams = new FrameLayout.LayoutParams(-1, -1);
        editParams.gravity = Gravity.CENTER_VERTICAL;
        titleBar.addView(topBar, editParams);

        // One params object is shared by the background, the sticker view and the script layer, so
        // they overlap pixel for pixel. The cover layer keeps its size from the layout.
        editParams = new FrameLayout.LayoutParams(canvasWidth, canvasHeight);
        editParams.gravity = Gravity.CENTER;
        pictureBackground.setLayoutParams(editParams);
        editView.setLayoutParams(editParams);
        scriptLayer.setLayoutParams(editParams);

        toolBarOneStair = (SampleBottomBarOneStair) mView.findViewById(R.id.bottom_bar_1);
        // The cover choice is handed to the host, which later delivers the pick through
        // applyCover.
        toolBarOneStair.addItem(R.drawable.icon_cover_bg, R.string.cover, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editListener != null)
                    editListener.onAddCover();
            }
        }, true);
        toolBarOneStair.addItem(R.drawable.icon_sticker_bg, R.string.sticker, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first tap opens the sticker list under request code 20. Once a sticker has
                // been chosen, later taps just reopen the sticker toolbar.
                if (sticker == null) {
                    Intent intent = new Intent(getActivity(), StickerListActivity.class);
                    startActivityForResult(intent, 20);
                } else {
                    topBar.setTitleText(getResources().getString(R.string.sticker));
                    toolBarTwoStairs.setVisibility(View.VISIBLE);
                    toolBarOneStair.setVisibility(View.GONE);
                }
            }
        }, true);
        toolBarOneStair.addItem(R.drawable.icon_script_bg, R.string.voice, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 21 is matched in onActivityResult, and the chosen script goes to
                // setScript.
                Intent intent = new Intent(getActivity(), ScriptListActivity.class);
                startActivityForResult(intent, 21);
            }
        }, true);

        toolBarTwoStairs = (SampleBottomBarTwoStairs) mView.findViewById(R.id.bottom_bar_2);
        toolBarTwoStairs.setFirstStairFirstTool(R.drawable.subtop_select_bg, R.string.select_sticker, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), StickerListActivity.class);
                startActivityForResult(intent, 20);
            }
        });
        toolBarTwoStairs.setFirstStairSecondTool(R.drawable.subtop_notapplied_bg, R.string.clean_sticker, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This clears only the displayed image. The sticker field stays set, so the main
                // toolbar's sticker item still opens the sticker toolbar rather than the list.
                editView.setImageBitmap(null);
            }
        });

        toolBarTwoStairs.addItem(R.drawable.icon_rotateleft_bg, R.string.rotateleft, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap rotates by one degree, and the right button below turns the other way.
                editView.setRotationBy(-1f);
            }
        });
        toolBarTwoStairs.addItem(R.drawable.icon_rotateright_bg, R.string.rotateright, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editView.setRotationBy(1f);
            }
        });
        toolBarTwoStairs.addItem(R.drawable.icon_zoomin_bg, R.string.zoomin, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap scales by 1 percent. Zooming in and then out does not return exactly:
                // 1.0 × 1.01 × 0.99 = 0.9999.
                editView.setScale(editView.getScale() * 1.01f);
            }
        });
        toolBarTwoStairs.addItem(R.drawable.icon_zoomout_bg, R.string.zoomout, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editView.setScale(editView.getScale() * 0.99f);
            }
        });

        return mView;
    }

    public void setEditListener(EditListener listener) {
        editListener = listener;
    }

    @Override
    protected ImageView getTargetView() {
        return pictureBackground;
    }

    @Override
    protected Bitmap[] getExtraBitmaps() {
        // The element is null when no cover bitmap is held, either before any cover loads or after
        // the cover with id "2131" clears it.
        Bitmap[]bitmaps = {coverBitmap};
        return bitmaps;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked. A result is applied whenever its Intent carries the matching
        // extra.
        if (requestCode == 21) {
            if (data != null && data.hasExtra("Script")) {
                setScript((Script) data.getSerializableExtra("Script"));
            }
        } else if (requestCode == 20 && data != null && data.hasExtra("Sticker")){
            applySticker((Sticker) data.getSerializableExtra("Sticker"));
            // The title switches right away, while the sticker toolbar appears only once the
            // sticker image finishes loading.
            topBar.setTitleText(getResources().getString(R.string.sticker));
        }
    }

    /**
     * Only cover loads report through this listener. Sticker load failures just close the dialog.
     */
    public interface LoadListener {
        void onLoadFailed();
        void onBitmapLoaded(Bitmap bitmap);
    }

    private Cover cover;
    private Bitmap coverBitmap;
    private LoadListener loadListener;
    /**
     * There are two paths. The id "2131" drops the current cover bitmap without loading anything,
     * and any other id loads the cover from its image URL. Both paths end in composeLayers, except
     * when the load fails or is cancelled.
     */
    public void applyCover(Cover item) {
        cover = item;
        if ("2131".equals(item.getCover_id())) {
            if (coverBitmap != null) {
                if (!coverBitmap.isRecycled())
                    coverBitmap.recycle();
                coverBitmap = null;
            }
            composeLayers();
        } else {
            ImageLoader.getInstance().loadImage(item.getCover_img_url(), new SimpleImageLoadingListener() {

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
                    // On failure the previous coverBitmap is kept, and the layers are not
                    // recomposed.
                    if (loadListener != null) loadListener.onLoadFailed();
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    // Width and height are scaled separately, so the cover is stretched to exactly
                    // fill the canvas. For example, a 540×960 image on a 1080×1440 canvas gives
                    // ratioW 2.0 and ratioH 1.5, producing a 1080×1440 bitmap.
                    float ratioW = (float) canvasWidth / loadedImage.getWidth();
                    float ratioH = (float) canvasHeight / loadedImage.getHeight();
                    Matrix matrix = new Matrix();
                    matrix.postScale(ratioW, ratioH);
                    Bitmap fittedBitmap = Bitmap.createBitmap(loadedImage, 0, 0, loadedImage.getWidth(), loadedImage.getHeight(), matrix, true);
                    coverBitmap = fittedBitmap;
                    // The host receives the fitted bitmap before the layers are recomposed with
                    // it.
                    if (loadListener != null) loadListener.onBitmapLoaded(fittedBitmap);
                    composeLayers();
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    super.onLoadingCancelled(imageUri, view);
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    if (loadListener != null) loadListener.onLoadFailed();
                }
            });
        }
    }

    private Sticker sticker;
    public void applySticker(Sticker item) {
        sticker = item;
        // The sticker field is set before loading, so it stays set even if the load fails.
        ImageLoader.getInstance().loadImage(sticker.getSticker_img_url(), new SimpleImageLoadingListener() {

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

                // The minimum zoom is Misc.dip2px(20) divided by the canvas width. For example, if
                // dip2px returns 60 and the canvas is 1080 wide, the levels are about 0.056, 1.028
                // and 2.
                float defaultLevel = (float) Misc.dip2px(getActivity(), 20f) / (float) canvasWidth;
                editView.setScaleLevels(defaultLevel, (defaultLevel + 2f) / 2f, 2f);
                editView.setImageBitmap(loadedImage);
                // The preferred starting scale of 0.5 is used unless the minimum is above it. For
                // example, a canvas 100 pixels wide with dip2px returning 60 gives a minimum of
                // 0.6, so the sticker starts at 0.6.
                if (0.5f >= defaultLevel && 0.5f <= 2.0f)
                    editView.setScale(0.5f);
                else
                    editView.setScale(defaultLevel);
                // After loading, the sticker toolbar replaces the main one so the sticker can be
                // adjusted at once.
                toolBarTwoStairs.setVisibility(View.VISIBLE);
                toolBarOneStair.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                super.onLoadingCancelled(imageUri, view);
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }

    public void setLoadListener(LoadListener listener) {
        loadListener = listener;
    }

    private ScriptLayer scriptLayer;
    private Script script;
    /**
     * scriptLayer is assigned in onCreateView, so this must be called only after the view has been
     * created.
     */
    public void setScript(Script newScript) {
        script = newScript;
        scriptLayer.setScript(script);
    }
}
