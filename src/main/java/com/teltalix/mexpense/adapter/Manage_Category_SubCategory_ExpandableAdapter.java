/*
 * Groups flat, parallel sub-category lists under their parent names for an expandable list. The
 * constructor makes the grouping once: the groups are the distinct parent names in first-seen
 * order, and each group holds its sub-categories in their input order. Every callback after that
 * reads only the grouped maps and the list of distinct names, so group and child positions index
 * those structures and not the input lists.
 */
package com.teltalix.mexpense.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.teltalix.mexpense.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Manage_Category_SubCategory_ExpandableAdapter extends BaseExpandableListAdapter{
	LayoutInflater inflater;
	ArrayList<String> _sub_cat_id=new ArrayList<String>();
	ArrayList<String> _sub_cat_name=new ArrayList<String>();
	ArrayList<String> _sub_cat_trans=new ArrayList<String>();
	ArrayList<String> _sub_cat_parent_id=new ArrayList<String>();
	ArrayList<String> _sub_cat_parent_name=new ArrayList<String>();

	/**
	 * The index in this list is the group position, and each name is also the key into the maps
	 * below.
	 */
	ArrayList<String> _unique_parent_names=new ArrayList<String>();

	/**
	 * Each map holds one list per parent name, and a child position indexes that list. The five
	 * maps are filled together, so their lists for the same name always have the same length.
	 */
	HashMap<String, ArrayList<String>> _hsub_id =new HashMap<String, ArrayList<String>>();
	HashMap<String, ArrayList<String>> _hsub_name =new HashMap<String, ArrayList<String>>();
	HashMap<String, ArrayList<String>> _hsub_trans =new HashMap<String, ArrayList<String>>();
	HashMap<String, ArrayList<String>> _hparent_id =new HashMap<String, ArrayList<String>>();
	HashMap<String, ArrayList<String>> _hparent_name =new HashMap<String, ArrayList<String>>();

	Context context;
	Typeface medium,light;
	public Manage_Category_SubCategory_ExpandableAdapter(Context context, ArrayList<String> _sub_cat_id, ArrayList<String> _sub_cat_name,ArrayList<String> _sub_cat_parent_id, Typeface medium, ArrayList<String> _sub_cat_parent_name,
			ArrayList<String> _sub_cat_trans,Typeface light)
	{
		this.medium=medium;
		this._sub_cat_id=_sub_cat_id;
		this._sub_cat_name=_sub_cat_name;
		this._sub_cat_parent_id=_sub_cat_parent_id;
		this._sub_cat_parent_name=_sub_cat_parent_name;
		this._sub_cat_trans=_sub_cat_trans;
		this.light=light;
		this.context=context;
		inflater=LayoutInflater.from(context);

		// The maps are rebuilt here so the grouping depends only on the lists passed to this
		// constructor.
		_hsub_id=new HashMap<String, ArrayList<String>>();
		_hsub_name=new HashMap<String, ArrayList<String>>();
		_hsub_trans=new HashMap<String, ArrayList<String>>();
		_hparent_id=new HashMap<String, ArrayList<String>>();
		_hparent_name=new HashMap<String, ArrayList<String>>();
		_unique_parent_names=new ArrayList<String>();
		
		// contains() keeps first-seen order and drops repeats. For example, parent names [Food,
		// Travel, Food] give the groups [Food, Travel].
		for(int i=0;i<_sub_cat_parent_name.size();i++)
		{
			if(!_unique_parent_names.contains(_sub_cat_parent_name.get(i)))
			{
				_unique_parent_names.add(_sub_cat_parent_name.get(i));
			}
		}

		// Group the sub categories under each distinct parent name
		for(int i=0;i<_unique_parent_names.size();i++)
		{
			ArrayList<String> array_sub_id=new ArrayList<String>();
			ArrayList<String> array_sub_name=new ArrayList<String>();
			ArrayList<String> array_sub_trans=new ArrayList<String>();
			ArrayList<String> array_parent_id=new ArrayList<String>();
			ArrayList<String> array_parent_name=new ArrayList<String>();

			// Each distinct name scans every entry again. In the example above, Food collects
			// entries 0 and 2, and Travel collects entry 1.
			for(int j=0;j<_sub_cat_parent_name.size();j++)
			{
				if(_unique_parent_names.get(i).equals(_sub_cat_parent_name.get(j)))
				{
					array_sub_id.add(_sub_cat_id.get(j));
					array_sub_name.add(_sub_cat_name.get(j));
					array_sub_trans.add(_sub_cat_trans.get(j));
					array_parent_id.add(_sub_cat_parent_id.get(j));
					array_parent_name.add(_sub_cat_parent_name.get(j));
				}
			}
			// The key is the parent name and not the parent id, so two parents whose names are
			// equal end up in one group.
			_hsub_id.put(_unique_parent_names.get(i), array_sub_id);
			_hsub_name.put(_unique_parent_names.get(i), array_sub_name);
			_hsub_trans.put(_unique_parent_names.get(i), array_sub_trans);
			_hparent_id.put(_unique_parent_names.get(i), array_parent_id);
			_hparent_name.put(_unique_parent_names.get(i), array_parent_name);
		}

	}
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return _hsub_id.get(_unique_parent_names.get(groupPosition));
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are only positions inside their group, which matches hasStableIds returning
		// false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View v=convertView;
		if(v==null)
		{
			LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v=layoutInflater.inflate(R.layout.manage_category_subcategory_list_items, parent,false);
		}

		TextView subName,trans;

		subName=(TextView) v.findViewById(R.id.textView1);
		trans=(TextView) v.findViewById(R.id.textView2);

		// The group position gives the parent name, and the child position then indexes that
		// name's list. Here the transaction text is shown raw, with no label prefix.
		subName.setText(_hsub_name.get(_unique_parent_names.get(groupPosition)).get(childPosition));
		trans.setText(_hsub_trans.get(_unique_parent_names.get(groupPosition)).get(childPosition));
		return v;
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		// Every group came from at least one entry, so this count is never zero.
		return _hsub_id.get(_unique_parent_names.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return _unique_parent_names.get(groupPosition);
	}

	@Override
	public int getGroupCount() {

		return _unique_parent_names.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View v=convertView;
		if(v==null)
		{
			LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v=layoutInflater.inflate(R.layout.manage_category_subcategory_list_items_group, parent,false);
		}
		TextView parentName;
		// Group rows show only the parent name and use a separate layout from the child rows.
		parentName=(TextView) v.findViewById(R.id.textView3);
		parentName.setText(_unique_parent_names.get(groupPosition));
		return v;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
