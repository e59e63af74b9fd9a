/*
 * Binds ConditionItem rows to a list. A row layout is inflated only when no recycled view is
 * given, and both texts are reset on every bind, so a reused row never keeps another condition's
 * name or value.
 */
package org.renverio.android.tabelog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import org.renverio.android.tabelog2.R;

/**
 * Row adapter for the condition search: each row shows a condition's name and its current value.
 */
public class ConditionListAdapter extends ArrayAdapter<ConditionItem> {

  private int resourceId;
  private LayoutInflater inflater;

  /**
   * The resource passed here is the whole row layout that getView inflates, so it must contain the
   * condition_name and condition_value views.
   */
  public ConditionListAdapter(Context context, int textViewResourceId,
      List<ConditionItem> objects) {
    super(context, textViewResourceId, objects);
    this.resourceId = textViewResourceId;
    this.inflater = (LayoutInflater)
        context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = convertView;
    if (view == null) {
      view = inflater.inflate(resourceId, null);
    }

    ConditionItem item = getItem(position);
    TextView nameView = (TextView) view.findViewById(R.id.condition_name);
    nameView.setText(item.getName());

    TextView valueView = (TextView) view.findViewById(R.id.condition_value);
    valueView.setText(item.getValue());
    return view;
  }
}
