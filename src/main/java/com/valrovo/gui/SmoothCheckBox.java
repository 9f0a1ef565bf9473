package com.valrovo.gui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Checkable;

/**
 * A round check box that fills with colour and draws its tick with an animation
 * (after the MIT-licensed SmoothCheckBox). A click toggles it (CheckBoxClickListener);
 * the animator listeners and runnables of this package move its drawing state.
 */
public class SmoothCheckBox extends View implements Checkable {
    /**
     * The tick and the inner circle share this colour, so the tick shows only where the inner
     * circle has shrunk away.
     */
    private static final int COLOR_TICK = Color.WHITE;
    private static final int COLOR_UNCHECKED = Color.WHITE;
    private static final int COLOR_CHECKED = Color.parseColor("#FB4846");
    private static final int COLOR_FLOOR_UNCHECKED = Color.parseColor("#DFDFDF");
    private static final int DEFAULT_SIZE_DP = 25;
    /**
     * Milliseconds. The checked fill runs for two thirds of this, which is 200 ms after integer
     * division, and the bounce runs for all 300 ms.
     */
    private static final int ANIM_DURATION = 300;

    // scale of the inner (unchecked-colour) circle: 1 shows it whole, 0 hides it
    float fillFraction = 1.0f;
    // scale of the outer circle, which bounces while animating
    float scaleFraction = 1.0f;
    // colour of the outer circle
    int currentColor;
    // the unchecked, checked and unchecked-border colours
    int startColor;
    int midColor;
    int endColor;
    // whether the tick is drawn
    boolean drawTick;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint floorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Start, corner and end of the tick, set in onLayout as thirtieths of the view's width and
     * height.
     */
    private final Point[] tickPoints = {new Point(), new Point(), new Point()};
    private final Point centerPoint = new Point();
    private final Path tickPath = new Path();

    /**
     * Pixel lengths of the tick's two strokes; their sum is the length of the whole tick.
     */
    private float leftLineLength;
    private float rightLineLength;
    /**
     * How much of the tick is drawn so far, from 0 up to leftLineLength + rightLineLength.
     */
    private float tickDrawn;
    private int boxWidth;
    /**
     * Tick stroke width and the width of the ring between the outer and inner circles: a tenth of
     * the box width, but at least 3 px.
     */
    private int strokeWidth;

    private boolean checked;
    private OnCheckChangeListener listener;

    public SmoothCheckBox(Context context) {
        this(context, null);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds an unchecked box. The paints are set up once here, and onLayout sets the tick's
     * stroke width later, when the size is known.
     */
    public SmoothCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        startColor = COLOR_UNCHECKED;
        midColor = COLOR_CHECKED;
        endColor = COLOR_FLOOR_UNCHECKED;
        // The outer circle starts in the unchecked border colour, the same one reset() picks for
        // an unchecked box.
        currentColor = endColor;

        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeCap(Paint.Cap.ROUND);
        tickPaint.setColor(COLOR_TICK);
        floorPaint.setStyle(Paint.Style.FILL);
        paint.setStyle(Paint.Style.FILL);

        setOnClickListener(new CheckBoxClickListener(this));
    }

    // the length of the tick drawn so far starts again from nothing
    static void resetDrawing(SmoothCheckBox box) {
        box.tickDrawn = 0;
    }

    /**
     * Interpolates each ARGB channel linearly and truncates toward zero. Fraction 0 gives from and
     * 1 gives to; a channel from 0 to 255 at 0.5 gives 127.5, which becomes 127.
     */
    static int blendColors(int from, int to, float fraction) {
        int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * fraction);
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * fraction);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * fraction);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction);
        return Color.argb(a, r, g, b);
    }

    public void setOnCheckChangeListener(OnCheckChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    /**
     * Sets the state without animation: reset() gives every drawing field its final value. The
     * listener is told even when the state did not change.
     */
    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        reset();
        invalidate();
        if (listener != null) {
            listener.onCheckChanged(checked);
        }
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }

    // sets the state with the animation
    public void updateChecked(boolean checked) {
        // Hides the tick and zeroes its drawn length before the animations start, so the tick
        // grows again from nothing. The listener hears the new state at once, not when the
        // animation ends.
        this.checked = checked;
        drawTick = false;
        tickDrawn = 0;
        if (checked) {
            startCheckedAnimation();
        } else {
            startUncheckedAnimation();
        }
        if (listener != null) {
            listener.onCheckChanged(checked);
        }
    }

    /**
     * A checked box gets a hidden inner circle, the checked colour and a whole tick; an unchecked
     * box gets a full inner circle and the border colour. Before the first layout the tick lengths
     * are still 0.
     */
    private void reset() {
        drawTick = true;
        scaleFraction = 1.0f;
        fillFraction = isChecked() ? 0f : 1.0f;
        currentColor = isChecked() ? midColor : endColor;
        tickDrawn = isChecked() ? (leftLineLength + rightLineLength) : 0;
    }

    /**
     * Runs two linear animators at once: one from 1 to 0 in 200 ms and one from 1 down to 0.8 and
     * back in 300 ms, each feeding its own update listener. ResetCheckRunnable is posted for 300
     * ms, when both have finished.
     */
    void startCheckedAnimation() {
        ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0f);
        animator.setDuration(ANIM_DURATION / 3 * 2);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new CheckAnimatorUpdateListener(this));
        animator.start();

        ValueAnimator floorAnimator = ValueAnimator.ofFloat(1.0f, 0.8f, 1.0f);
        floorAnimator.setDuration(ANIM_DURATION);
        floorAnimator.setInterpolator(new LinearInterpolator());
        floorAnimator.addUpdateListener(new CheckMarkAnimatorUpdateListener(this));
        floorAnimator.start();

        postDelayed(new ResetCheckRunnable(this), ANIM_DURATION);
    }

    /**
     * The same pattern, reversed: 0 to 1 over the full 300 ms plus the 0.8 bounce. No runnable is
     * posted, because onDraw never draws a tick for an unchecked box.
     */
    void startUncheckedAnimation() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1.0f);
        animator.setDuration(ANIM_DURATION);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new FillAnimatorUpdateListener(this));
        animator.start();

        ValueAnimator floorAnimator = ValueAnimator.ofFloat(1.0f, 0.8f, 1.0f);
        floorAnimator.setDuration(ANIM_DURATION);
        floorAnimator.setInterpolator(new LinearInterpolator());
        floorAnimator.addUpdateListener(new ScaleAnimatorUpdateListener(this));
        floorAnimator.start();
    }

    /**
     * Uses the parent's size when it is exact, the smaller of 25 dp and the limit under AT_MOST,
     * and 25 dp otherwise. At density 2, an AT_MOST limit of 40 px gives 40, and a limit of 100
     * gives 50.
     */
    private int measureSize(int measureSpec) {
        int defSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_SIZE_DP, getResources().getDisplayMetrics());
        int specSize = MeasureSpec.getSize(measureSpec);
        if (MeasureSpec.getMode(measureSpec) == MeasureSpec.EXACTLY) {
            return specSize;
        }
        if (MeasureSpec.getMode(measureSpec) == MeasureSpec.AT_MOST) {
            return Math.min(defSize, specSize);
        }
        return defSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureSize(widthMeasureSpec), measureSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        boxWidth = getMeasuredWidth();
        // A 60 px box gets a 6 px stroke; below 30 px the 3 px floor applies.
        strokeWidth = Math.max(3, boxWidth / 10);
        centerPoint.x = boxWidth / 2;
        centerPoint.y = getMeasuredHeight() / 2;

        // For a 30 px square box the points come out at (7,14), (13,20) and (22,10).
        tickPoints[0].x = Math.round((float) getMeasuredWidth() / 30 * 7);
        tickPoints[0].y = Math.round((float) getMeasuredHeight() / 30 * 14);
        tickPoints[1].x = Math.round((float) getMeasuredWidth() / 30 * 13);
        tickPoints[1].y = Math.round((float) getMeasuredHeight() / 30 * 20);
        tickPoints[2].x = Math.round((float) getMeasuredWidth() / 30 * 22);
        tickPoints[2].y = Math.round((float) getMeasuredHeight() / 30 * 10);

        // For that 30 px box the strokes measure hypot(6,6) ≈ 8.49 px and hypot(9,10) ≈ 13.45 px.
        leftLineLength = (float) Math.hypot(tickPoints[1].x - tickPoints[0].x, tickPoints[1].y - tickPoints[0].y);
        rightLineLength = (float) Math.hypot(tickPoints[2].x - tickPoints[1].x, tickPoints[2].y - tickPoints[1].y);
        tickPaint.setStrokeWidth(strokeWidth);
        // A box checked before layout, while both lengths were still 0, gets its whole tick here
        // unless an animation has cleared drawTick.
        if (checked && drawTick) {
            tickDrawn = leftLineLength + rightLineLength;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // outer circle in the current colour
        floorPaint.setColor(currentColor);
        // The radius is half the width, so a box that is not square is sized by its width alone.
        canvas.drawCircle(centerPoint.x, centerPoint.y, centerPoint.x * scaleFraction, floorPaint);

        // inner circle in the unchecked colour, shrinking away when checked
        paint.setColor(startColor);
        // Subtracting strokeWidth leaves a ring of the outer colour visible; fillFraction 0
        // removes the inner circle entirely.
        canvas.drawCircle(centerPoint.x, centerPoint.y, (centerPoint.x - strokeWidth) * fillFraction, paint);

        if (drawTick && isChecked()) {
            drawTickPath(canvas);
        }
    }

    // draws the tick up to tickDrawn, growing it a step per frame until it is whole
    private void drawTickPath(Canvas canvas) {
        // Each frame adds a twentieth of the width, at least 3 px, so a 60 px box grows its tick 3
        // px per frame.
        float step = Math.max(3, boxWidth / 20.0f);
        tickPath.reset();
        // While still on the first stroke, the length is advanced before drawing and clamped at
        // the corner point.
        if (tickDrawn < leftLineLength) {
            tickDrawn = Math.min(tickDrawn + step, leftLineLength);
            float stopX = tickPoints[0].x + (tickPoints[1].x - tickPoints[0].x) * tickDrawn / leftLineLength;
            float stopY = tickPoints[0].y + (tickPoints[1].y - tickPoints[0].y) * tickDrawn / leftLineLength;
            tickPath.moveTo(tickPoints[0].x, tickPoints[0].y);
            tickPath.lineTo(stopX, stopY);
            canvas.drawPath(tickPath, tickPaint);
        } else {
            tickPath.moveTo(tickPoints[0].x, tickPoints[0].y);
            tickPath.lineTo(tickPoints[1].x, tickPoints[1].y);
            // On the second stroke the drawn part is computed before advancing, so each frame
            // shows the length reached in the frame before.
            if (tickDrawn < leftLineLength + rightLineLength) {
                float part = (tickDrawn - leftLineLength) / rightLineLength;
                tickPath.lineTo(tickPoints[1].x + (tickPoints[2].x - tickPoints[1].x) * part,
                        tickPoints[1].y + (tickPoints[2].y - tickPoints[1].y) * part);
                tickDrawn = Math.min(tickDrawn + step, leftLineLength + rightLineLength);
            } else {
                tickPath.lineTo(tickPoints[2].x, tickPoints[2].y);
            }
            canvas.drawPath(tickPath, tickPaint);
        }

        if (tickDrawn < leftLineLength + rightLineLength) {
            // Asks for another frame 10 ms later until the tick is whole; each onDraw then
            // advances it by one step.
            postDelayed(new InvalidateRunnable(this), 10);
        }
    }
}
