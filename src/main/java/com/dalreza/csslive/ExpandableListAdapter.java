/*
 * Adapts a list of header titles, plus a map from each title to its child titles, for an
 * ExpandableListView. Group rows take their icon from icon by group index. Child rows take theirs
 * from one of three submenu icon arrays, chosen by group index. Both kinds of row reuse
 * convertView when one is given.
 */
package com.dalreza.csslive;

import java.util.HashMap;
import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The drawer's menu: one row per header with its icon, and the children of Réservation (group 3),
 * Réseaux sociaux (group 5) and Multimédia (group 6) with their own icons.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {

	private Context _context;
	private List<String> _listDataHeader;
	/**
	 * The map is keyed by header text, so a header with no entry has no children, and two equal
	 * headers share one child list.
	 */
	private HashMap<String, List<String>> _listDataChild;
	private int[] icon, iconSubmenu1, iconSubmenu2, iconSubmenu3;

	public ExpandableListAdapter(Context context, List<String> listDataHeader,
			HashMap<String, List<String>> listChildData, int[] icon,
			int[] iconSubmenu1, int[] iconSubmenu2, int[] iconSubmenu3) {
		this._context = context;
		this._listDataHeader = listDataHeader;
		this._listDataChild = listChildData;
		this.icon = icon;
		this.iconSubmenu1 = iconSubmenu1;
		this.iconSubmenu2 = iconSubmenu2;
		this.iconSubmenu3 = iconSubmenu3;
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		return this._listDataChild.get(this._listDataHeader.get(groupPosition)).get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(_context).inflate(R.layout.drawer_list_item, parent, false);
		}
		// Group 3 uses iconSubmenu1, group 6 uses iconSubmenu2, and every other group uses
		// iconSubmenu3. The chosen array must hold at least as many icons as that group has
		// children.
		int[] iconSubmenu = groupPosition == 3 ? iconSubmenu1 : groupPosition == 6 ? iconSubmenu2 : iconSubmenu3;
		((TextView) convertView.findViewById(R.id.lblListItem)).setText((String) getChild(groupPosition, childPosition));
		((ImageView) convertView.findViewById(R.id.iconItem)).setImageResource(iconSubmenu[childPosition]);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<String> children = this._listDataChild.get(this._listDataHeader.get(groupPosition));
		// A header missing from the map counts as having no children.
		return children == null ? 0 : children.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this._listDataHeader.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this._listDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(_context).inflate(R.layout.drawer_list_group, parent, false);
		}
		((TextView) convertView.findViewById(R.id.lblListHeader)).setText((String) getGroup(groupPosition));
		((ImageView) convertView.findViewById(R.id.iconGroup)).setImageResource(icon[groupPosition]);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they change whenever the lists change.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
