/*
 * Binds a list of Agency records to list rows, each showing a price, a five-star rating, the
 * agency logo and a review count. getView reads the list stored by setList, so setList must be
 * called before rows are drawn. Each newly inflated row caches its widgets in a ViewHolder set as
 * the view's tag, so recycled rows skip the lookups. Both row images send taps to this adapter's
 * onClick, which casts the activity to GlobalActivity to show a one-button dialog.
 */
package com.jalrevel.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cellerium.client.zap.R;
import com.jalrevel.model.Agency;
import com.jalrevel.zap.GlobalActivity;
import com.jalrevel.zap.controller.ContentLoader;
import com.jalrevel.zap.controller.TextUtils;
import com.jalrevel.zap.controller.ViewUtils;

import java.util.ArrayList;

public class TravelFlightDetailsAdapter extends ListBaseAdapter implements View.OnClickListener{
	/**
	 * Kept for string lookups in getView and for the GlobalActivity cast in onClick.
	 */
	private Activity context;
	private ArrayList<Agency> mItems;

	public TravelFlightDetailsAdapter(Activity context) {
		super(context);
	this.context=context;
	}

	public void setList(ArrayList<?> list) {
		super.setList(list);
		// The cast is unchecked, so a list holding other element types fails only when getView
		// reads an item, and the outer catch then returns the row unbound.
		mItems = (ArrayList<Agency>) list;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;
		try {
			if (convertView == null) {
				// Inflated with a null parent, so the row is not attached here; the list attaches
				// it.
				convertView = inflater.inflate(R.layout.main_row_type_8, null);
				holder = new ViewHolder();
				try {
				holder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
				// The holder's textView2 is the layout's textView3, which carries the review
				// count; the layout's own textView2 and textView4 are fixed labels filled once
				// below.
				holder.textView2 = (TextView) convertView.findViewById(R.id.textView3);
				holder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
				// The plane icon and both click listeners are set only on creation and carry over
				// when the row is recycled.
				holder.imageView1.setImageResource(R.drawable.plane_button);
				holder.imageView1.setOnClickListener(this);
				holder.imageView2 = (ImageView) convertView.findViewById(R.id.imageView2);
				holder.imageView2.setOnClickListener(this);
				holder.stars[0] = (ImageView) convertView.findViewById(R.id.s1);
				holder.stars[1] = (ImageView) convertView.findViewById(R.id.s2);
				holder.stars[2] = (ImageView) convertView.findViewById(R.id.s3);
				holder.stars[3] = (ImageView) convertView.findViewById(R.id.s4);
				holder.stars[4] = (ImageView) convertView.findViewById(R.id.s5);
				
				TextUtils.setText((TextView) convertView.findViewById(R.id.textView2),context.getString(R.string.read));
				TextUtils.setText((TextView) convertView.findViewById(R.id.textView4),context.getString(R.string.recommendations));
				convertView.setTag(holder);
				} catch (Exception e) {
				// If any lookup fails, the row is returned untagged and without item data.
				return convertView;
				}
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Agency object = mItems.get(position);
			TextUtils.setTextBold(holder.textView1, TextUtils.reshapePrice(object.price));
			
			ViewUtils.setupViRange3(object.agencyRate, holder.stars);
			
			// Cleared first so a recycled row does not keep the previous agency's logo while the
			// new one is set.
			holder.imageView2.setImageResource(android.R.color.transparent);
			ContentLoader.setImage(holder.imageView2, object.agencyLogo);
			// The count is padded with a space on each side, e.g. 12 becomes " 12 ".
			TextUtils.setText(holder.textView2, " "+object.agencyNumofReviews + " ");
			
			// hide the review labels when the agency has no reviews
			if (object.agencyNumofReviews == 0) {
				// The VISIBLE branch is needed because a recycled row keeps the visibility the
				// previous item left; a row last used for a 0-review agency would otherwise stay
				// hidden.
				convertView.findViewById(R.id.textView2).setVisibility(View.INVISIBLE);
				convertView.findViewById(R.id.textView4).setVisibility(View.INVISIBLE);
				holder.textView2.setVisibility(View.INVISIBLE);
			} else {
				convertView.findViewById(R.id.textView2).setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.textView4).setVisibility(View.VISIBLE);
				holder.textView2.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
		}
		// After any exception, the row is returned as it stands.
		return convertView;

	}

	
	private static class ViewHolder {
		private TextView textView1, textView2;
		private ImageView[] stars = new ImageView[5];
		private ImageView imageView1,imageView2;
	}

	/**
	 * Every tap, on either image of any row, shows the same invite_from_app message with an OK
	 * button; the tapped view is not examined.
	 */
	@Override
	public void onClick(View v) {
		((GlobalActivity)context).alertDialogOneButton(context.getString(R.string.invite_from_app), null, context.getString(R.string.ok));
	}

}
