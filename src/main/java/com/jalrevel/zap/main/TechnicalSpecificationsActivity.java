/*
 * Shows a product's technical specifications, with a header built from the MainController product:
 * name, price range, rating and image. It then requests the grouped parameter list by model id.
 * onSuccess adds a bold separator for each category, followed by a rounded box holding one row for
 * each parameter.
 */
package com.jalrevel.zap.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cellerium.client.zap.R;
import com.jalrevel.model.Product;
import com.jalrevel.model.Request;
import com.jalrevel.model.TechnicalSpecificationsItem;
import com.jalrevel.parsing.dom.TechnicalSpecificationsParser;
import com.jalrevel.zap.GlobalActivity;
import com.jalrevel.zap.controller.ContentLoader;
import com.jalrevel.zap.controller.GetContentAsyncTask;
import com.jalrevel.zap.controller.MainController;
import com.jalrevel.zap.controller.TextUtils;
import com.jalrevel.zap.controller.ViewUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * This Activity shows the product technical specs details
 */
public class TechnicalSpecificationsActivity extends GlobalActivity {

	private Product product;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		product = MainController.getInstance().product;
		// Everything below reads product fields, so with no product the activity closes instead.
		if(product == null)
			finish();
		else
		{
			setupView();
			getContent();
		}
	}

	private void setupView()
	{		
		setContentView(R.layout.main_technical_specifications);
		setTitle("מפרט טכני");
		View v = findViewById(R.id.product_view);
		TextView textView = (TextView)v.findViewById(R.id.textView1);
		TextUtils.setTextBold(textView, product.manufactor+" "+product.model);

		TextView textView1 = (TextView)v.findViewById(R.id.textView2);
		TextUtils.setTextBold(textView1, " ₪ " + TextUtils.reshapePrice(product.minprice) + " - " +
				TextUtils.reshapePrice(product.maxprice));

		ViewUtils.setupRange(product.rate, ViewUtils.getStars((LinearLayout)v.findViewById(R.id.rate_linearLayout1)));
		ImageView imageView = (ImageView)v.findViewById(R.id.imageView2);
		// A pic that already contains the image host is used as a full URL; otherwise it is
		// treated as a name and wrapped into a path on the picture server. A null pic leaves the
		// image unset.
		if(product.pic != null){
			if(product.pic.contains("http://img.pricesite.example"))
				ContentLoader.setImage(imageView, product.pic);
			else
				ContentLoader.setImage(imageView, "http://203.0.113.10/pics/"+product.pic+".gif");
		}
	}

	private void getContent()
	{
		// The request carries no id, so onSuccess treats any non-null result as the specification
		// list.
		Request request = new Request(new TechnicalSpecificationsParser());
		request.url = "http://xml.pricesite.example/xmls/general/cellular/getmodelfullparamdetails.aspx?modelid=" + product.id;
		new GetContentAsyncTask(this).execute(request);
	}

	@Override
	public void onSuccess(Request request, Object result)
	{
		if (result != null)
		{
			ArrayList<TechnicalSpecificationsItem> mItems = (ArrayList<TechnicalSpecificationsItem>)result;
			LayoutInflater inflater = getLayoutInflater();
			LinearLayout layout = (LinearLayout)findViewById(R.id.technical_specification_layout);
			int margin1 = 15;
			// One params object is shared by every category box, with 15-pixel margins on all
			// sides (raw pixels, not density-scaled).
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.topMargin = margin1;
			params.bottomMargin = margin1;
			params.leftMargin = margin1;
			params.rightMargin = margin1;
			
			for(TechnicalSpecificationsItem technicalSpecificationsItem : mItems)
			{
				View v = inflater.inflate(R.layout.global_seperator_row, null);
				TextUtils.setTextBold((TextView)v.findViewById(R.id.seperator_text), technicalSpecificationsItem.CatName);
				layout.addView(v);
				LinearLayout innerLayout = new LinearLayout(this);
				innerLayout.setLayoutParams(params);
				innerLayout.setOrientation(LinearLayout.VERTICAL);
				innerLayout.setBackgroundResource(R.drawable.rounded_shape);
				int padding = 10;
				int extraPadding = 0;
				// Vertical padding of 10 pixels and none horizontally, so rows span the box's full
				// width.
				innerLayout.setPadding(extraPadding, padding, extraPadding, padding);

				// Rows appear in the parameter map's iteration order.
				Iterator<Map.Entry<String, String>> it = technicalSpecificationsItem.Params.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<String, String> pairs = it.next();
					v = inflater.inflate(R.layout.main_row_type_16, null);
					TextView textView = (TextView)v.findViewById(R.id.textView2);
					// The parameter name goes into textView2 and its value into textView1.
					TextUtils.setText(textView, pairs.getKey());
					TextView textView1 = (TextView)v.findViewById(R.id.textView1);
					TextUtils.setText(textView1, pairs.getValue());
					innerLayout.addView(v);
				}
				layout.addView(innerLayout, params);
			}
		}
	}
}
