package com.norvenex.norvenexESS.presentation.ui.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Signature pad: draws the strokes of the finger in black on a transparent surface. The strokes
 * can be read back as a bitmap cropped to the signed area, or cleared.
 */
public class SignatureView extends View {

    /**
     * Stroke width in dp.
     */
    private static final float STROKE_WIDTH_DP = 3f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * Bounds of everything drawn so far, in view coordinates; empty while nothing is drawn.
     */
    private final RectF signedArea = new RectF();
    private boolean hasSignature;
    private float lastX;
    private float lastY;

    public SignatureView(Context context) {
        super(context);
        init();
    }

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SignatureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(STROKE_WIDTH_DP * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a surrounding scroll view from taking the stroke.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                path.moveTo(x, y);
                // A tap alone leaves a dot.
                path.lineTo(x + 0.1f, y + 0.1f);
                addToSignedArea(x, y);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getHistorySize(); i++) {
                    lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                lineTo(x, y);
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    /**
     * Smooths the stroke with a quadratic curve through the midpoint of the last two points.
     */
    private void lineTo(float x, float y) {
        path.quadTo(lastX, lastY, (lastX + x) / 2f, (lastY + y) / 2f);
        addToSignedArea(x, y);
        lastX = x;
        lastY = y;
    }

    private void addToSignedArea(float x, float y) {
        if (!hasSignature) {
            signedArea.set(x, y, x, y);
            hasSignature = true;
        } else {
            signedArea.union(x, y);
        }
    }

    /**
     * Removes every stroke.
     */
    public void clear() {
        path.reset();
        signedArea.setEmpty();
        hasSignature = false;
        invalidate();
    }

    /**
     * The strokes on a transparent bitmap cropped to the signed area (plus half a stroke width on
     * each side, within the view), or null when nothing has been drawn.
     */
    public Bitmap getCroppedSignature() {
        if (!hasSignature || getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        float margin = paint.getStrokeWidth() / 2f + 1;
        int left = (int) Math.max(0, Math.floor(signedArea.left - margin));
        int top = (int) Math.max(0, Math.floor(signedArea.top - margin));
        int right = (int) Math.min(getWidth(), Math.ceil(signedArea.right + margin));
        int bottom = (int) Math.min(getHeight(), Math.ceil(signedArea.bottom + margin));
        if (right <= left || bottom <= top) {
            return null;
        }
        Bitmap signature = Bitmap.createBitmap(right - left, bottom - top, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(signature);
        canvas.translate(-left, -top);
        canvas.drawPath(path, paint);
        return signature;
    }
}
