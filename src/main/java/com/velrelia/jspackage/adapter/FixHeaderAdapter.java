/*
 * Supplies a venue booking grid to a fixed-header table. Its columns are the venue's fields, its
 * rows are time slots built from the opening time, closing time and time scale, and each body cell
 * reports a status and a text. The constructor computes the row labels and the selectable points
 * once, passing dicMap to that calculation. setSelectPoints records the chosen cells. The header,
 * left and body string methods then mark the selected column and rows with a trailing comma, or
 * with status 10 for body cells. Layout and view type both depend on whether the row or column is
 * negative, which denotes the header cells.
 */
package com.velrelia.jspackage.adapter;

import android.content.Context;

import com.lorvorix.R;
import com.velrelia.jspackage.entity.TablePoint;
import com.velrelia.jspackage.entity.VenueMessage;
import com.velrelia.jspackage.utils.VenueTableUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FixHeaderAdapter extends SampleTableAdapter {
    private final float density;
    /**
     * Row boundary labels: n labels give n-1 rows, and each row spans two adjacent labels.
     */
    private List<String> raw;
    private List<VenueMessage.VenueField> clo;
    private List<TablePoint> selectPoints = new ArrayList<TablePoint>();
    private List<TablePoint> canSelectPoints;
    
    private VenueMessage veuVenueMessage;

    private int width;
    private int height;

    /**
     * Column of the current selection, taken from the first selected point. -2 matches no column,
     * including the -1 header column.
     */
    private int selectCol = -2;
    private List<Integer> selectRow = new ArrayList<Integer>();

    public List<String> getRaw() {
        return raw;
    }

    public List<TablePoint> getSelectPoints() {
        return selectPoints;
    }

    public void setSelectPoints(List<TablePoint> selectPoints) {
        // Requires a non-empty list, since get(0) supplies the column. The row set gets each
        // point's row plus one extra index after the last point, so the closing boundary label is
        // also marked. For example, points at rows 2 and 3 give selectRow [2, 3, 4].
        selectRow.clear();
        this.selectPoints = selectPoints;
        this.selectCol = selectPoints.get(0).getCol();
        for (int i = 0; i < selectPoints.size(); i++) {
            TablePoint tempPoint = selectPoints.get(i);
            this.selectRow.add(tempPoint.getRaw());
            if (i == selectPoints.size() - 1) {
                this.selectRow.add(tempPoint.getRaw() + 1);
            }
        }
    }

    private HashMap<TablePoint,VenueMessage.VenueEnter> dicMap = new HashMap<TablePoint, VenueMessage.VenueEnter>();;

    public List<TablePoint> getCanSelectPoints() {
        return canSelectPoints;
    }

    public HashMap<TablePoint, VenueMessage.VenueEnter> getDicMap() {
		return dicMap;
	}

	public List<VenueMessage.VenueField> getClo() {
        return clo;
    }
    
    public FixHeaderAdapter(Context context,VenueMessage venueMessage) {
        super(context);
        this.veuVenueMessage = venueMessage;
        this.density = context.getResources().getDisplayMetrics().density;
        raw = VenueTableUtils.getCol(venueMessage.getOpenTime(), venueMessage.getCloseTime(), 
        		venueMessage.getTimeScale());
        clo = venueMessage.getFieldList();
        canSelectPoints = VenueTableUtils.getCanSelect(raw,clo,dicMap);
    }



   

    @Override
    public int getRowCount() {
        // One row fewer than labels, because each row sits between two labels. A null label list
        // gives zero rows.
        return raw == null ? 0 : raw.size()-1;
    }

    @Override
    public int getColumnCount() {
        return clo.size();
    }

    @Override
    public int getWidth(int column) {
        // A negative column is the left header column, drawn 60dp wide against 58dp for body
        // columns. At density 2.0 that is 120px versus 116px.
        if (column < 0) {
            width = Math.round(60 * density);
        } else {
            width = Math.round(58 * density);
        }
        return width;
    }

    @Override
    public int getHeight(int row) {
        // A negative row is the header row, 50dp tall against 35dp for time rows.
        if (row < 0) {
            height = Math.round(50 * density);
        } else {
            height = Math.round(35 * density);
        }
        return height;
    }

    @Override
    public String getHeadNumberString(int column) {
    	return selectCol == column ? clo.get(column).getFieldName()+"," : clo.get(column).getFieldName();
    }

    @Override
    public String getHeadPeopleString(int column) {
        return selectCol == column ? String.valueOf(clo.get(column).getCategory()) + "人," : String.valueOf(clo.get(column).getCategory()) + "人";
    }

    @Override
    public String getLeftString(int row) {
	    // Row -1 is the top-left corner cell, which shows nothing.
	    if(row==-1){
	    	return "";
	    }else if(row==getRowCount()-1){
	    	if(selectRow.contains(row)&&selectRow.contains(row+1)){
	    		return raw.get(row)+","+ " "+raw.get(row+1)+",";
	    	} else if(selectRow.contains(row)){
	    		return raw.get(row)+","+ " "+raw.get(row+1);
	    	}else{
	    		return raw.get(row)+" "+raw.get(row+1);
	    	}
	    }else{
	    	return selectRow.contains(row) ? raw.get(row) + "," : raw.get(row);
	    }
    }

    @Override
    public String getBodyColor(int row, int column) {
        // Lookups build a probe point and rely on TablePoint equality through contains and
        // indexOf. Selected cells take precedence over selectable ones, and any other cell reports
        // status 0.
        TablePoint tablePoint = new TablePoint(row, column, false);
        if (selectPoints.contains(tablePoint)) {
            return  "10,test";
        } else if (canSelectPoints.contains(tablePoint)) {
        	TablePoint canSelectPoint = canSelectPoints.get(canSelectPoints.indexOf(tablePoint));
            return canSelectPoint.getStatus()+","+canSelectPoint.getTextStr();
        }
        return "0,test";
    }


    @Override
    public int getLayoutResource(int row, int column, boolean isHead, boolean isLeft) {
        final int layoutResource;
        if (isHead) {
            layoutResource = R.layout.header_layout;
        } else if (isLeft) {
            if (row == -1) {
                layoutResource = R.layout.null_head_layout;
            } else if (row == getRowCount() -1){
            	layoutResource = R.layout.left_buttom_layout;
            } else {
                layoutResource = R.layout.left_layout;
            }
        } else {
            layoutResource = R.layout.body_layout;
        }
        return layoutResource;
    }

    @Override
    public int getItemViewType(int row, int column) {
        // One view type per layout from getLayoutResource, which matches getViewTypeCount.
        if (row < 0) {
            // Mapping: 0 is a column header, 2 is the top-left corner, 3 is the last left cell, 4
            // is any other left cell, and 1 is a body cell.
            return column < 0 ? 2 : 0;
        } else if (column < 0) {
            return row == getRowCount() - 1 ? 3 : 4;
        }
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 5;
    }
}
