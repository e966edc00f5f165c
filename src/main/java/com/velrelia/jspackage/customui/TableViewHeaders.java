package com.velrelia.jspackage.customui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.velrelia.jspackage.adapter.BaseTableAdapter;

/**
 * A table with a fixed header row and a fixed left column, filled from a BaseTableAdapter: the
 * cell at (row, column) is the adapter's view, with row -1 the header row and column -1 the left
 * column. The body scrolls both ways; the header row follows it sideways and the left column
 * follows it up and down. A tap on a body cell is reported with its row and column.
 */
public class TableViewHeaders extends LinearLayout {

	public interface ItemClickListener {
		void getItemColumn(int row, int column);
	}

	private BaseTableAdapter adapter;
	private ItemClickListener imp;
	/** The cell views, at [row + 1][column + 1]. */
	private View[][] cells;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			bindCells();
		}
	};

	public TableViewHeaders(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public TableViewHeaders(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setImp(ItemClickListener imp) {
		this.imp = imp;
	}

	public void setAdapter(BaseTableAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		removeAllViews();
		cells = null;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
			build();
		}
	}

	private void build() {
		Context context = getContext();
		int rows = adapter.getRowCount();
		int columns = adapter.getColumnCount();
		cells = new View[rows + 1][columns + 1];
		SyncScrollView headerScroll = new SyncScrollView(context);
		SyncScrollView bodyScroll = new SyncScrollView(context);
		headerScroll.partner = bodyScroll;
		bodyScroll.partner = headerScroll;

		LinearLayout headerRow = new LinearLayout(context);
		headerRow.addView(createCell(-1, -1));
		LinearLayout headerCells = new LinearLayout(context);
		for (int column = 0; column < columns; column++) {
			headerCells.addView(createCell(-1, column));
		}
		headerScroll.addView(headerCells);
		headerRow.addView(headerScroll, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		addView(headerRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		LinearLayout leftColumn = new LinearLayout(context);
		leftColumn.setOrientation(VERTICAL);
		LinearLayout body = new LinearLayout(context);
		body.setOrientation(VERTICAL);
		for (int row = 0; row < rows; row++) {
			leftColumn.addView(createCell(row, -1));
			LinearLayout line = new LinearLayout(context);
			for (int column = 0; column < columns; column++) {
				line.addView(createCell(row, column));
			}
			body.addView(line);
		}
		bodyScroll.addView(body);
		LinearLayout bodyRow = new LinearLayout(context);
		bodyRow.addView(leftColumn);
		bodyRow.addView(bodyScroll, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		ScrollView verticalScroll = new ScrollView(context);
		verticalScroll.addView(bodyRow);
		addView(verticalScroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
	}

	private View createCell(int row, int column) {
		View cell = adapter.getView(row, column, null, this);
		cell.setLayoutParams(new LayoutParams(adapter.getWidth(column), adapter.getHeight(row)));
		setCellClick(cell, row, column);
		cells[row + 1][column + 1] = cell;
		return cell;
	}

	private void setCellClick(View cell, final int row, final int column) {
		if (row < 0 || column < 0) {
			return;
		}
		cell.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (imp != null) {
					imp.getItemColumn(row, column);
				}
			}
		});
	}

	/**
	 * Binds every cell again, handing each cell's view back to the adapter to reuse; a table of
	 * another size is built anew.
	 */
	private void bindCells() {
		if (cells == null) {
			return;
		}
		if (cells.length != adapter.getRowCount() + 1 || cells[0].length != adapter.getColumnCount() + 1) {
			removeAllViews();
			build();
			return;
		}
		for (int row = -1; row < cells.length - 1; row++) {
			for (int column = -1; column < cells[0].length - 1; column++) {
				View old = cells[row + 1][column + 1];
				View cell = adapter.getView(row, column, old, this);
				if (cell != old) {
					ViewGroup parent = (ViewGroup) old.getParent();
					int index = parent.indexOfChild(old);
					parent.removeViewAt(index);
					cell.setLayoutParams(old.getLayoutParams());
					setCellClick(cell, row, column);
					parent.addView(cell, index);
					cells[row + 1][column + 1] = cell;
				}
			}
		}
	}

	/**
	 * A HorizontalScrollView that keeps its partner at the same sideways position.
	 */
	private static class SyncScrollView extends HorizontalScrollView {
		HorizontalScrollView partner;

		SyncScrollView(Context context) {
			super(context);
			setHorizontalScrollBarEnabled(false);
		}

		@Override
		protected void onScrollChanged(int l, int t, int oldl, int oldt) {
			super.onScrollChanged(l, t, oldl, oldt);
			if (partner != null && partner.getScrollX() != l) {
				partner.scrollTo(l, 0);
			}
		}
	}
}
