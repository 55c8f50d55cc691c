package com.solralio.infra.payware;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralio.infra.wizards.gts.models.RecurringOrderDetails;
import com.solralio.infra.wizards.wizards.M;

import java.util.ArrayList;

/**
 * Shows recurring orders in the transactions list layout; the list passed in is held by reference,
 * not copied.
 */
public class RecurringOrdersListAdapter extends ArrayAdapter<RecurringOrderDetails> {

	private ArrayList<RecurringOrderDetails> itemList;
	private Context context;

	/**
	 * Constructor
	 * 
	 * @param items
	 *            The items to display in a List.
	 * @param context
	 *            The application context.
	 */
	public RecurringOrdersListAdapter(ArrayList<RecurringOrderDetails> items, Context context) {
		// The base adapter gets the same list, so both see changes made by the caller.
		super(context, android.R.layout.simple_list_item_1, items);
		itemList = items;
		this.context = context;
	}

	/**
	 * Returns the amount of items in the Adapter
	 * 
	 * @return int Amount of items.
	 */
	@Override
	public int getCount() {
		// A null list counts as empty.
		return itemList != null ? itemList.size() : 0;
	}

	/**
	 * Returns an item from the Adapter, if it exists.
	 * 
	 * @param position
	 *            The position of the item in the List
	 * @return Item The item to return.
	 */
	@Override
	public RecurringOrderDetails getItem(int position) {
		return itemList != null ? itemList.get(position) : null;
	}

	/**
	 * Returns the item's id, derived from its hash code.
	 * 
	 * @param position
	 *            The position of the item in the List
	 * @return The hash code of the item, or 0 if there are no items.
	 */
	@Override
	public long getItemId(int position) {
		// The id handed to click listeners is the item's hashCode, so equal hashes give equal ids.
		return itemList != null ? itemList.get(position).hashCode() : 0;
	}

	/**
	 * Renders the UI which displays the item.
	 * 
	 * @param position
	 *            The position of the item within the adapter's data set.
	 * @param convertView
	 *            The old view to redisplay.
	 * @param parent
	 *            The parent that this view will eventually be attached to
	 * @return A view showing the data.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		String currency;

		// Check if an existing view is being reused, otherwise inflate the
		// view
		if (v == null) {
			// Same value as Context.LAYOUT_INFLATER_SERVICE.
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// parent supplies the layout params; attachToRoot is false because the ListView
			// attaches the row itself.
			v = vi.inflate(R.layout.transactions_list_entry, parent, false);
		}

		// Set properties
		RecurringOrderDetails recurringOrderDetails = itemList.get(position);
		// A null entry leaves a recycled row showing its earlier contents.
		if (recurringOrderDetails != null) {
			currency = M.parseCurrencySymbol(context,
					recurringOrderDetails.currency);
			((TextView) v.findViewById(R.id.amount))
			.setText(recurringOrderDetails.amount);
			((TextView) v.findViewById(R.id.currency)).setText(currency);
			((TextView) v.findViewById(R.id.date)).setText(recurringOrderDetails.created);
			((ImageView) v.findViewById(R.id.hasAttachment)).setVisibility(View.INVISIBLE);
			((TextView) v.findViewById(R.id.reference)).setText("**** ".concat(recurringOrderDetails.ccLast4));
			((TextView) v.findViewById(R.id.reference)).append(" ".concat(recurringOrderDetails.ccType));
		}

		// Return the view to be drawn to the UI.
		return v;
	}


	/**
	 * Get the current items.
	 * 
	 * @return ArrayList<RecurringOrderDetails> The items in the List.
	 */
	public ArrayList<RecurringOrderDetails> getItemList() {
		return itemList;
	}


	/**
	 * Set the items of the List.
	 * 
	 * @param itemList
	 *            The items to be associated with the List.
	 */
	public void setItemList(ArrayList<RecurringOrderDetails> itemList) {
		// Does not call notifyDataSetChanged; the caller must do so for the list to redraw.
		this.itemList = itemList;
	}

	/**
	 * Add more items to the List.
	 * 
	 * @param items
	 *            the items to add to the List.
	 */
	public void addItems(ArrayList<RecurringOrderDetails> items) {
		// Adds to the list shared with the caller and redraws at once.
		itemList.addAll(items);
		notifyDataSetChanged();
	}
}
