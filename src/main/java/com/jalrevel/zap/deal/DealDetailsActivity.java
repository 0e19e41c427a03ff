/*
 * Shows one deal that arrives as a string array in the "dealObj" extra. onCreate fills the views
 * and image from fixed array positions, works out a discount percentage from the two prices, and
 * starts a once-per-second countdown that rewrites endTime as hours:minutes:seconds. The buy-now
 * layout opens WebViewActivity on the deal's link. onResume copies the deal title into the window
 * title, and onDestroy cancels the timer.
 */
package com.jalrevel.zap.deal;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cellerium.client.zap.R;
import com.jalrevel.zap.GlobalActivity;
import com.jalrevel.zap.WebViewActivity;
import com.jalrevel.zap.controller.ContentLoader;
import com.jalrevel.zap.controller.TextUtils;

public class DealDetailsActivity extends GlobalActivity
{
	TextView title;
	TextView endTime;
	/**
	 * Kept in a field so onDestroy can stop the ticks that would otherwise keep writing to
	 * endTime.
	 */
	private CountDownTimer countDownTimer = null;

    @Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deal_details);

		Intent intent = getIntent();
		// Positions are fixed: 0 title, 1 details, 2 and 3 the original and shown prices as
		// integer strings, 4 joined count, 5 end time, 6 image, 7 link; the array must hold at
		// least eight entries.
		String[] DealArr = intent.getStringArrayExtra("dealObj");

		title = (TextView) findViewById(R.id.textView1);
		TextView detailsHeader = (TextView) findViewById(R.id.textView2);
		TextView details = (TextView) findViewById(R.id.textView3);
		TextView oldPrice = (TextView) findViewById(R.id.textView4);
		TextView priceText = (TextView) findViewById(R.id.textView5);
		TextView newPrice = (TextView) findViewById(R.id.textView6);
		TextView priceHeader = (TextView) findViewById(R.id.textView7);
		TextView joined = (TextView) findViewById(R.id.textView8);
		TextView joinedHeader = (TextView) findViewById(R.id.textView9);
		endTime = (TextView) findViewById(R.id.textView10);
		TextView endTimeHeader = (TextView) findViewById(R.id.textView11);
		TextView buyNowBtnText = (TextView) findViewById(R.id.textView12);
		TextView discount = (TextView) findViewById(R.id.textView01);
		ImageView dealImg = (ImageView) findViewById(R.id.imageView1);
		title.setMaxLines(4);

		TextUtils.setTextBold(title , DealArr[0]);

		TextUtils.setTextBold(detailsHeader , getResources().getString(R.string.dealDetails));
		TextUtils.setText(details , DealArr[1]);

		TextUtils.setTextBold(oldPrice, getResources().getString(R.string.nis)
						+ DealArr[2]);
		TextUtils.setTextBold(priceText , getResources().getString(R.string.insteadOf));
		TextUtils.setTextBold(newPrice , getResources().getString(R.string.nis)
						+ DealArr[3]);

		TextUtils.setText(priceHeader ,
				TextUtils.reshapeName4(getResources().getString(R.string.discount)));

		TextUtils.setText(joined , DealArr[4]);
		TextUtils.setText(joinedHeader,
				TextUtils.reshapeName4(getResources().getString(R.string.joined)));

		TextUtils.setText(endTimeHeader,
				TextUtils.reshapeName4(getResources().getString(R.string.timeToClose)));

		int originalPrice = Integer.parseInt(DealArr[2]);
		int displayPrice = Integer.parseInt(DealArr[3]);

		// Integer arithmetic: original 200 and shown 150 give 150*100/200 = 75, so 25; DealArr[2]
		// must be nonzero.
		int precentDisc = 100 - (displayPrice * 100) / originalPrice;
		// A shown price above the original gives a negative result, e.g. 250 against 200 yields
		// -25, which is displayed as 25.
		precentDisc = Math.abs(precentDisc);

		TextUtils.setText(discount , precentDisc + getResources().getString(R.string.percent));

		// The result is treated as milliseconds remaining, both for the first display and as the
		// timer length.
		long mSecondsLeft = Helpers.unixTimeEndTime(DealArr[5]);
		int seconds = (int) (mSecondsLeft / 1000) % 60;
		int minutes = (int) ((mSecondsLeft / (60 * 1000)) % 60);
		// Hours are not wrapped at 24: 3723000 ms gives 01:02:03, and 90000000 ms gives 25:00:00.
		int hours = (int) (mSecondsLeft / (60 * 60 * 1000));

		TextUtils.setText(endTime ,
                (String.format("%02d", hours)) + ":" + (String.format("%02d", minutes)) + ":"
				        + (String.format("%02d", seconds)));

		TextUtils.setTextBold(buyNowBtnText, TextUtils.reshapeName4(
				getResources().getString(R.string.buyNow)));

		ContentLoader.setImage(dealImg , DealArr[6]);

		if (countDownTimer != null)
			countDownTimer.cancel();

		// Ticks every 1000 ms until mSecondsLeft runs out, repeating the same hh:mm:ss split as
		// the first display.
		countDownTimer = new CountDownTimer(mSecondsLeft, 1000)
		{
			@Override
			public void onTick(long millisUntilFinished)
			{
				int seconds = (int) (millisUntilFinished / 1000) % 60;
				int minutes = (int) ((millisUntilFinished / (60 * 1000)) % 60);
				int hours = (int) (millisUntilFinished / (60 * 60 * 1000));

				TextUtils.setText(endTime ,
                        (String.format("%02d", hours)) + ":" + (String.format("%02d",
                                minutes)) + ":" + (String.format("%02d", seconds)));
			}

			@Override
			public void onFinish()
			{
				// Set directly because the last onTick can fire with up to a second still left.
				endTime.setText("00:00:00");
			}

		}.start();

		// Captured by the click listener below and passed to WebViewActivity as the "url" extra.
		String urlToSite = DealArr[7];

		LinearLayout buyNowBtn = (LinearLayout) findViewById(R.id.buyNowButton);
		buyNowBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
                Intent intent = new Intent(DealDetailsActivity.this, WebViewActivity.class);
                intent.putExtra("url", urlToSite);
                startActivity(intent);
			}

		});

	}

	@Override
	protected void onResume()
	{
		// title was filled in onCreate, which always runs before onResume, so it is not null here.
		setTitle(title.getText().toString());

		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		if (countDownTimer != null)
			countDownTimer.cancel();

		super.onDestroy();
	}

}
