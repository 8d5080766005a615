/*
 * Turns touch events into an ordered list of grid cells and draws that list. Touch points map to
 * cells through the padded 3x3 geometry in cellAt. addCell appends each new cell and keeps pattern
 * and the selected matrix in step, and a copy goes to the listener when the finger lifts. onDraw
 * reads the same state, and in Animate mode it replays the pattern step by step. That state is
 * also saved to and restored from instance state.
 */
package com.intuit.oauth.lockpattern.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AppPreferences;
import unnamed.LockPatternSavedState;
import unnamed.OnPatternListener;
import unnamed.PatternCell;
import unnamed.PatternDisplayMode;
import unnamed.PatternStorage;

/**
 * A 3x3 grid of dots on which the user draws a pattern with one finger. The cells touched, in
 * order, go to the OnPatternListener when the finger lifts. A line passing straight over a
 * dot selects it too. Tactile feedback follows the "gesture_locking_enabled" setting.
 */
public class CustomLockPatternView extends View {
	/**
	 * In Animate mode each cell appears this long after the previous one. With 4 cells the cycle
	 * has 5 steps, and the last step shows none.
	 */
	private static final int ANIMATION_STEP_MS = 500;

	/**
	 * Holds the selected cells in drawing order. Nine is the most it can hold, because duplicates
	 * are refused.
	 */
	private final ArrayList<PatternCell> pattern = new ArrayList<PatternCell>(9);
	/**
	 * Indexed [row][column]. It mirrors pattern for a quick duplicate check, so both must change
	 * together, as resetPattern and addCell do.
	 */
	private final boolean[][] selected = new boolean[3][3];
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private OnPatternListener listener;
	private PatternDisplayMode displayMode = PatternDisplayMode.Correct;
	private boolean inputEnabled = true;
	private boolean inStealthMode = false;
	private boolean tactileFeedbackEnabled;
	private boolean drawing = false;
	private float touchX;
	private float touchY;
	/**
	 * Uptime at which Animate mode began. onDraw counts elapsed steps from this value.
	 */
	private long animationStart;

	public CustomLockPatternView(Context context) {
		this(context, null);
	}

	public CustomLockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Read once here. Apart from this, the flag changes only when instance state is restored.
		tactileFeedbackEnabled = AppPreferences.getInstance(context).getBoolean("gesture_locking_enabled");
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
		setClickable(true);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		this.listener = listener;
	}

	public void enableInput() {
		inputEnabled = true;
	}

	public void disableInput() {
		inputEnabled = false;
	}

	public void clearPattern() {
		resetPattern();
		invalidate();
	}

	/** Tells the user by a vibration that the pattern drawn was wrong. */
	public void onWrongPattern() {
		if (tactileFeedbackEnabled) {
			performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
		}
	}

	public void setDisplayMode(PatternDisplayMode mode) {
		displayMode = mode;
		if (mode == PatternDisplayMode.Animate) {
			// Restarting the clock makes every switch into Animate replay from an empty grid,
			// since elapsed 0 shows 0 cells.
			animationStart = SystemClock.uptimeMillis();
		}
		invalidate();
	}

	/** Shows the given pattern, e.g. the demo one with Animate, which draws it cell by cell. */
	public void setPattern(PatternDisplayMode mode, List<PatternCell> cells) {
		resetPattern();
		for (PatternCell cell : cells) {
			pattern.add(cell);
			selected[cell.getRow()][cell.getColumn()] = true;
		}
		// Called after the cells are added, because resetPattern forces the mode back to Correct.
		setDisplayMode(mode);
	}

	private void resetPattern() {
		pattern.clear();
		for (boolean[] row : selected) {
			Arrays.fill(row, false);
		}
		displayMode = PatternDisplayMode.Correct;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		// Forces a square. If one side measures 0, the other is used: 600x900 gives 600x600, and
		// 0x400 gives 400x400.
		int side = (width > 0 && height > 0) ? Math.min(width, height) : Math.max(width, height);
		setMeasuredDimension(side, side);
	}

	private float cellWidth() {
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
	}

	private float cellHeight() {
		return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
	}

	private float centerX(int column) {
		return getPaddingLeft() + (column + 0.5f) * cellWidth();
	}

	private float centerY(int row) {
		return getPaddingTop() + (row + 0.5f) * cellHeight();
	}

	/** The cell whose dot area (the inner two thirds of the cell) holds the point, or null. */
	private PatternCell cellAt(float x, float y) {
		float w = cellWidth();
		float h = cellHeight();
		if (w <= 0 || h <= 0) {
			return null;
		}
		// The cast truncates toward zero, so a point just left of or above the padding would land
		// in column or row 0. The next check rejects such a point.
		int column = (int) ((x - getPaddingLeft()) / w);
		int row = (int) ((y - getPaddingTop()) / h);
		if (x < getPaddingLeft() || y < getPaddingTop() || column > 2 || row > 2) {
			return null;
		}
		// Example: cells 90 wide with no padding and x=100 give column 1 with centre 135. The
		// offset 35 exceeds 30, so the point falls between dots.
		if (Math.abs(x - centerX(column)) > w / 3 || Math.abs(y - centerY(row)) > h / 3) {
			return null;
		}
		return PatternCell.of(row, column);
	}

	private void addCell(PatternCell cell) {
		if (selected[cell.getRow()][cell.getColumn()]) {
			return;
		}
		if (pattern.isEmpty()) {
			if (listener != null) {
				listener.onPatternStart();
			}
		} else {
			// A straight line over a dot (e.g. from a corner to the opposite corner) selects it.
			PatternCell last = pattern.get(pattern.size() - 1);
			int dRow = cell.getRow() - last.getRow();
			int dColumn = cell.getColumn() - last.getColumn();
			if (dRow % 2 == 0 && dColumn % 2 == 0) {
				// Example: (0,1) then (2,1) gives dRow 2 and dColumn 0, so (1,1) is added before
				// (2,1), keeping the stroke's order.
				PatternCell middle = PatternCell.of(last.getRow() + dRow / 2, last.getColumn() + dColumn / 2);
				if (!selected[middle.getRow()][middle.getColumn()]) {
					selected[middle.getRow()][middle.getColumn()] = true;
					pattern.add(middle);
				}
			}
		}
		selected[cell.getRow()][cell.getColumn()] = true;
		pattern.add(cell);
		if (tactileFeedbackEnabled) {
			performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves the touch to other handlers while input is off.
		if (!inputEnabled || !isEnabled()) {
			return false;
		}
		touchX = event.getX();
		touchY = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A new stroke always replaces the previous pattern and its display mode.
			resetPattern();
			drawing = true;
			// fall through: the first touch may already be on a dot
		case MotionEvent.ACTION_MOVE:
			PatternCell cell = cellAt(touchX, touchY);
			if (drawing && cell != null) {
				addCell(cell);
			}
			break;
		case MotionEvent.ACTION_UP:
			drawing = false;
			if (!pattern.isEmpty() && listener != null) {
				// A copy is passed, so a later reset of this view leaves the listener's list
				// unchanged. The drawn pattern stays on screen until the next touch or
				// clearPattern.
				listener.onPatternDetected(new ArrayList<PatternCell>(pattern));
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			drawing = false;
			resetPattern();
			if (listener != null) {
				listener.onPatternCleared();
			}
			break;
		default:
			break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The dot radius is a sixth of the smaller cell side. Unlit dots use half of it.
		float radius = Math.min(cellWidth(), cellHeight()) / 6;
		int color = displayMode == PatternDisplayMode.Wrong ? Color.rgb(211, 47, 47) : Color.rgb(25, 118, 210);
		int shown = pattern.size();
		if (displayMode == PatternDisplayMode.Animate && shown > 0) {
			long elapsed = SystemClock.uptimeMillis() - animationStart;
			// Example: 4 cells and 1700 ms elapsed give 3 % 5 = 3 cells shown. At 2500 ms the
			// count wraps to 0 and the replay starts again.
			shown = (int) ((elapsed / ANIMATION_STEP_MS) % (pattern.size() + 1));
			// Schedules a redraw every 100 ms while animating, so each step shows close to its
			// time.
			postInvalidateDelayed(ANIMATION_STEP_MS / 5);
		}
		// Stealth mode hides lines and lit dots, but a Wrong pattern is still shown.
		boolean visible = !inStealthMode || displayMode == PatternDisplayMode.Wrong;

		if (visible && shown > 0) {
			linePaint.setColor(color);
			linePaint.setAlpha(160);
			linePaint.setStrokeWidth(radius / 2);
			for (int i = 1; i < shown; i++) {
				PatternCell a = pattern.get(i - 1);
				PatternCell b = pattern.get(i);
				canvas.drawLine(centerX(a.getColumn()), centerY(a.getRow()), centerX(b.getColumn()), centerY(b.getRow()), linePaint);
			}
			if (drawing) {
				PatternCell last = pattern.get(shown - 1);
				canvas.drawLine(centerX(last.getColumn()), centerY(last.getRow()), touchX, touchY, linePaint);
			}
		}

		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				// A dot lights only when its position in pattern is below the shown count.
				int index = pattern.indexOf(PatternCell.of(row, column));
				boolean on = visible && index >= 0 && index < shown;
				dotPaint.setColor(on ? color : Color.GRAY);
				canvas.drawCircle(centerX(column), centerY(row), on ? radius : radius / 2, dotPaint);
			}
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		// Saves the pattern as text, the mode by ordinal and the three flags. The final byte is 0.
		return new LockPatternSavedState(super.onSaveInstanceState(), PatternStorage.patternToString(pattern),
				displayMode.ordinal(), inputEnabled, inStealthMode, tactileFeedbackEnabled, (byte) 0);
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		LockPatternSavedState saved = (LockPatternSavedState) state;
		super.onRestoreInstanceState(saved.getSuperState());
		List<PatternCell> cells = new ArrayList<PatternCell>();
		String text = saved.getPattern();
		for (int i = 0; i < text.length(); i++) {
			// The numeric value v of each character becomes row v/3 and column v%3. For example, 7
			// gives row 2, column 1.
			cells.add(PatternCell.of(text.charAt(i) / 3, text.charAt(i) % 3));
		}
		// The ordinal is mapped back through values(), so reordering PatternDisplayMode changes
		// which mode is restored. Animate restarts its replay here.
		setPattern(PatternDisplayMode.values()[saved.getDisplayMode()], cells);
		inputEnabled = saved.isInputEnabled();
		inStealthMode = saved.isInStealthMode();
		tactileFeedbackEnabled = saved.isTactileFeedbackEnabled();
	}
}
