// Replaces the BlurDialogFragment library's BlurDialogEngine (written from its callers): while a
// dialog is shown, the activity behind it is covered by a blurred, scaled-down snapshot of itself.
package fr.tvbarthel.lib.blurdialogfragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

public class BlurDialogEngine {

    private Activity mActivity;
    private int mBlurRadius = 8;
    private float mDownScaleFactor = 4f;
    private boolean mBlurActionBar;
    private ImageView mBlurredView;
    /** Waits for the layout of a window not yet laid out; dropped with the overlay. */
    private ViewTreeObserver.OnGlobalLayoutListener mWaitForLayout;

    public BlurDialogEngine(Activity activity) {
        mActivity = activity;
    }

    public void setBlurRadius(int radius) {
        mBlurRadius = radius;
    }

    public void setDownScaleFactor(float factor) {
        mDownScaleFactor = factor;
    }

    /**
     * True blurs the whole window (status and action bar too); false only the content below the
     * action bar.
     */
    public void setBlurActionBar(boolean blurActionBar) {
        mBlurActionBar = blurActionBar;
    }

    /**
     * Accepted for the callers; the blur is always done in plain Java.
     */
    public void setUseRenderScript(boolean useRenderScript) {
    }

    /**
     * A retained dialog keeps the overlay it already laid; otherwise the window is blurred anew, once
     * it is laid out (a new activity after a rotation is not yet).
     */
    public void onResume(final boolean retainedInstance) {
        if (mBlurredView != null && retainedInstance) {
            return;
        }
        removeBlurredView();

        final ViewGroup target = mBlurActionBar
                ? (ViewGroup) mActivity.getWindow().getDecorView()
                : (ViewGroup) mActivity.findViewById(android.R.id.content);
        if (target == null) {
            return;
        }
        if (target.getWidth() == 0 || target.getHeight() == 0) {
            mWaitForLayout = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    target.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (mWaitForLayout == this) {
                        onResume(retainedInstance);
                    }
                }
            };
            target.getViewTreeObserver().addOnGlobalLayoutListener(mWaitForLayout);
            return;
        }

        // Draw the window straight into a bitmap smaller by the down-scale factor, then blur it.
        int width = Math.max(1, (int) Math.ceil(target.getWidth() / mDownScaleFactor));
        int height = Math.max(1, (int) Math.ceil(target.getHeight() / mDownScaleFactor));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1f / mDownScaleFactor, 1f / mDownScaleFactor);
        target.draw(canvas);

        int[] pixels = new int[width * height];
        int[] transposed = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Three box blurs in each direction come close to a gaussian blur.
        for (int pass = 0; pass < 3; pass++) {
            boxBlurRows(pixels, transposed, width, height, mBlurRadius);
            boxBlurRows(transposed, pixels, height, width, mBlurRadius);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        mBlurredView = new ImageView(mActivity);
        mBlurredView.setScaleType(ImageView.ScaleType.FIT_XY);
        mBlurredView.setImageBitmap(bitmap);
        target.addView(mBlurredView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void onDismiss() {
        removeBlurredView();
    }

    /**
     * A retained dialog's new activity after a configuration change: the next onResume blurs it.
     */
    public void onAttach(Activity activity) {
        mActivity = activity;
    }

    /**
     * Removes the overlay and lets go of the activity.
     */
    public void onDetach() {
        removeBlurredView();
        mActivity = null;
    }

    private void removeBlurredView() {
        mWaitForLayout = null;
        if (mBlurredView != null && mBlurredView.getParent() != null) {
            ((ViewGroup) mBlurredView.getParent()).removeView(mBlurredView);
        }
        mBlurredView = null;
    }

    /**
     * Averages each pixel of a row with its radius neighbours on both sides (edges repeated) and
     * writes the rows out as columns, so calling it twice blurs both ways and restores the layout.
     */
    private static void boxBlurRows(int[] in, int[] out, int width, int height, int radius) {
        int size = radius * 2 + 1;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[row + Math.min(Math.max(i, 0), width - 1)];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int x = 0; x < width; x++) {
                out[x * height + y] = ((a / size) << 24) | ((r / size) << 16) | ((g / size) << 8) | (b / size);
                int added = in[row + Math.min(x + radius + 1, width - 1)];
                int removed = in[row + Math.max(x - radius, 0)];
                a += (added >>> 24) - (removed >>> 24);
                r += ((added >> 16) & 0xff) - ((removed >> 16) & 0xff);
                g += ((added >> 8) & 0xff) - ((removed >> 8) & 0xff);
                b += (added & 0xff) - (removed & 0xff);
            }
        }
    }
}
