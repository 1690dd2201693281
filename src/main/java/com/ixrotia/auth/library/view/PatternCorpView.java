package com.ixrotia.auth.library.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The pattern lock of the corporate screens: the same widget, handing its cells to the listener
 * as PatternPoint.
 */
public class PatternCorpView extends PatternView {

	/**
	 * Cached one instance per cell, like Cell, so of() returns the same object for the same
	 * coordinates.
	 */
	public static class PatternPoint extends Cell {

		private static final PatternPoint[][] POINTS = new PatternPoint[SIZE][SIZE];

		static {
			for (int i = 0; i < SIZE; i++) {
				for (int j = 0; j < SIZE; j++) {
					POINTS[i][j] = new PatternPoint(i, j);
				}
			}
		}

		protected PatternPoint(int row, int column) {
			super(row, column);
		}

		/**
		 * row and column must be 0 to SIZE-1, or this throws ArrayIndexOutOfBoundsException.
		 */
		public static PatternPoint of(int row, int column) {
			return POINTS[row][column];
		}
	}

	public interface PatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<PatternPoint> pattern);

		void onPatternDetected(List<PatternPoint> pattern);
	}

	/**
	 * This is separate from the base class's onPatternListener. The dispatch overrides below use
	 * only this one, so a listener set through the base setter is never called.
	 */
	public PatternListener patternListener;

	public PatternCorpView(Context context) {
		super(context);
	}

	public PatternCorpView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPatternListener(PatternListener listener) {
		this.patternListener = listener;
	}

	/**
	 * Maps the drawn cells to PatternPoint in drawing order. It builds a new list on each call, so
	 * a listener may keep it.
	 */
	private List<PatternPoint> points() {
		List<PatternPoint> points = new ArrayList<PatternPoint>(pattern.size());
		for (Cell cell : pattern) {
			points.add(PatternPoint.of(cell.row, cell.column));
		}
		return points;
	}

	@Override
	protected void dispatchStart() {
		if (patternListener != null) {
			patternListener.onPatternStart();
		}
	}

	@Override
	protected void dispatchCleared() {
		if (patternListener != null) {
			patternListener.onPatternCleared();
		}
	}

	@Override
	protected void dispatchCellAdded() {
		if (patternListener != null) {
			patternListener.onPatternCellAdded(points());
		}
	}

	@Override
	protected void dispatchDetected() {
		if (patternListener != null) {
			patternListener.onPatternDetected(points());
		}
	}
}
