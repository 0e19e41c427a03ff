/*
 * Feeds a list of deals to a ListView and keeps a live countdown on the rows that are on screen.
 * setList supplies the Deal list and addItems appends to it. getView fills each row with the
 * discount percentage, title, prices and order amount, and loads the ribbon and image only when
 * not flinging. A self-reposting Runnable on mHandler calls refreshList once a second, which
 * rewrites only the countdown TextView of the visible rows from each deal's endTime. The countdown
 * path assumes the Context passed in is a DealResultListViewActivity whose mList shows this
 * adapter.
 */
package com.jalrevel.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cellerium.client.zap.R;
import com.jalrevel.model.Deal;
import com.jalrevel.zap.controller.ContentLoader;
import com.jalrevel.zap.controller.TextUtils;
import com.jalrevel.zap.deal.DealResultListViewActivity;
import com.jalrevel.zap.deal.Helpers;

import java.util.ArrayList;

public class DealResultAdapter extends ListBaseAdapter {

    private ArrayList<Deal> mItems;
    /**
     * Set through setFlingState; while true, getView fills only the text fields and skips the
     * ribbon background and the image load.
     */
    private boolean flingFlag = false;
    private Context context;

    public DealResultAdapter(LayoutInflater inflater, Context context) {
        // No list is given to the base class, so getCount and getItem return 0 and null until
        // setList is called.
        super(inflater, null);
        this.context = context;
        // A Handler built with no arguments is bound to the looper of the thread that constructs
        // the adapter, and mRunnable runs on that thread.
        mHandler = new Handler();
    }

    @Override
    public void setList(ArrayList<?> items) {
        // Keeps the caller's list object itself, not a copy, so later changes the caller makes to
        // it show up here.
        mItems = (ArrayList<Deal>) items;
    }


    public void addItems(ArrayList<?> items) {
        // Appends into the list given to setList, so setList must have been called first, and the
        // caller's own list grows too.
        mItems.addAll((ArrayList<Deal>) items);
    }

    @Override
    public void setFlingState(boolean state) {
        flingFlag = state;
    }

    @Override
    public int getCount() {
        return (mItems != null) ? mItems.size() : 0;
    }

    @Override
    public Object getItem(int arg0) {
        return (mItems != null) ? mItems.get(arg0) : null;
    }

    public Handler mHandler;
    // Refreshes the countdowns every second
    public final Runnable mRunnable = new Runnable() {

        public void run() {
            refreshList();
            // Reposting from inside run keeps the tick going every 1000 ms until mRunnable is
            // removed from mHandler with removeCallbacks; it has to be posted once from outside to
            // start.
            mHandler.postDelayed(this, 1000);
        }
    };

    public void refreshList() {
        try {

            // Reads the ListView straight from the activity; the cast ties this adapter to
            // DealResultListViewActivity.
            ListView list = ((DealResultListViewActivity) (this.context)).mList;
            String time;
            int first = list.getFirstVisiblePosition();
            int last = list.getLastVisiblePosition();

            // Only visible positions are touched, without notifyDataSetChanged, so the rest of
            // each row stays as it is. With positions 5 to 8 on screen, position 5 maps to child 0
            // and position 8 to child 3.
            for (int n = first; n <= last; n++) {

                // updateTimeOnDeal also stores the text in the Deal, so the value lasts until the
                // next tick.
                time = updateTimeOnDeal(n);

                ((TextView) list.getChildAt(n - first).findViewById(R.id.textView6))
                        .setText(time);
            }

        } catch (Exception ex) {

        }
    }

    /**
     * The end-time value is read as milliseconds. For example, 3,725,000 ms gives 01:02:05. Hours
     * count on past a day, so 90,000,000 ms (25 h) shows 25:00:00. The text is also cached in
     * item.timeToShow.
     */
    private String updateTimeOnDeal(int pos) {
        Deal item = mItems.get(pos);

        String timeLeft = item.endTime;

        long unixTimeTimeLeft = Helpers.unixTimeEndTime(timeLeft);
        int sec = (int) (unixTimeTimeLeft / 1000) % 60;
        int min = (int) (unixTimeTimeLeft / (60 * 1000) % 60);
        int hour = (int) (unixTimeTimeLeft / (60 * 60 * 1000));
        item.timeToShow = String.format("%02d", hour) + ":" + String.format("%02d", min) + ":"
                + String.format("%02d", sec);

        return item.timeToShow;
    }

    /**
     * Holds the row's child views, looked up once when the row is inflated, so a recycled row
     * skips findViewById.
     */
    private static class ViewHolder {

        private TextView textView1;
        private TextView textView2;
        private TextView textView3;
        private TextView textView4;
        private TextView textView5;
        private TextView textView6;
        private TextView textView7;
        private LinearLayout linearLayout3;
        private ImageView imageView2;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        try {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.deal_row_type_3, null);

                holder = new ViewHolder();

                holder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
                holder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
                holder.textView3 = (TextView) convertView.findViewById(R.id.textView3);
                holder.textView4 = (TextView) convertView.findViewById(R.id.textView4);
                holder.textView5 = (TextView) convertView.findViewById(R.id.textView5);
                holder.textView6 = (TextView) convertView.findViewById(R.id.textView6);
                holder.textView7 = (TextView) convertView.findViewById(R.id.textView7);
                holder.linearLayout3 = (LinearLayout) convertView.findViewById(R.id.linearLayout3);
                holder.imageView2 = (ImageView) convertView.findViewById(R.id.imageView2);

                convertView.setTag(holder);
            } else {
                // A recycled row carries the holder that was set as its tag when it was inflated.
                holder = (ViewHolder) convertView.getTag();
            }

            Deal item = mItems.get(position);

            // Discount percent with integer division: a price of 75 against a regular 100 gives
            // 7500/100 = 75, then 100 - 75 = 25; 66 against 99 gives 6600/99 = 66, so 34. Prices
            // that are not whole numbers, or a regular price of 0, throw, and the catch below logs
            // the exception and returns the row as it stood.
            int dis =
                    Math.abs(100 - (Integer.parseInt(item.priceAfterDiscount) * 100)
                            / Integer.parseInt(item.regPrice));
            TextUtils.setTextBold(holder.textView1, dis + this.context.getResources().getString(R.string.percent));
            holder.textView2.setMaxLines(1);
            TextUtils.setText(holder.textView2, item.dealTitle);
            TextUtils.setTextBold(holder.textView3, this.context.getResources().getString(R.string.nis) + item.priceAfterDiscount);
            TextUtils.setTextBold(holder.textView4, this.context.getResources().getString(R.string.insteadOf));
            TextUtils.setTextBold(holder.textView5, this.context.getResources().getString(R.string.nis) + item.regPrice);
            // textView6, the countdown, is not written in getView; refreshList fills it on each
            // tick.
            TextUtils.setText(holder.textView7, item.orderAmount);
            if (!flingFlag) {
                holder.linearLayout3.setBackgroundResource(R.drawable.ribbon_blue);

                ContentLoader.setImage(holder.imageView2, item.imageURL);
            }

        } catch (Exception ex) {
            Log.d("DealResult", ex.toString());
        }
        return convertView;
    }

}
