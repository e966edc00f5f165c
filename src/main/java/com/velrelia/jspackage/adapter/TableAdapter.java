package com.velrelia.jspackage.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/** 
 * The TableAdapter is similar to the ListAdapter but with multiple column elements.
 */
public abstract interface TableAdapter {
    /**
     * Marker type for cells whose views should not be recycled, matching the value Android's
     * Adapter uses for that.
     */
    public static final int IGNORE_ITEM_VIEW_TYPE = -1;

    /**
     * Returns the total number of columns.
     * @return 
     */
    public abstract int getColumnCount();

    /**
     * Returns the total number of rows.
     * @return 
     */
    public abstract int getRowCount();

    /**
     * Returns the width of a particular column, this will be used to position header columns.
     * @param column
     * @return 
     */
    public abstract int getWidth(int column);

    /**
     * Returns the height of a particular row, this will be used to position header rows.
     * @param row
     * @return 
     */
    public abstract int getHeight(int row);
    
    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     * @param obs
     */
    public abstract void registerDataSetObserver(DataSetObserver obs);
    
    /**
     * Unregister an observer that is called when changes happen to the data used by this adapter.
     * @param obs
     */
    public abstract void unregisterDataSetObserver(DataSetObserver obs);
    
    /**
     * Returns the number of types of Views that will be created by getView. 
     * @see android.widget.Adapter.getViewTypeCount()
     * @return
     */
    public abstract int getViewTypeCount();
    
    /**
     * Get the type of View that will be created by getView for the specified cell.
     * @see android.widget.Adapter.getItemViewType(int)
     * @param row
     * @param column 
     * @return
     */
    public abstract int getItemViewType(int row, int column);
    
    /**
     * Get a View that displays the data at the specified position in the data set. 
     * The view can be a recycled view if you choose.
     * @param row
     * @param column
     * @param convertView A view of the same type that can be recycled and used to display this cell,
     *                    can be NULL in which case a new view must be made.
     * @param parent The parent container for the returned view.
     * @return View that displays the specified data.
     */
    public abstract View getView(int row, int column, View convertView, ViewGroup parent);
}
