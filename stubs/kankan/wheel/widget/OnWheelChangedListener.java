/* Stand-in for the kankan wheel widget (a UI library): told when the wheel's current item changes. */
package kankan.wheel.widget;

public interface OnWheelChangedListener {

	public void onChanged(WheelView wheel, int oldValue, int newValue);
}
