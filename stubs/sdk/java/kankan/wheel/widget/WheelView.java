/*
 * Stand-in for the kankan wheel widget's WheelView (a small working replacement): it shows its
 * adapter's items in visibleItems rows around the current item, which sits in a highlighted middle
 * row; tapping another row makes that item current. Its changed listeners are told whenever the
 * current item changes.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class WheelView extends View {

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bandPaint = new Paint();
    private ArrayWheelAdapter<?> adapter;
    private int visibleItems = 5;
    private int currentItem;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        bandPaint.setColor(Color.rgb(0xDD, 0xEE, 0xFF));
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Makes index (kept within the adapter's items) the current item; no-op without items. */
    public void setCurrentItem(int index) {
        int count = adapter != null ? adapter.getItemsCount() : 0;
        if (count == 0) {
            return;
        }
        // Out-of-range indexes are clamped to the first or last item here, whereas the kankan
        // wheel library leaves the current item unchanged for such an index when the wheel is not
        // cyclic.
        index = Math.max(0, Math.min(index, count - 1));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
                listener.onChanged(this, old, index);
            }
            invalidate();
        }
    }

    private int rowHeight() {
        return (int) (textPaint.getTextSize() * 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        for (int i = 0; adapter != null && i < adapter.getItemsCount(); i++) {
            width = Math.max(width, (int) textPaint.measureText(adapter.getItemText(i).toString()));
        }
        width += rowHeight() + getPaddingLeft() + getPaddingRight();
        int height = visibleItems * rowHeight() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /** Offset of the row at y from the middle row (negative: above). */
    private int rowOffset(float y) {
        float middleTop = (getHeight() - rowHeight()) / 2f;
        return (int) Math.floor((y - middleTop) / rowHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int row = rowHeight();
        float middleTop = (getHeight() - row) / 2f;
        canvas.drawRect(0, middleTop, getWidth(), middleTop + row, bandPaint);
        if (adapter == null) {
            return;
        }
        int half = visibleItems / 2 + 1;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baseline = (row - fm.ascent - fm.descent) / 2f;
        for (int offset = -half; offset <= half; offset++) {
            int index = currentItem + offset;
            if (index < 0 || index >= adapter.getItemsCount()) {
                continue;
            }
            textPaint.setColor(offset == 0 ? Color.BLACK : Color.GRAY);
            canvas.drawText(adapter.getItemText(index).toString(), getWidth() / 2f,
                    middleTop + offset * row + baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // Only a tap is handled: on release, the tapped row's offset from the middle row moves the
        // current item, so a tap two rows below the band selects currentItem + 2. Unlike the
        // library's wheel, dragging or flinging does not scroll it.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            setCurrentItem(currentItem + rowOffset(event.getY()));
        }
        return true;
    }
}
