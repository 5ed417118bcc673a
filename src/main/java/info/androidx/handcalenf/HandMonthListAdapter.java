/*
 * Feeds an expandable list from two parallel lists: groupData.get(i) is a date, and
 * childData.get(i) holds that date's entries. Both lists must therefore have the same length and
 * order. Rows use the platform's simple list layouts and reuse convertView when it is given.
 */
package info.androidx.handcalenf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import info.androidx.handcalenf.db.Hand;
import info.androidx.handcalenf.util.RecodeDateTime;
import info.androidx.handcalenf.util.UtilString;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Groups are hiduke dates ("yyyy-MM-dd"), shown in the app's date format. Each group's children
 * are that date's Hand entries, shown by their content (tag) text.
 */
public class HandMonthListAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	private ArrayList<String> groupData;
	private ArrayList<ArrayList<Hand>> childData;
	/**
	 * One Calendar is reused for the date conversion in every getGroupView call instead of making
	 * a new one per row.
	 */
	private Calendar mTmpcal = Calendar.getInstance();

	public HandMonthListAdapter(Context context, ArrayList<String> groupData,
			ArrayList<ArrayList<Hand>> childData) {
		this.groupData = groupData;
		this.childData = childData;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getGroupCount() {
		return groupData.size();
	}

	public int getChildrenCount(int groupPosition) {
		return childData.get(groupPosition).size();
	}

	public Object getGroup(int groupPosition) {
		return groupData.get(groupPosition);
	}

	/**
	 * Returns the Hand; callers read its rowid.
	 */
	public Object getChild(int groupPosition, int childPosition) {
		return childData.get(groupPosition).get(childPosition);
	}

	/**
	 * Ids are only positions and hasStableIds is false, so the list does not keep selection or
	 * expansion tied to an entry when the data changes.
	 */
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * A child id is unique only inside its group: the first child of every group has id 0.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public boolean hasStableIds() {
		return false;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
		}
		TextView textView = (TextView) view.findViewById(android.R.id.text1);
		// Turns the stored day string into a Calendar, then into milliseconds, and shows it in
		// RecodeDateTime's medium date format.
		textView.setText(RecodeDateTime.toStaticStringNotime(
				UtilString.toCalendar(groupData.get(groupPosition), mTmpcal).getTimeInMillis()));
		return view;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		Hand hand = childData.get(groupPosition).get(childPosition);
		TextView textView = (TextView) view.findViewById(android.R.id.text1);
		textView.setText(hand.getContent());
		return view;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
