/* Stand-in for the kankan wheel widget (a UI library): adapter base that inflates an item layout and puts the item text in a TextView. */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter {

	protected final Context context;
	protected final LayoutInflater inflater;
	protected final int itemResourceId;
	protected int itemTextResourceId;

	public AbstractWheelTextAdapter(Context context, int itemResourceId, int itemTextResourceId) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.itemResourceId = itemResourceId;
		this.itemTextResourceId = itemTextResourceId;
	}

	/** Sets the id of the TextView (inside the item layout) that shows the item text. */
	public void setItemTextResource(int textViewResId) {
		this.itemTextResourceId = textViewResId;
	}

	/** The view of item index: convertView (or a new inflated item) with its text set. */
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(itemResourceId, parent, false);
		}
		TextView text = null;
		if (itemTextResourceId != 0) {
			text = (TextView) view.findViewById(itemTextResourceId);
		} else if (view instanceof TextView) {
			text = (TextView) view;
		}
		if (text != null) {
			// Unlike the library, this stub neither turns a null item text into an empty string
			// nor styles the text.
			text.setText(getItemText(index));
		}
		return view;
	}

	/** The number of items. */
	public abstract int getItemsCount();

	/** The text of item index. */
	protected abstract CharSequence getItemText(int index);
}
