/*
 * Shows one travel agency: a header with its logo, name, description and star rating, a block of
 * phone, fax and website rows, and a list of customer reviews below them. onCreate builds the list
 * with the header hidden, then starts two independent background requests, one for the agency
 * details and one for its reviews, which may complete in either order. onSuccess routes each
 * result by its request id. Tapping a review passes the loaded agency and that review to
 * TravelCustomerReviewActivity through the MainController singleton, and the call button dials the
 * agency phone.
 */
package com.jalrevel.zap.travel;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cellerium.client.zap.R;
import com.jalrevel.adapter.ListBaseAdapter;
import com.jalrevel.adapter.TravelAgencyReviewsAdapter;
import com.jalrevel.model.AgencyDetails;
import com.jalrevel.model.AgencyReview;
import com.jalrevel.model.Request;
import com.jalrevel.parsing.dom.AgencyDetailsParser;
import com.jalrevel.parsing.dom.AgencyReviewsParser;
import com.jalrevel.zap.GlobalActivity;
import com.jalrevel.zap.controller.ContentLoader;
import com.jalrevel.zap.controller.GetContentAsyncTask;
import com.jalrevel.zap.controller.MainController;
import com.jalrevel.zap.controller.TextUtils;
import com.jalrevel.zap.controller.ViewUtils;

import java.util.ArrayList;

public class TravelAgencyDetailsActivity extends GlobalActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView                mList;
    private ListBaseAdapter         mAdapter;

    /**
     * Set only when the details request (id 1) succeeds and null until then; callAgency checks for
     * null, and TravelCustomerReviewActivity closes itself if a review is opened before this is
     * loaded.
     */
    private AgencyDetails           agencyDetails;
    /**
     * Added to the list before any data exists and kept GONE until setupHeaderView fills it, so no
     * empty header shows while loading.
     */
    private View                    mainHeaderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must exist before getContent, because the asynchronous results write into
        // mAdapter and mainHeaderView.
        setupView();
        getContent();
    }

    private void setupView() {
        setContentView(R.layout.travel_agency_details_layout);
        mList = (ListView) findViewById(R.id.listView1);
        mList.setDivider(null);
        mainHeaderView = inflater.inflate(R.layout.travel_agency_detail_header, null);
        mainHeaderView.setVisibility(View.GONE);
        // The header is added before setAdapter, which older Android versions require.
        mList.addHeaderView(mainHeaderView);
        mAdapter = new TravelAgencyReviewsAdapter(this);
        mList.setAdapter(mAdapter);
        // The header takes position 0, so onItemClick looks items up through parent.getAdapter(),
        // the header-aware wrapper, rather than through mAdapter directly.
        mList.setOnItemClickListener(this);
    }

    /**
     * Reads agencyDetails throughout, so it may run only after the id 1 result has been stored;
     * making the header visible is its last step.
     */
    private void setupHeaderView(View v) {
        setTitle(agencyDetails.Name_Heb);
        v.setOnClickListener(null);
        v.setOnTouchListener(null);
        v.findViewById(R.id.button_call_layout).setOnClickListener(this);

        ImageView imageView = (ImageView) v.findViewById(R.id.imageView1);
        ContentLoader.setImage(imageView, agencyDetails.Logo1);

        TextView nameTextView = (TextView) v.findViewById(R.id.textView1);
        TextUtils.setTextBold(nameTextView, agencyDetails.Name_Heb);

        TextView aboutTextView = (TextView) v.findViewById(R.id.textView2);
        TextUtils.setText(aboutTextView, agencyDetails.About);

        TextView rankTextView = (TextView) v.findViewById(R.id.textView3);
        TextUtils.setTextBold(rankTextView, getString(R.string.agent_rank));

        TextView callTextView = (TextView) v.findViewById(R.id.textView9);
        TextUtils.setTextBold(callTextView, getString(R.string.call_agent));

        TextView separatorTextView = (TextView) v.findViewById(R.id.seperator_text);
        TextUtils.setTextBold(separatorTextView, getString(R.string.recommendations));

        ViewUtils.setupViRange3(agencyDetails.AgencyRate, ViewUtils.getStars((LinearLayout) v.findViewById(R.id.rate_linearLayout1)));
        mainHeaderView.setVisibility(View.VISIBLE);
    }

    /**
     * Each row view reuses textView1 for the label and textView2 for the value, so every lookup is
     * scoped to its row rather than to the whole activity.
     */
    private void setupAgencyDetails(AgencyDetails agency) {

        findViewById(R.id.shop_details_layout);

        View row = findViewById(R.id.shop_phone);
        TextView phoneLabelTextView = (TextView) row.findViewById(R.id.textView1);
        TextUtils.setText(phoneLabelTextView, getString(R.string.telephone));
        TextView phoneTextView = (TextView) row.findViewById(R.id.textView2);
        TextUtils.setText(phoneTextView, agency.Phone);
        row = findViewById(R.id.shop_fax);
        TextView faxLabelTextView = (TextView) row.findViewById(R.id.textView1);
        TextUtils.setText(faxLabelTextView, getString(R.string.fax));
        TextView faxTextView = (TextView) row.findViewById(R.id.textView2);
        TextUtils.setText(faxTextView, agency.Fax);
        row = findViewById(R.id.shop_address);
        TextView websiteLabelTextView = (TextView) row.findViewById(R.id.textView1);
        TextUtils.setText(websiteLabelTextView, getString(R.string.website));
        TextView websiteTextView = (TextView) row.findViewById(R.id.textView2);
        TextUtils.setText(websiteTextView, agency.Website);

        // The website value is shown in the shop_address row above, and these two rows are hidden.
        findViewById(R.id.shop_email).setVisibility(View.GONE);
        findViewById(R.id.shop_website).setVisibility(View.GONE);
    }

    /**
     * Both requests read the same agencyID extra, URL-encoded so that characters such as spaces or
     * ampersands keep the query string intact, and each runs as its own task so neither waits for
     * the other.
     */
    private void getContent() {
        Request request = new Request();
        request.parser = new AgencyDetailsParser();
        request.url = "http://travel.example/Travel/WebService/TravelService.asmx/GetAgencyById?agencyID="
                + Uri.encode(getIntent().getStringExtra("agencyID"));
        request.printResult = false;
        // onSuccess uses ids 1 and 2 to tell the two responses apart.
        request.id = 1;
        new GetContentAsyncTask(this).execute(request);

        Request reviewRequest = new Request();
        reviewRequest.parser = new AgencyReviewsParser();
        reviewRequest.url = "http://travel.example/Travel/WebService/TravelService.asmx/GetAgencyReviewByAgencyID?agencyID="
                + Uri.encode(getIntent().getStringExtra("agencyID"));
        reviewRequest.id = 2;

        new GetContentAsyncTask(this).execute(reviewRequest);
    }

    @Override
    public void onSuccess(Request request, Object result) {
        // A null result is ignored, which leaves the header hidden for details or the list empty
        // for reviews.
        if (result != null) {
            if (request.id == 1) {
                agencyDetails = (AgencyDetails) result;
                setupAgencyDetails(agencyDetails);
                setupHeaderView(mainHeaderView);
                mAdapter.notifyDataSetChanged();
            } else if (request.id == 2) {
                ArrayList<?> list = (ArrayList<?>) result;
                // An empty review list leaves the adapter untouched.
                if (list.size() > 0) {
                    mAdapter.setList(list);
                    mAdapter.notifyDataSetChanged();
                }
            }

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_call_layout:
                callAgency();
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast assumes each row below the header holds an AgencyReview.
        AgencyReview review = (AgencyReview) parent.getAdapter().getItem(position);
        // Both values pass through the MainController singleton instead of intent extras;
        // TravelCustomerReviewActivity reads them in its setupView and finishes if either is null.
        MainController.getInstance().agencyDetails = agencyDetails;
        MainController.getInstance().agencyReview = review;
        Intent intent = new Intent(this, TravelCustomerReviewActivity.class);
        startActivity(intent);
    }

    private void callAgency() {
        // Does nothing while details are still loading or when the phone number is missing or
        // empty.
        if (agencyDetails != null && agencyDetails.Phone != null && agencyDetails.Phone.length() > 0) {
            // ACTION_CALL places the call directly instead of opening the dialer.
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + agencyDetails.Phone));
            startActivity(intent);
        }
    }
}
