package com.ixrotia.auth.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 pattern lock: a stroke starts on a dot, each dot it crosses joins the pattern once, and
 * lifting the finger hands the drawn cells to the listener. The cells' text form
 * "(row=r,clmn=c)" is what the auth screens turn into the pattern secret.
 */
public class PatternView extends View {

	/**
	 * Sets both the grid width and height, and bounds the pattern capacity, the drawn array and
	 * valid cell indices.
	 */
	public static final int SIZE = 3;

	public static class Cell {
		public final int row;
		public final int column;

		/**
		 * One shared instance per cell, so cells can be compared by identity and of() allocates
		 * nothing.
		 */
		private static final Cell[][] CELLS = new Cell[SIZE][SIZE];

		static {
			for (int i = 0; i < SIZE; i++) {
				for (int j = 0; j < SIZE; j++) {
					CELLS[i][j] = new Cell(i, j);
				}
			}
		}

		protected Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		/**
		 * row and column must be 0 to SIZE-1, or this throws ArrayIndexOutOfBoundsException.
		 */
		public static Cell of(int row, int column) {
			return CELLS[row][column];
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}

		@Override
		public String toString() {
			// This text form feeds the pattern secret, so its exact format, including "clmn", has
			// to stay as it is.
			return "(row=" + row + ",clmn=" + column + ")";
		}
	}

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	public OnPatternListener onPatternListener;
	/**
	 * Holds the cells in drawing order, each at most once per stroke.
	 */
	public final ArrayList<Cell> pattern = new ArrayList<Cell>(SIZE * SIZE);
	/**
	 * drawn[row][column] mirrors membership in pattern, and addCell relies on it to skip repeated
	 * dots.
	 */
	public final boolean[][] drawn = new boolean[SIZE][SIZE];
	public boolean inProgress = false;
	public final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PatternView(Context context) {
		this(context, null);
	}

	public PatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		dotPaint.setColor(Color.DKGRAY);
		linePaint.setColor(Color.BLUE);
		linePaint.setStrokeWidth(8f);
		setClickable(true);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		this.onPatternListener = listener;
	}

	/**
	 * Returns a copy, so a listener can keep it while the view clears or extends its own list.
	 */
	public List<Cell> getPattern() {
		return new ArrayList<Cell>(pattern);
	}

	/**
	 * Does not notify the listener. onTouchEvent sends onPatternCleared itself after calling this.
	 */
	public void clearPattern() {
		pattern.clear();
		for (int i = 0; i < SIZE; i++) {
			for (int j = 0; j < SIZE; j++) {
				drawn[i][j] = false;
			}
		}
		inProgress = false;
		invalidate();
	}

	protected void dispatchStart() {
		if (onPatternListener != null) {
			onPatternListener.onPatternStart();
		}
	}

	protected void dispatchCleared() {
		if (onPatternListener != null) {
			onPatternListener.onPatternCleared();
		}
	}

	protected void dispatchCellAdded() {
		if (onPatternListener != null) {
			onPatternListener.onPatternCellAdded(getPattern());
		}
	}

	protected void dispatchDetected() {
		if (onPatternListener != null) {
			onPatternListener.onPatternDetected(getPattern());
		}
	}

	private float cellWidth() {
		// One column's width inside the padding. For example, a 300 px width with 30 px padding on
		// each side gives 80. It is 0 or negative before layout, which hit() rejects.
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) SIZE;
	}

	private float cellHeight() {
		return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) SIZE;
	}

	private float centerX(int column) {
		return getPaddingLeft() + column * cellWidth() + cellWidth() / 2f;
	}

	private float centerY(int row) {
		return getPaddingTop() + row * cellHeight() + cellHeight() / 2f;
	}

	/**
	 * The dot under (x, y), taking a circle of a third of the cell around each center as a hit.
	 */
	protected Cell hit(float x, float y) {
		float w = cellWidth();
		float h = cellHeight();
		// Before layout, or when the padding is wider than the view, there is no grid to hit.
		if (w <= 0 || h <= 0) {
			return null;
		}
		// The cast truncates toward zero, so a touch half a cell left of the padding yields column
		// 0 rather than -1. The circle test below still rejects it.
		int column = (int) ((x - getPaddingLeft()) / w);
		int row = (int) ((y - getPaddingTop()) / h);
		if (row < 0 || row >= SIZE || column < 0 || column >= SIZE) {
			return null;
		}
		float dx = x - centerX(column);
		float dy = y - centerY(row);
		// Example: a 300x300 view with no padding gives 100 px cells and a radius of 33.3. A touch
		// at (150,190) is 40 px from the middle dot's center and misses.
		float radius = Math.min(w, h) / 3f;
		if (dx * dx + dy * dy > radius * radius) {
			return null;
		}
		return Cell.of(row, column);
	}

	private void addCell(Cell cell) {
		// Ignores misses and dots already in the pattern, so sweeping back over a dot adds
		// nothing.
		if (cell == null || drawn[cell.row][cell.column]) {
			return;
		}
		drawn[cell.row][cell.column] = true;
		pattern.add(cell);
		// The listener is called after the cell is recorded, so its list already includes it.
		dispatchCellAdded();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled view ignores touches and keeps whatever pattern it currently shows.
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Every stroke starts from empty, and the listener hears onPatternCleared even
				// when the touch misses all dots.
				clearPattern();
				dispatchCleared();
				Cell first = hit(event.getX(), event.getY());
				// A touch that lands between dots is still consumed, and the stroke begins at the
				// first dot a MOVE reaches.
				if (first != null) {
					inProgress = true;
					dispatchStart();
					addCell(first);
				}
				invalidate();
				return true;
			case MotionEvent.ACTION_MOVE:
				Cell cell = hit(event.getX(), event.getY());
				// This starts the stroke late when DOWN missed every dot, so dispatchStart runs
				// exactly once before the first cell.
				if (cell != null && !inProgress) {
					inProgress = true;
					dispatchStart();
				}
				addCell(cell);
				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
				// Only a stroke that reached a dot is reported. The drawn cells stay visible until
				// the next DOWN or clearPattern.
				if (inProgress && !pattern.isEmpty()) {
					inProgress = false;
					dispatchDetected();
				}
				invalidate();
				return true;
			// A cancelled gesture discards the partial pattern instead of reporting it.
			case MotionEvent.ACTION_CANCEL:
				clearPattern();
				dispatchCleared();
				return true;
			default:
				return false;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Dots are an eighth of the smaller cell side, and dots in the pattern are drawn 1.5 times
		// larger. For example, 100 px cells give 12.5 and 18.75. Lines are drawn first, so dots
		// sit on top.
		float radius = Math.min(cellWidth(), cellHeight()) / 8f;
		for (int i = 1; i < pattern.size(); i++) {
			Cell a = pattern.get(i - 1);
			Cell b = pattern.get(i);
			canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), linePaint);
		}
		for (int i = 0; i < SIZE; i++) {
			for (int j = 0; j < SIZE; j++) {
				canvas.drawCircle(centerX(j), centerY(i), drawn[i][j] ? radius * 1.5f : radius, dotPaint);
			}
		}
	}
}
