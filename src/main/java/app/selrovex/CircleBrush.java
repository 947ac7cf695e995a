/*
 * Implements Brush as a hole-punching brush. draw multiplies a ring into the caller's bitmap and
 * wipes the disc inside innerRadius to transparent. clear fills the bitmap with clearColor, which
 * stays 0 until setClearColor is called. render copies the bitmap onto a screen canvas at its
 * origin.
 */
package app.selrovex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import drawing.Brush;

public final class CircleBrush implements Brush {

    public final float radius;
    public final float innerRadius;

    public int clearColor;

    public final Paint circlePaint;
    public final Paint bitmapPaint;

    private static final int DARK_SQUARE_ALPHA = 153;
    private static final int TRANSPARENT_ALPHA = 0;

    public CircleBrush(float radius, float innerRadius) {
        this.radius = radius;
        this.innerRadius = innerRadius;

        // MULTIPLY gives alpha Sa*Da and color Sc*Dc, so drawing can only thin or darken existing
        // pixels, never add coverage.
        PorterDuffXfermode multiply = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
        circlePaint = new Paint();
        circlePaint.setColor(0x00FFFFFF);
        circlePaint.setAlpha(TRANSPARENT_ALPHA);
        circlePaint.setXfermode(multiply);
        circlePaint.setAntiAlias(true);
        bitmapPaint = new Paint();
    }


    @Override
    public final void clear(Bitmap bitmap) {
        bitmap.eraseColor(clearColor);
    }

    @Override
    public final float getInnerRadius() {
        return innerRadius;
    }

    @Override
    public final int getWidth() {
        // The cast truncates: radius 10.6 gives 21.2, returned as 21.
        return (int) (radius * 2);
    }

    @Override
    public final void setClearColor(int color) {
        clearColor = color;
    }

    @Override
    public final void setColor(int color) {
        circlePaint.setColor(color);
    }

    @Override
    public final int getHeight() {
        return (int) (radius * 2);
    }

    @Override
    public final void draw(Bitmap canvasBitmap, float x, float y) {
        Canvas bufferCanvas = new Canvas(canvasBitmap);

        // setAlpha keeps the paint's RGB but replaces any alpha from setColor. 153/255 is 0.6, so
        // an opaque pixel under the ring drops to 60% alpha.
        circlePaint.setAlpha(DARK_SQUARE_ALPHA);
        bufferCanvas.drawCircle(x, y, radius, circlePaint);
        // Source alpha 0 makes Sa*Da zero, leaving the inner disc fully transparent.
        circlePaint.setAlpha(TRANSPARENT_ALPHA);
        bufferCanvas.drawCircle(x, y, innerRadius, circlePaint);
    }

    @Override
    public final void render(Canvas canvas, Bitmap bitmap) {
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
    }
}
