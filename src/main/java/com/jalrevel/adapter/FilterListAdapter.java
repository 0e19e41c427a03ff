/*
 * Shows filter options as single-line rows and marks the chosen ones. The list passed to the
 * constructor or to setList is kept as is. getView writes each FilterItem.Item's Name in bold. A
 * selected item gets blue text and a visible check image; any other item gets black text and a
 * hidden image.
 */
package com.jalrevel.adapter;

import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cellerium.client.zap.R;
import com.jalrevel.model.FilterItem;
import com.jalrevel.zap.controller.TextUtils;

import java.util.ArrayList;

public class FilterListAdapter extends ListBaseAdapter {
    public ArrayList<FilterItem.Item> mItems;

    public FilterListAdapter(LayoutInflater inflater, ArrayList<?> items) {
        super(inflater, items);
        // A null list leaves mItems null, which getCount reports as zero rows.
        if (items != null)
            mItems = (ArrayList<FilterItem.Item>) items;
    }

    @Override
    public void setList(ArrayList<?> list) {
        mItems = (ArrayList<FilterItem.Item>) list;
    }

    @Override
    public int getCount() {
        return (mItems != null) ? mItems.size() : 0;
    }

    @Override
    public Object getItem(int arg0) {
        return (mItems != null) ? mItems.get(arg0) : null;
    }

    private static class ViewHolder {

        private TextView textView1;
        private ImageView imageView;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d("Zap", "ListAdapter getView :" + position + "," + convertView);

        ViewHolder holder;
        try {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.main_row_type_11, null);

                holder = new ViewHolder();
                holder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
                holder.imageView = (ImageView) convertView.findViewById(R.id.imageView1);
                convertView.setTag(holder);
            } else {
                // Recycled rows reuse the holder stored as their tag at inflation.
                holder = (ViewHolder) convertView.getTag();
            }

            FilterItem.Item item = mItems.get(position);
            TextUtils.setTextBold(holder.textView1, item.Name);

            // Both branches set the colour and the visibility, so a recycled row never keeps the
            // look of the option it showed before.
            if (item.isSelected == true) {
                holder.textView1.setTextColor(Color.parseColor("#3d91d1"));

                holder.imageView.setVisibility(ImageView.VISIBLE);
            } else {
                holder.textView1.setTextColor(Color.parseColor("#000000"));
                // INVISIBLE rather than GONE keeps the image's space in the layout when an option
                // is not selected.
                holder.imageView.setVisibility(ImageView.INVISIBLE);
            }
        } catch (Exception ex) {


            // Any failure while filling the row is logged, and the row is returned filled as far
            // as it got.
            Log.d("Zap", ex.toString());
        }
        return convertView;
    }

}
