package garrerio.android.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar with two thumbs that pick a range between an absolute minimum and maximum. Values
 * move in steps and the thumbs stay at least minRange apart. Every change, dragged or set with
 * setSelected*, is reported to the listener. Values come back as Integer when the bar is built
 * with Integers, else as Double.
 */
public class RangeSeekBar<T extends Number> extends View {

	public interface OnRangeSeekBarChangeListener<T> {
		void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
	}

	private static final int COLOR_LINE = Color.LTGRAY;
	private static final int COLOR_RANGE = 0xFF33B5E5;
	private static final int COLOR_PRESSED = 0xFF0099CC;

	/**
	 * Kept only for its runtime type, which decides whether values come back as Integer or Double.
	 */
	private final T absoluteMin;
	private final double min, max, step, minRange;
	private double selectedMin, selectedMax;
	private final float radius;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean dragging, draggingMin;
	private OnRangeSeekBarChangeListener<T> listener;

	public RangeSeekBar(T absoluteMin, T absoluteMax, T step, T minRange, Context context) {
		super(context);
		this.absoluteMin = absoluteMin;
		min = absoluteMin.doubleValue();
		max = absoluteMax.doubleValue();
		this.step = step.doubleValue();
		this.minRange = minRange.doubleValue();
		selectedMin = min;
		selectedMax = max;
		radius = 12 * getResources().getDisplayMetrics().density;
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
		this.listener = listener;
	}

	public T getSelectedMinValue() {
		return toValue(selectedMin);
	}

	public T getSelectedMaxValue() {
		return toValue(selectedMax);
	}

	/**
	 * Moves the lower thumb; the upper one is pushed up when they would come closer than minRange.
	 */
	public void setSelectedMinValue(T value) {
		// With 0..100, step 10 and minRange 20, asking for 95 snaps to 100, is capped at 80, and
		// the upper thumb is pushed to at least 100.
		selectedMin = Math.min(snap(value.doubleValue()), max - minRange);
		selectedMax = Math.max(selectedMax, selectedMin + minRange);
		changed();
	}

	/**
	 * Moves the upper thumb; the lower one is pushed down when they would come closer than minRange.
	 */
	public void setSelectedMaxValue(T value) {
		// With 0..100, step 10 and minRange 20, asking for 5 snaps to 0, is raised to 20, and the
		// lower thumb is pushed to at most 0.
		selectedMax = Math.max(snap(value.doubleValue()), min + minRange);
		selectedMin = Math.min(selectedMin, selectedMax - minRange);
		changed();
	}

	@SuppressWarnings("unchecked")
	private T toValue(double v) {
		Number n;
		if (absoluteMin instanceof Integer) {
			// Rounds, so a double a little off a whole number still gives the right Integer.
			n = Integer.valueOf((int) Math.round(v));
		} else {
			n = Double.valueOf(v);
		}
		return (T) n;
	}

	private double snap(double v) {
		// Steps count from min. With min 800 and step 50, 1120 gives 6.4 steps, rounded to 6, so
		// 1100; the result is then clamped to min..max.
		return Math.max(min, Math.min(max, min + Math.round((v - min) / step) * step));
	}

	private void changed() {
		invalidate();
		if (listener != null) {
			listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
		}
	}

	private float toX(double value) {
		// Maps min to radius and max to width minus radius, so whole thumbs stay inside the view.
		return (float) (radius + (value - min) / (max - min) * (getWidth() - 2 * radius));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Without a width limit it asks for 20 radii; the height is always 4 radii.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? (int) (20 * radius)
				: MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, (int) (4 * radius));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float y = getHeight() / 2f;
		float xMin = toX(selectedMin), xMax = toX(selectedMax);
		paint.setStrokeWidth(radius / 3);
		paint.setColor(COLOR_LINE);
		canvas.drawLine(radius, y, getWidth() - radius, y, paint);
		paint.setColor(COLOR_RANGE);
		canvas.drawLine(xMin, y, xMax, y, paint);
		paint.setColor(dragging && draggingMin ? COLOR_PRESSED : COLOR_RANGE);
		canvas.drawCircle(xMin, y, radius, paint);
		paint.setColor(dragging && !draggingMin ? COLOR_PRESSED : COLOR_RANGE);
		canvas.drawCircle(xMax, y, radius, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// The thumb nearer the touch follows the finger.
			draggingMin = x < (toX(selectedMin) + toX(selectedMax)) / 2;
			dragging = true;
			if (getParent() != null) {
				// Keeps a scrolling parent from taking over the drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			drag(x);
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragging) {
				drag(x);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Redraws so the thumb loses its pressed colour.
			dragging = false;
			invalidate();
			break;
		default:
			break;
		}
		return true;
	}

	private void drag(float x) {
		// The inverse of toX, then snapped to a step.
		double v = snap(min + (x - radius) / (getWidth() - 2 * radius) * (max - min));
		if (draggingMin) {
			// Dragging stops at minRange from the other thumb instead of pushing it, unlike the
			// setters.
			v = Math.min(v, selectedMax - minRange);
			// The listener hears only real changes, not every move event.
			if (v != selectedMin) {
				selectedMin = v;
				changed();
			}
		} else {
			v = Math.max(v, selectedMin + minRange);
			if (v != selectedMax) {
				selectedMax = v;
				changed();
			}
		}
		invalidate();
	}
}
