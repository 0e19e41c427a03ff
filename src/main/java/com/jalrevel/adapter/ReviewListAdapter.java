/*
 * Shows Review items as main_row_type_17 rows with a bold title, a bold score and an image.
 * setList passes the list on to ListBaseAdapter and keeps a typed reference in mItems. getView
 * reuses rows through a ViewHolder tag and swallows every failure without logging.
 */
package com.jalrevel.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cellerium.client.zap.R;
import com.jalrevel.model.Review;
import com.jalrevel.zap.controller.ContentLoader;
import com.jalrevel.zap.controller.TextUtils;

import java.util.ArrayList;

public class ReviewListAdapter extends ListBaseAdapter {

    private ArrayList<Review> mItems;

    public ReviewListAdapter(Activity context) {
        super(context);
    }

    @Override
    public void setList(ArrayList<?> list){
        super.setList(list);
        // The cast is unchecked. A wrong element type only fails inside getView, where it is
        // silently caught.
        mItems = (ArrayList<Review>) list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d("Zap", "ListAdapter getView :" + position + "," + convertView);
        try {
            ViewHolder viewHolder;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.main_row_type_17, null);
                viewHolder = new ViewHolder();
                // If setup fails, the row goes back with no tag. When that row is recycled later,
                // getTag yields null and binding fails inside the outer catch.
                try {
                    viewHolder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
                    viewHolder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
                    viewHolder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
                    convertView.setTag(viewHolder);
                } catch (Exception e) {
                    return convertView;
                }
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }


            // An out-of-range position or a null mItems throws here, and the empty catch below
            // hides it.
            Review review = mItems.get(position);

            TextUtils.setTextBold(viewHolder.textView1, review.titleText);
            // scoreRate is shown as text in the second view, bold like the title.
            TextUtils.setTextBold(viewHolder.textView2, review.scoreRate);
            ContentLoader.setImage(viewHolder.imageView1, review.imgLink);

        } catch (Exception e) {
        }

        // Returned even after a failure, so a recycled row can still show the previous review.
        return convertView;
    }

    private static class ViewHolder {
        private TextView textView1;
        private TextView textView2;
        private ImageView imageView1;
    }

}
