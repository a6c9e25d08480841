/*
 * Pairs a Bitmap with a rotation in degrees and works out the rotated size and a Matrix that draws
 * the bitmap turned and moved to fit those sizes.
 */
package com.valvarel.util.crop;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 可旋转的 Image
 *
 */
@SuppressWarnings("deprecation")
class RotatableImage {

    private Bitmap bitmap;

    private int rotation;

    /**
     * @param rotation
     *            in degrees, reduced modulo 360
     */
    public RotatableImage(Bitmap aBitmap, int rotation) {
        this.bitmap = aBitmap;
        // The % keeps the sign: 450 becomes 90 and -90 stays -90.
        this.rotation = rotation % 360;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        // Unlike the constructor, this stores the value as given, without reducing it by 360.
        this.rotation = rotation;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Matrix createDisplayMatrix() {
        Matrix matrix = new Matrix();
        // With no bitmap or no rotation, the matrix stays the identity.
        if (bitmap != null && rotation != 0) {
            // move the Bitmap's center to the origin
            matrix.preTranslate(-(bitmap.getWidth() / 2), -(bitmap.getHeight() / 2));
            matrix.postRotate(rotation);
            // For a 100x50 bitmap at 90 degrees, the center moves to (-50,-25), turns, then moves
            // to (25,50), the center of the 50x100 display box.
            matrix.postTranslate(getDisplayWidth() / 2, getDisplayHeight() / 2);
        }
        return matrix;
    }

    public boolean isQuarterTurn() {
        // For 90: 1 % 2 = 1, true; for 180: false; for 270: true; for -90: -1 % 2 = -1, also true.
        return (rotation / 90) % 2 != 0;
    }

    /**
     * return the height of the bitmap after rotation
     *
     * @return
     */
    public int getDisplayHeight() {
        if (bitmap == null) {
            return 0;
        }
        if (isQuarterTurn()) {
            return bitmap.getWidth();
        } else {
            return bitmap.getHeight();
        }
    }

    public int getDisplayWidth() {
        if (bitmap == null) {
            return 0;
        }
        if (isQuarterTurn()) {
            return bitmap.getHeight();
        } else {
            return bitmap.getWidth();
        }
    }

    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            // Setting the field to null makes the display sizes 0 and the matrix the identity
            // afterwards.
            bitmap = null;
        }
    }
}
