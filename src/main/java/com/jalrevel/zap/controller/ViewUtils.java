/*
 * Draws ratings on a row of five ImageViews, choosing for each a full, half or empty drawable
 * (stars, V-marks or bars), or hiding the row when the rate is zero or below. getStars collects
 * the five views from a layout; setupMarketRange uses it, while the other methods expect a
 * caller-filled array of at least five. Each method reads a different input scale, so the caller
 * must match the method to its data. Errors are caught, some logged and some ignored, and stars
 * updated before a failure keep their new images.
 */
package com.jalrevel.zap.controller;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cellerium.client.zap.R;

  public class ViewUtils {

        /**
         * Integer on a 0–50 scale where star i covers (10i, 10i+10]: up to 5 points into that span
         * gives a half star, more gives a full one, and a positive rate short of it gives an empty
         * one. For 23, stars 0 and 1 are full, star 2 is half (20 < 23 <= 25) and stars 3 and 4
         * are empty. A non-numeric string throws before any view changes.
         */
        public static void setupRange(String rate, ImageView[] s) {
                try {
                        int rateNum = Integer.parseInt(rate);

                        for (int i = 0; i < 5; i++) {
                                s[i].setVisibility(View.VISIBLE);
                                if (rateNum > i * 10 && rateNum <= (i * 10) + 5)
                                        s[i].setImageResource(R.drawable.half_star);
                                else if (rateNum > (i * 10) + 5)
                                        s[i].setImageResource(R.drawable.star);
                                else if (rateNum > 0)
                                        s[i].setImageResource(R.drawable.empty_star);
                                else
                                        s[i].setVisibility(View.INVISIBLE);
                        }

                } catch (Exception e) {
                }
        }

        /**
         * Rounds the rate up to a whole number and multiplies by 5, so each input unit is half a
         * mark, then applies setupRange's thresholds. For 2.5, ceil gives 3 and the value is 15:
         * star 0 full and star 1 half (10 < 15 <= 15). Because of the ceiling, 2.1 draws like 2.5.
         */
        public static void setupViRange(String rate, ImageView[] s) {
                try {
                        float floatRateNum = Float.parseFloat(rate);
                        int x = (int) Math.ceil(floatRateNum);
                        floatRateNum = ((float)x/2)*10;

                        for (int i = 0; i < 5; i++) {
                                s[i].setVisibility(View.VISIBLE);
                                if (floatRateNum > i * 10 && floatRateNum <= (i * 10) + 5)
                                        s[i].setImageResource(R.drawable.rate_v_half);
                                else if (floatRateNum > (i * 10) + 5)
                                        s[i].setImageResource(R.drawable.rate_v_full);
                                else if (floatRateNum > 0)
                                        s[i].setImageResource(R.drawable.rate_v_empty);
                                else
                                        s[i].setVisibility(View.INVISIBLE);
                        }

                } catch (Exception e) {
                        Log.d("PriceApp", e.toString());
                }
        }
        /**
         * Setup the '5' stars according to the received rate
         */
        public static void setupViRange2(String rate, ImageView[] s) {
                try {
                        int rateNum = Integer.parseInt(rate);

                        for (int i = 0; i < 5; i++) {
                                s[i].setVisibility(View.VISIBLE);
                                // Fills the first rateNum marks with no half state: 3 gives three
                                // full and two empty, 5 or more fills all five.
                                if (rateNum > i)
                                        s[i].setImageResource(R.drawable.rate_v_full);
                                else if (rateNum > 0)
                                        s[i].setImageResource(R.drawable.rate_v_empty);
                                else
                                        s[i].setVisibility(View.INVISIBLE);
                        }

                } catch (Exception e) {
                        Log.d("PriceApp", e.toString());
                }
        }
        
		// Maps the rate to half-star steps: each star covers two steps.
		public static void setupViRange3(float received, ImageView[] s) {
			
			// Doubling and subtracting 1 makes star k full from rate k+1 and half from rate k+0.5.
			// For 3.5 the value is 6: stars 0–2 full, star 3 half, star 4 empty. Star 0 has no
			// half test, so a rate between 0.5 and 1 shows five empty marks, and 0.5 or below
			// hides the row.
			received = ((received *2) - 1);
			try{
				if(received > 0){
					for (int i = 0; i < 5; i++) {

						s[i].setVisibility(View.VISIBLE);
						// Resetting every mark to empty first means the checks below only upgrade
						// positions, so images left by an earlier call on the same views do not
						// survive.
						s[i].setImageResource(R.drawable.rate_v_empty);

					}


					if (received >= 1)
						s[0].setImageResource(R.drawable.rate_v_full);
					if (received >= 3)
						s[1].setImageResource(R.drawable.rate_v_full);
					else if (received >= 2)
						s[1].setImageResource(R.drawable.rate_v_half);

					if (received >= 5)
						s[2].setImageResource(R.drawable.rate_v_full);
					else if (received >= 4)
						s[2].setImageResource(R.drawable.rate_v_half);

					if (received >= 7)
						s[3].setImageResource(R.drawable.rate_v_full);
					else if (received >= 6)
						s[3].setImageResource(R.drawable.rate_v_half);

					if (received >= 9)
						s[4].setImageResource(R.drawable.rate_v_full);
					else if (received >= 8)
						s[4].setImageResource(R.drawable.rate_v_half);

				}
				else{
					for (int i = 0; i < 5; i++) {
						s[i].setVisibility(View.INVISIBLE);
					}
				}
			} catch (Exception e) {
			}
		}

        // Maps the rate to half-star steps: each star covers two steps.
        public static void setupViRange4(float received, ImageView[] s) {
			
			// Same mapping as setupViRange3 but drawn with stars; failures such as a short array
			// are swallowed without logging.
			received = ((received *2) - 1);
			try{
			if(received > 0){
				for (int i = 0; i < 5; i++) {

					s[i].setVisibility(View.VISIBLE);
					s[i].setImageResource(R.drawable.empty_star);

				}


				if (received >= 1)
					s[0].setImageResource(R.drawable.star);
				if (received >= 3)
					s[1].setImageResource(R.drawable.star);
				else if (received >= 2)
					s[1].setImageResource(R.drawable.half_star);

				if (received >= 5)
					s[2].setImageResource(R.drawable.star);
				else if (received >= 4)
					s[2].setImageResource(R.drawable.half_star);

				if (received >= 7)
					s[3].setImageResource(R.drawable.star);
				else if (received >= 6)
					s[3].setImageResource(R.drawable.half_star);

				if (received >= 9)
					s[4].setImageResource(R.drawable.star);
				else if (received >= 8)
					s[4].setImageResource(R.drawable.half_star);

			}
			else{
				for (int i = 0; i < 5; i++) {
					s[i].setVisibility(View.INVISIBLE);
				}
			}
			} catch (Exception e) {
			}
	
	}

        /**
         * Counts like setupViRange2 with bar images: the first rateNum bars are full and the rest
         * empty.
         */
        public static void setupBarRange(String rate, ImageView[] s) {
                try {
                        int rateNum = Integer.parseInt(rate);

                        for (int i = 0; i < 5; i++) {
                                s[i].setVisibility(View.VISIBLE);
                                if (rateNum > i)
                                        s[i].setImageResource(R.drawable.rate_bar_full);
                                else if (rateNum > 0)
                                        s[i].setImageResource(R.drawable.rate_bar_empty);
                                else
                                        s[i].setVisibility(View.INVISIBLE);
                        }

                } catch (Exception e) {
                        Log.d("PriceApp", e.toString());
                }

        }
        
        /**
         * Same ceiling-and-times-5 scaling as setupViRange, drawn with stars: 3.2 becomes 4, then
         * 20, giving two full stars and three empty.
         */
        public static void setupReviewRange(String rate, ImageView[] s) {
                try {
                        float floatRateNum = Float.parseFloat(rate);
                        int x = (int) Math.ceil(floatRateNum);
                        floatRateNum = ((float)x/2)*10;

                        for (int i = 0; i < 5; i++) {
                                s[i].setVisibility(View.VISIBLE);
                                if (floatRateNum > i * 10 && floatRateNum <= (i * 10) + 5)
                                        s[i].setImageResource(R.drawable.half_star);
                                else if (floatRateNum > (i * 10) + 5)
                                        s[i].setImageResource(R.drawable.star);
                                else if (floatRateNum > 0)
                                        s[i].setImageResource(R.drawable.empty_star);
                                else
                                        s[i].setVisibility(View.INVISIBLE);
                        }

                } catch (Exception e) {
                        Log.d("PriceApp", e.toString());
                }
        }

        /**
         * Leaves visibility untouched, so a row hidden by an earlier zero rate stays hidden.
         */
        public static void setupEmptyRange(ImageView[] s){
        	try{
				for (int i = 0; i < 5; i++) {
					s[i].setImageResource(R.drawable.empty_star);

				}
        	}
        	catch(Exception e){
        		
        	}
        }
        
        /**
         * Index 0 holds s1 through index 4 holding s5; a missing id leaves null in its slot, which
         * makes the setup methods fail there. A null layout throws here, since nothing is caught.
         */
        public static ImageView[] getStars(LinearLayout list){
        	ImageView[] s = new ImageView[5];
        	s[0]  = (ImageView) list.findViewById(R.id.s1);
        	s[1]  = (ImageView) list.findViewById(R.id.s2);
        	s[2]  = (ImageView) list.findViewById(R.id.s3);
        	s[3]  = (ImageView) list.findViewById(R.id.s4);
        	s[4]  = (ImageView) list.findViewById(R.id.s5);
        	return s;
        }
        
                /**
                 * Should receive '0' till '50', ten points per star.
                 * @param rate
                 * @param view
                 */
                public static void setupMarketRange(String rate, View view) {
                        try {
                                ImageView[] s = getStars((LinearLayout)view.findViewById(R.id.rate_linearLayout1));
                                int rateNum = Integer.parseInt(rate);

                                for (int i = 0; i < 5; i++) {
                                        s[i].setVisibility(View.VISIBLE);
                                        // No half state: any rate past 10i fills star i, so 25
                                        // shows three full stars and two empty.
                                        if (rateNum > i * 10)
                                                s[i].setImageResource(R.drawable.star);
                                        else if (rateNum > 0)
                                                s[i].setImageResource(R.drawable.empty_star);
                                        else
                                                s[i].setVisibility(View.INVISIBLE);
                                }

                        } catch (Exception e) {
                                Log.d("priceapp", e.toString());
                        }
                }
}
