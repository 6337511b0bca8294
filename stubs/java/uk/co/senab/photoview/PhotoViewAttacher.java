/*
 * Stand-in for the modified PhotoView library that the try-on editor was built against (the served
 * PhotoView 1.2.4 has no rotation in its matrix callback, no mirroring, and keeps a small image
 * centred). Only the members that the app calls.
 */
package uk.co.senab.photoview;

import android.graphics.RectF;

public class PhotoViewAttacher {

    /**
     * Told of every move, zoom, turn or flip: the image's rectangle before its rotation, and the
     * rotation in degrees about that rectangle's centre.
     */
    public interface OnMatrixChangedListener {
        void onMatrixChanged(RectF rect, float rotation);
    }
}
