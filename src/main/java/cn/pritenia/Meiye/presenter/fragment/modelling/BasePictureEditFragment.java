/*
 * Holds the layers of a composite picture editor: a base picture plus scarf, hair, glasses, hat
 * and accessory bitmaps. composeLayers merges them into one canvas-sized bitmap shown in the view
 * that each subclass supplies. Layers arrive through the setters or through loadDesign, which
 * copies them from a ModellingDesignFragment and recomposes. The canvas offset and size are static
 * and shared by every editor, so setCanvasSize has to run before layouts are sized or layers
 * composed. The instanceof checks leave out the layer that the concrete subclass edits itself.
 */
package cn.pritenia.Meiye.presenter.fragment.modelling;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

import cn.pritenia.Meiye.presenter.fragment.BaseFragment;

public abstract class BasePictureEditFragment extends BaseFragment {

    /**
     * These fields are static, so one setCanvasSize call configures every editor instance. Only
     * the width and height are read in this class.
     */
    protected static int offsetX, offsetY, canvasWidth, canvasHeight;

    protected Bitmap baseBitmap;
    protected Bitmap scarfBitmap;
    protected Bitmap hairBitmap;
    protected Bitmap glassesBitmap;
    protected Bitmap hatBitmap;
    protected Bitmap accessoryBitmap;

    /**
     * Owned by this fragment. Each composeLayers call recycles the previous composite and stores
     * the new one here.
     */
    protected Bitmap composedBitmap;

    /**
     * Sets the shared canvas geometry. Subclasses read the width and height when sizing their
     * layers, and composeLayers does nothing while either is zero.
     */
    public static void setCanvasSize(int x, int y, int w, int h) {
        offsetX = x;
        offsetY = y;
        canvasWidth = w;
        canvasHeight = h;
    }

    /**
     * Copies only non-null layers from the design, so a layer missing there keeps this editor's
     * current value. The layer this editor edits is left out, as in composeLayers, because clear
     * recycles it. The background is then rebuilt.
     */
    public void loadDesign(ModellingDesignFragment fragment) {
        if(fragment != null) {
            if(fragment.getBaseBitmap() != null) {
                baseBitmap = fragment.getBaseBitmap();
            }
            if(!(this instanceof ScarfEditFragment) && fragment.getScarfBitmap() != null) {
                scarfBitmap = fragment.getScarfBitmap();
            }
            if(!(this instanceof HairStyleEditFragment) && fragment.getHairBitmap() != null) {
                hairBitmap = fragment.getHairBitmap();
            }
            if(!(this instanceof GlassesEditFragment) && fragment.getGlassesBitmap() != null) {
                glassesBitmap = fragment.getGlassesBitmap();
            }
            if(!(this instanceof HatEditFragment) && fragment.getHatBitmap() != null) {
                hatBitmap = fragment.getHatBitmap();
            }
            if(!(this instanceof AccessoryEditFragment) && fragment.getAccessoryBitmap() != null) {
                accessoryBitmap = fragment.getAccessoryBitmap();
            }
            composeLayers();
        }
    }

    public void setBaseBitmap(Bitmap bitmap) {
        baseBitmap = bitmap;
    }

    public void setScarfBitmap(Bitmap bitmap) {
        scarfBitmap = bitmap;
    }

    public void setHairBitmap(Bitmap bitmap) {
        hairBitmap = bitmap;
    }

    public void setGlassesBitmap(Bitmap bitmap) {
        glassesBitmap = bitmap;
    }

    public void setHatBitmap(Bitmap bitmap) {
        hatBitmap = bitmap;
    }

    public void setAccessoryBitmap(Bitmap bitmap) {
        accessoryBitmap = bitmap;
    }

    public Bitmap getBaseBitmap() {
        return baseBitmap;
    }

    public Bitmap getScarfBitmap() {
        return scarfBitmap;
    }

    public Bitmap getHairBitmap() {
        return hairBitmap;
    }

    public Bitmap getGlassesBitmap() {
        return glassesBitmap;
    }

    public Bitmap getHatBitmap() {
        return hatBitmap;
    }

    public Bitmap getAccessoryBitmap() {
        return accessoryBitmap;
    }

    // Draws every layer except the one edited by this fragment into the background view.
    protected void composeLayers() {
        // createBitmap rejects zero dimensions, so composition waits until setCanvasSize has
        // supplied a real size.
        if(canvasWidth != 0 && canvasHeight != 0) {
            ImageView targetView = getTargetView();
            if(targetView != null) {
                Bitmap bitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);

                // Draw order decides stacking: base, scarf, hair, accessory, glasses, hat, then
                // extras, each over the ones before it. Every layer is drawn unscaled at the
                // origin, so a layer smaller than the canvas covers only its top-left part.
                if (baseBitmap != null) {
                    canvas.drawBitmap(baseBitmap, 0, 0, paint);
                }
                if (!(this instanceof ScarfEditFragment)) {
                    if (scarfBitmap != null) {
                        canvas.drawBitmap(scarfBitmap, 0, 0, paint);
                    }
                }
                if (!(this instanceof HairStyleEditFragment)) {
                    if (hairBitmap != null) {
                        canvas.drawBitmap(hairBitmap, 0, 0, paint);
                    }
                }
                if (!(this instanceof AccessoryEditFragment)) {
                    if (accessoryBitmap != null) {
                        canvas.drawBitmap(accessoryBitmap, 0, 0, paint);
                    }
                }
                if (!(this instanceof GlassesEditFragment)) {
                    if (glassesBitmap != null) {
                        canvas.drawBitmap(glassesBitmap, 0, 0, paint);
                    }
                }
                if (!(this instanceof HatEditFragment)) {
                    if (hatBitmap != null) {
                        canvas.drawBitmap(hatBitmap, 0, 0, paint);
                    }
                }

                // Extra bitmaps are drawn last, on top of every standard layer, in array order.
                Bitmap[] bitmaps = getExtraBitmaps();
                if(bitmaps != null && bitmaps.length > 0) {
                    for(Bitmap b : bitmaps) {
                        if(b != null) {
                            canvas.drawBitmap(b, 0, 0, paint);
                        }
                    }
                }

                canvas.save(Canvas.ALL_SAVE_FLAG);
                canvas.restore();

                // Only one composite is kept at a time: the old one is recycled and dropped before
                // the new one takes its place.
                if(composedBitmap != null) {
                    if(!composedBitmap.isRecycled()) {
                        composedBitmap.recycle();
                    }
                    composedBitmap = null;
                }
                composedBitmap = bitmap;
                if(composedBitmap != null) {
                    targetView.setImageBitmap(composedBitmap);
                }
            }
        }
    }

    public static int getCanvasWidth() {
        return canvasWidth;
    }

    public static int getCanvasHeight() {
        return canvasHeight;
    }

    /**
     * Returning null makes composeLayers skip drawing entirely.
     */
    protected abstract ImageView getTargetView();
    /**
     * The result may be null, empty, or contain null entries; each of these is skipped.
     */
    protected abstract Bitmap[] getExtraBitmaps();
}
