/* Stand-in for the kankan wheel widget (a UI library): shows the previous, current and next item; a drag or fling moves the current item. */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class WheelView extends LinearLayout {

	private AbstractWheelTextAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	private Drawable foreground;
	private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();
	private VelocityTracker velocityTracker;
	private float lastY;

	public WheelView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setWheelBackground(int drawableRes) {
		setBackgroundResource(drawableRes);
	}

	public void setWheelForeground(int drawableRes) {
		foreground = getContext().getResources().getDrawable(drawableRes, getContext().getTheme());
		invalidate();
	}

	/** Takes the three shadow colours (start, middle, end); nothing reads them, so they are not stored. */
	public void setShadowColor(int start, int middle, int end) {
	}

	/** Adds a listener told of every change of the current item. */
	public void addChangingListener(OnWheelChangedListener listener) {
		listeners.add(listener);
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		this.adapter = adapter;
		rebuild();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		rebuild();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Moves to index (wrapped when cyclic, else clamped) and tells the listeners if it changed. */
	public void setCurrentItem(int index) {
		int count = itemCount();
		if (count > 0) {
			// Out of range and not cyclic, this stub clamps to the nearest end, unlike the kankan
			// wheel, which ignores the index; with no items the stub still moves and notifies.
			index = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(count - 1, index));
		}
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		rebuild();
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(listeners)) {
			listener.onChanged(this, old, currentItem);
		}
	}

	private int itemCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	/** Shows rows for current-1, current and current+1; a row with no item is kept invisible. */
	private void rebuild() {
		// Always three rows here, unlike the kankan wheel, which shows five items by default.
		removeAllViews();
		int count = itemCount();
		if (count == 0 || currentItem < 0 || currentItem >= count) {
			return;
		}
		for (int offset = -1; offset <= 1; offset++) {
			int index = currentItem + offset;
			boolean exists = index >= 0 && index < count;
			if (!exists && cyclic && count > 1) {
				index = (index + count) % count;
				exists = true;
			}
			View row = adapter.getItem(exists ? index : currentItem, null, this);
			if (row == null) {
				continue;
			}
			if (!exists) {
				row.setVisibility(INVISIBLE);
			} else if (offset != 0) {
				row.setAlpha(0.5f);
			}
			addView(row);
		}
	}

	private float itemHeight() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).getHeight() > 0) {
				return getChildAt(i).getHeight();
			}
		}
		return 40 * getResources().getDisplayMetrics().density;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || itemCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		float height = itemHeight();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Dragging up by an item height shows the next item.
			int steps = (int) ((lastY - event.getY()) / height);
			if (steps != 0) {
				lastY -= steps * height;
				setCurrentItem(currentItem + steps);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			float velocity = velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			// A fling travels what it would cover in a quarter of a second.
			if (event.getActionMasked() == MotionEvent.ACTION_UP
					&& Math.abs(velocity) > ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity()) {
				int flingSteps = (int) (-velocity / 4 / height);
				if (flingSteps != 0) {
					setCurrentItem(currentItem + flingSteps);
				}
			}
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (foreground != null) {
			foreground.setBounds(0, 0, getWidth(), getHeight());
			foreground.draw(canvas);
		}
	}
}
