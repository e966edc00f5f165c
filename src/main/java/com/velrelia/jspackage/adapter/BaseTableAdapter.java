/*
 * Keeps the table's data-set observers in one DataSetObservable, so subclasses only supply the
 * table's data and call notifyDataSetChanged after changing it. Registering and unregistering pass
 * straight through to it.
 */
package com.velrelia.jspackage.adapter;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

/**
 * Base of the table adapters shown by customui.TableViewHeaders: keeps the registered observers
 * and tells them when the data changes.
 */
public abstract class BaseTableAdapter implements TableAdapter {

	/**
	 * Shared by all observers of this adapter; notifyChanged calls each one that is registered.
	 */
	private final DataSetObservable mDataSetObservable = new DataSetObservable();

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		mDataSetObservable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		mDataSetObservable.unregisterObserver(observer);
	}

	/**
	 * Tells the table that the data changed, so it binds its cells again.
	 */
	public void notifyDataSetChanged() {
		mDataSetObservable.notifyChanged();
	}
}
