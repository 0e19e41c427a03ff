/*
 * Shows one customer review of a travel agency: the agency name and logo, the reviewer's name, the
 * date and star score, the review text under a buying-experience heading, and the travel
 * destination. It reads no intent extras; the review and the agency come from MainController
 * fields that TravelAgencyDetailsActivity sets just before it starts this activity.
 */
package com.jalrevel.zap.travel;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cellerium.client.zap.R;
import com.jalrevel.model.AgencyDetails;
import com.jalrevel.model.AgencyReview;
import com.jalrevel.zap.GlobalActivity;
import com.jalrevel.zap.controller.ContentLoader;
import com.jalrevel.zap.controller.MainController;
import com.jalrevel.zap.controller.TextUtils;
import com.jalrevel.zap.controller.ViewUtils;

public class TravelCustomerReviewActivity extends GlobalActivity {

    /**
     * Both are copied from MainController once, in setupView, and are not refreshed afterwards.
     */
    private AgencyReview  review;
    private AgencyDetails agencyDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupView();
    }

    private void setupView() {
        review = MainController.getInstance().agencyReview;
        agencyDetails = MainController.getInstance().agencyDetails;

        // Both objects are needed to fill the screen; if either is missing, the activity closes at
        // once without setting a content view.
        if (review != null && agencyDetails != null) {

            setContentView(R.layout.main_customer_review);

            setTitle(agencyDetails.Name_Heb);

            TextView nameTextView = (TextView) findViewById(R.id.textView2);
            TextUtils.setTextBold(nameTextView, agencyDetails.Name_Heb);
            TextView userNameTextView = (TextView) findViewById(R.id.textView3);
            TextUtils.setTextBold(userNameTextView, review.userName);
            TextView dateTextView = (TextView) findViewById(R.id.textView4);
            TextUtils.setTextBold(dateTextView, review.insertDate);

            ImageView imageView = (ImageView) findViewById(R.id.imageView1);
            ContentLoader.setImage(imageView, agencyDetails.Logo1);

            ViewUtils.setupViRange3(review.userScore, ViewUtils.getStars((LinearLayout) findViewById(R.id.rate_linearLayout1)));

            // Buying experience
            View reviewView = findViewById(R.id.review);
            // Each section heading comes from an included layout that has its own seperator_text
            // view, so the lookup is scoped to that section's root to reach the right one.
            TextView experienceTextView = (TextView) reviewView.findViewById(R.id.seperator_text);
            TextUtils.setTextBold(experienceTextView, getString(R.string.buying_experience));
            TextView havayaTextView = (TextView) findViewById(R.id.textView5);
            TextUtils.setText(havayaTextView, review.havaya);

            // Advantages
            findViewById(R.id.advantage).setVisibility(View.GONE);

            // The advantages section and these two views are hidden, which leaves experience and
            // destination as the only text sections.
            findViewById(R.id.vRelativLayout).setVisibility(View.GONE);
            findViewById(R.id.imageView3).setVisibility(View.GONE);

            // Destination
            View destinationView = findViewById(R.id.disadvantage);
            // The layout's disadvantage section is relabeled here and reused to show the
            // destination.
            TextView destinationTitleTextView = (TextView) destinationView.findViewById(R.id.seperator_text);
            TextUtils.setTextBold(destinationTitleTextView, getString(R.string.travel_destination));
            TextView destinationTextView = (TextView) findViewById(R.id.textView7);
            TextUtils.setText(destinationTextView, review.destination);
        } else {
            finish();
        }
    }
}
