/*
 * Shows PriceCompare entries as main_row_type_8 rows and opens a web page when either image in a
 * row is tapped. setList passes the list on to ListBaseAdapter and keeps a typed reference in
 * mItems for getView. getView binds the price, the rating sum, the star rank and a site logo, and
 * tags both image views with the item's ProductID. The adapter itself is the click listener for
 * those views, and onClick turns the tag into the URL it hands to WebViewActivity.
 */
package com.jalrevel.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cellerium.client.zap.R;
import com.jalrevel.model.PriceCompare;
import com.jalrevel.zap.WebViewActivity;
import com.jalrevel.zap.controller.ContentLoader;
import com.jalrevel.zap.controller.TextUtils;
import com.jalrevel.zap.controller.ViewUtils;

import java.util.ArrayList;

public class PriceCompareAdapter extends ListBaseAdapter implements View.OnClickListener {

    /**
     * Kept as an Activity so onClick can build and start the intent.
     */
    private Activity context;

    private ArrayList<PriceCompare> mItems;

    public PriceCompareAdapter(Activity context) {
        super(context);
        this.context = context;
    }

    @Override
    public void setList(ArrayList<?> list){
        super.setList(list);
        // The cast is unchecked. An element that is not a PriceCompare fails only when getView
        // reads it, and that failure is logged and the row is left unbound.
        mItems = (ArrayList<PriceCompare>) list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d("Zap", "ListAdapter getView :" + position + "," + convertView);
        try {

            ViewHolder viewHolder;

            if(convertView==null) {
                convertView = inflater.inflate(R.layout.main_row_type_8, null);
                viewHolder = new ViewHolder();
                viewHolder.textView1 = (TextView)convertView.findViewById(R.id.textView1);
                viewHolder.textView2 = (TextView)convertView.findViewById(R.id.textView3);
                viewHolder.imageView1 = (ImageView)convertView.findViewById(R.id.imageView1);
                // The listener is attached once per inflated view. The per-item data travels in
                // the tag, which is reset on every bind, so a recycled row opens its current
                // product.
                viewHolder.imageView1.setOnClickListener(this);
                viewHolder.imageView2 = (ImageView)convertView.findViewById(R.id.imageView2);
                viewHolder.imageView2.setOnClickListener(this);

                viewHolder.stars[0] = (ImageView)convertView.findViewById(R.id.s1);
                viewHolder.stars[1] = (ImageView)convertView.findViewById(R.id.s2);
                viewHolder.stars[2] = (ImageView)convertView.findViewById(R.id.s3);
                viewHolder.stars[3] = (ImageView)convertView.findViewById(R.id.s4);
                viewHolder.stars[4] = (ImageView)convertView.findViewById(R.id.s5);

                // These two labels do not depend on the item, so they are set only when the row is
                // inflated.
                TextView textView = (TextView)convertView.findViewById(R.id.textView2);
                TextUtils.setText(textView, "קרא");
                textView = (TextView)convertView.findViewById(R.id.textView4);
                TextUtils.setText(textView, "חוות דעת");

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)convertView.getTag();
            }

            PriceCompare compareItem = mItems.get(position);
            // The price goes through TextUtils.reshapePrice and gets a shekel sign in front.
            TextUtils.setTextBold(viewHolder.textView1, "\u20AA "+TextUtils.reshapePrice(compareItem.price));
            // zapratesum is shown padded with one space on each side.
            TextUtils.setText(viewHolder.textView2, " "+compareItem.zapratesum+" ");

            // Turns totalRank into the state of the five star views.
            ViewUtils.setupViRange(compareItem.totalRank, viewHolder.stars);
            // The logo URL is built from siteid, so siteid 12 loads newssite-12.gif.
            ContentLoader.setImage(viewHolder.imageView2, "http://203.0.113.75/pics/imgs/nsite/newssite-"+compareItem.siteid+".gif");

            // Both images carry the same ProductID, so a tap on either opens the same page.
            viewHolder.imageView1.setTag(compareItem.ProductID);
            viewHolder.imageView2.setTag(compareItem.ProductID);

        } catch (Exception e) {
            // Any failure, including a bad position or cast, is logged and the row is returned
            // partly bound.
            Log.d("Zap", e.toString());
        }

        return convertView;
    }

    private static class ViewHolder {
        private TextView textView1;
        private TextView textView2;
        private ImageView imageView1;
        private ImageView imageView2;
        private ImageView[] stars = new ImageView[5];
    }

    @Override
    public void onClick(View v) {
        // Expects the String tag set in getView and appends it as the pid query value with a fixed
        // ref parameter.
        String pid = (String)v.getTag();
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", "http://www.pricecompare.example/fs.aspx?pid="+pid+"&ref=iphoneapp");
        context.startActivity(intent);
    }

}
