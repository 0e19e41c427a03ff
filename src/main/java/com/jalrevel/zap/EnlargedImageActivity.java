package com.jalrevel.zap;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.cellerium.client.zap.R;
import com.jalrevel.model.HotelObject;
import com.jalrevel.model.PackageObject;
import com.jalrevel.model.Product;
import com.jalrevel.model.Review;
import com.jalrevel.zap.controller.ContentLoader;
import com.jalrevel.zap.controller.FileCache;
import com.jalrevel.zap.controller.MainController;
import com.jalrevel.zap.controller.TextUtils;

import java.io.File;
import java.io.FileInputStream;

/**
 * Activity which shows an enlarged image launched from other activities.
 */
public class EnlargedImageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupView();
	}
	
	/**
	 * Picks the image and caption by the "Activity" extra naming the caller; an absent or unknown
	 * name leaves the layout empty. requestWindowFeature must run before setContentView, or the
	 * framework throws.
	 */
	private void setupView() {

		/* show the window with no title */
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		/* setting the xml layout */
		setContentView(R.layout.global_enlarged_image);

		/* taking the extras data */
		Bundle b = getIntent().getExtras();
		String activity = b.getString("Activity");
		/* checking if we really here from other activity */
		if (activity != null) {
			/* get the ui components */
			ImageView imageView = (ImageView) findViewById(R.id.imageView1);
			TextView textView = (TextView) findViewById(R.id.textView1);

			/* checking from which activity we lunch, using a proper setup */
			if (activity.equals("ProductDetailsActivity") && MainController.getInstance().product != null) {
				/* taking the choosen product from the mainControler */
				Product product = MainController.getInstance().product;
				TextUtils.setTextBold(textView, product.manufactor + " "
						+ product.model);
				if (product != null && product.pic != null) {
					
					/*
					 * checking whether the picture is a full image url or a
					 * picture name served by our servlet
					 */
					String url;
					// Links on this image host are used as they are; any other value is treated as
					// a bare picture name and turned into a .gif path on the servlet.
					if (product.pic.contains("http://img.shop-compare.example"))
						url = product.pic;
					else
						url = "http://203.0.113.10/pics/"
								+ product.pic + ".gif";
					// A null file or a failed decode leaves the image view empty, but the caption
					// and prices are still set.
					File f = FileCache.getFile(url);
					if (f != null) {
						Bitmap b2 = decodeFile(f);
						if (b2 != null)
							imageView.setImageBitmap(b2);
					}
				}
				TextView textView1 = (TextView) findViewById(R.id.textView2);
				TextUtils.setTextBold(textView1, " ₪ "
						+ TextUtils.reshapePrice(product.minprice) + " - "
						+ TextUtils.reshapePrice(product.maxprice));
			} else if (activity.equals("ReviewActivity")) {
				/* taking the choosen review from the MainController */
				Review review = MainController.getInstance().review;
				
				if (review != null && review.imgLink != null) {
					File f = FileCache.getFile(review.imgLink);
					if (f != null) {
						Bitmap b2 = decodeFile(f);
						if (b2 != null)
							imageView.setImageBitmap(b2);
					}
					TextUtils.setTextBold(textView, review.titleText.trim());
				}
			} else if (activity.equals("MarketProductDetailsActivity")) {
				// This caller passes the picture link and caption as extras instead of through
				// MainController.
				String url = b.getString("url");
				if (url != null) {
					File f = FileCache.getFile(url);
					if (f != null) {
						Bitmap b2 = decodeFile(f);
						if (b2 != null)
							imageView.setImageBitmap(b2);
					}
					TextUtils.setTextBold(textView, b.getString("name"));
				}
			} else if (activity.equals("TravelPackageDetailsActivity")) {
				/* taking the choosen package from the MainController */
				PackageObject packageObject = MainController.getInstance().choosenPackage;
				
				if (packageObject != null && packageObject.MainImageUrl != null) {
					File f = FileCache.getFile(packageObject.MainImageUrl);
					if (f != null) {
						Bitmap b2 = decodeFile(f);
						if (b2 != null)
							imageView.setImageBitmap(b2);
					}
					TextUtils.setTextBold(textView, "");
				}
				
			} else if (activity.equals("TravelHotelsDetailsActivity")) {
				
				HotelObject hotelObject = MainController.getInstance().choosenHotel;
				
				if (hotelObject != null && hotelObject.imgLarge != null) {
					setTitle(hotelObject.HotelName_Heb);
					// Hotel images are loaded through ContentLoader rather than the file cache and
					// decodeFile.
					ContentLoader.setImage(imageView, hotelObject.imgLarge);
					TextUtils.setTextBold(textView, "");
				}
			}
		}
	}
	
	/*
	 * Decodes image and scales it to reduce memory consumption.
	 * while reading decode it into proper dimmension.
	 */
	private Bitmap decodeFile(File f) {
		Bitmap b = null;
		try {
			/* decode image size */
			BitmapFactory.Options o = new BitmapFactory.Options();
			// The first pass reads only outWidth and outHeight and returns no bitmap. If it fails,
			// those stay below 2, the loop exits at once and the image is decoded at full size.
			o.inJustDecodeBounds = true;

			try {
				FileInputStream in = new FileInputStream(f);
				BitmapFactory.decodeStream(in, null, o);
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("MyApp", e.toString());
			}
			/* halve the size while both sides stay at least REQUIRED_SIZE */
			int REQUIRED_SIZE = 200;
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;
			// Example: 1000x700 halves to 500x350 with scale 2; the next halving would give 175 <
			// 200, so it stops at scale 2.
			while (true) {
				if (width_tmp / 2 < REQUIRED_SIZE
						|| height_tmp / 2 < REQUIRED_SIZE)
					break;
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			/* decode with inSampleSize */
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			// The scale is always a power of two. The file is opened again because the first pass
			// has consumed its stream.
			o2.inSampleSize = scale;
			FileInputStream in = new FileInputStream(f);
			b = BitmapFactory.decodeStream(in, null, o2);
			in.close();

		} catch (Exception e) {
		}
		// Null when the second decode throws or cannot decode; such errors are swallowed.
		return b;
	}
}
