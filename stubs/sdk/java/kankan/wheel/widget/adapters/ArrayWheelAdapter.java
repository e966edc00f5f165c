/*
 * Stand-in for the kankan wheel widget's array adapter: the items a WheelView shows, as text.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> {

    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items.length;
    }

    public CharSequence getItemText(int index) {
        // A bad index throws here; the library returns null.
        T item = items[index];
        return item != null ? item.toString() : "";
    }
}
