/*
 * Stand-in for the kankan wheel widget's listener of current-item changes.
 */
package kankan.wheel.widget;

public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
