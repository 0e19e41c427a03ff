/*
 * Shows one customer review of a product. Both the review and the product are read from
 * MainController (customersReview and productReview), not from the intent, and the activity
 * finishes at once if either is null. The layout is filled with a product summary, the reviewer's
 * name and date, a star rating, and the review text, pros and cons, each under its own separator
 * heading. An action-bar button shares a link to the product's rating page through ACTION_SEND.
 */
package com.jalrevel.zap.main;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cellerium.client.zap.R;
import com.jalrevel.model.CustomersReview;
import com.jalrevel.model.Product;
import com.jalrevel.zap.GlobalActivity;
import com.jalrevel.zap.controller.ContentLoader;
import com.jalrevel.zap.controller.MainController;
import com.jalrevel.zap.controller.TextUtils;
import com.jalrevel.zap.controller.ViewUtils;

public class CustomerReviewActivity extends GlobalActivity implements View.OnClickListener {

    /**
     * Kept for share(), which runs on a later click and reads manufactor, model and id from it.
     */
    private Product product;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupView();
    }
    private void setupView() {
        product = MainController.getInstance().productReview;
        CustomersReview customersReview = MainController.getInstance().customersReview;
        // Both values must be set before this activity starts; otherwise it closes without setting
        // a layout.
        if(customersReview != null && product != null)
        {
            setContentView(R.layout.main_customer_review);
            // The title is a fixed prefix followed by the reviewer's Name.
            setTitle("חוות דעת מוצר " + customersReview.Name);
            setupProduct(findViewById(R.id.product_view), product);
            TextView textView = (TextView) findViewById(R.id.textView3);
            TextUtils.setTextBold(textView, customersReview.Name);

            TextView textView2 = (TextView) findViewById(R.id.textView4);
            TextUtils.setTextBold(textView2, TextUtils.reshapeDate2(customersReview.theDate));

            // A zero digit is appended to oRating, so a rating of "4" is passed as "40".
            ViewUtils.setupRange(customersReview.oRating + "0", ViewUtils.getStars((LinearLayout)findViewById(R.id.rate_linearLayout1)));

            // The three sections reuse one separator layout, so each heading is looked up inside
            // its own container (review, advantage, disadvantage) by the shared seperator_text id.
            View v =  findViewById(R.id.review);
            TextView seperatorText =  (TextView) v.findViewById(R.id.seperator_text);
            TextUtils.setTextBold(seperatorText, "חוות דעת גולשים");

            TextView textView3 = (TextView) findViewById(R.id.textView5);
            TextUtils.setText(textView3, customersReview.Rate);

            v =  findViewById(R.id.advantage);
            seperatorText =  (TextView) v.findViewById(R.id.seperator_text);
            TextUtils.setTextBold(seperatorText, "יתרונות");
            TextView textView4 = (TextView) findViewById(R.id.textView6);
            TextUtils.setText(textView4, customersReview.Pros);

            v =  findViewById(R.id.disadvantage);
            seperatorText =  (TextView) v.findViewById(R.id.seperator_text);
            TextUtils.setTextBold(seperatorText, "חסרונות");
            TextView textView5 = (TextView) findViewById(R.id.textView7);
            TextUtils.setText(textView5, customersReview.Cons);

            // Only reached on the success path, so share() can rely on product being non-null.
            setShareButton();
        }
        else{
            finish();
        }
    }

    /**
     * Fills the product summary row: name, shekel price range from min to max, and a picture whose
     * URL is built from item.pic as a .gif on the pics host.
     */
    private void setupProduct(View view,Product item) {

        if(item == null)
        {
            view.setVisibility(View.GONE);
        }
        TextView textView = (TextView) view.findViewById(R.id.textView1);
        TextUtils.setTextBold(textView, item.manufactor + " " + item.model);
        TextView textView1 = (TextView) view.findViewById(R.id.textView2);
        TextUtils.setTextBold(textView1,  " \u20AA " + TextUtils.reshapePrice(item.minprice) + " - " + TextUtils.reshapePrice(item.maxprice));
        ImageView imageView1 = (ImageView) view.findViewById(R.id.imageView1);
        String url  = "http://203.0.113.10/pics/" + item.pic + ".gif";
        ContentLoader.setImage(imageView1, url);
    }
    /**
     * The whole action bar layout becomes the click target, and onClick sends every click to
     * share().
     */
    private void setShareButton() {
        View view = findViewById(R.id.action_bar_layout);
        view.setVisibility(View.VISIBLE);
        ImageView imageView = (ImageView) view.findViewById(R.id.action_bar_imageView1);
        imageView.setImageResource(R.drawable.share_button_icon);
        view.setOnClickListener(this);
    }

    public void onClick(View v) {

        share();

    }

    /**
     * Builds a plain-text share. The subject is manufacturer plus model. The body is the share
     * title, two resource texts and the rating-page link for the product id. Html.fromHtml returns
     * a Spanned, which the concatenation turns into its string.
     */
    private void share() {

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        String subject = product.manufactor + " " + product.model;
        share.putExtra(Intent.EXTRA_SUBJECT, subject);
        String id = product.id;
        String filterText = "http://www.pricecompare.example/ratemodel.aspx?modelid=" + id;
        Resources resource = getResources();

        String text = resource.getString(R.string.share_title) + "\n\n"
                + resource.getString(R.string.share_text_3)
                + resource.getString(R.string.share_text_0)
                + "\n\n"
                + Html.fromHtml(filterText);

        share.putExtra(Intent.EXTRA_TEXT, text);
        // Started without a chooser; if no app handles ACTION_SEND, startActivity throws
        // ActivityNotFoundException.
        startActivity(share);
    }
}
