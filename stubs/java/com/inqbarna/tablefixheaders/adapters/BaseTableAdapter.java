package com.inqbarna.tablefixheaders.adapters;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for TableFixHeaders' adapter: a table of rows and columns whose row -1 is the header
 * row and column -1 the fixed first column; each cell has a size and a view of some type.
 */
public abstract class BaseTableAdapter {
	private final DataSetObservable observable = new DataSetObservable();

	public abstract int getRowCount();

	public abstract int getColumnCount();

	public abstract View getView(int row, int column, View convertView, ViewGroup parent);

	public abstract int getWidth(int column);

	public abstract int getHeight(int row);

	public abstract int getItemViewType(int row, int column);

	public abstract int getViewTypeCount();

	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}

	public void notifyDataSetChanged() {
		observable.notifyChanged();
	}
}
