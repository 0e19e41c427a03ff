/*
 * Shows two products from MainController side by side. The header is filled at once from compare1
 * and compare2, and the list below is filled from the network. Loading is chained: compare1's
 * details are fetched as request 1, and only after that succeeds is compare2 fetched as request 2,
 * through the same parser instance with its fisrtProduct flag cleared first. Only request 2's
 * result goes to the adapter. So if compare2 is missing the list stays empty, and if compare1 is
 * missing nothing is fetched at all.
 */
package com.jalrevel.zap.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cellerium.client.zap.R;
import com.jalrevel.adapter.CompareProductsAdapter;
import com.jalrevel.adapter.ListBaseAdapter;
import com.jalrevel.model.Product;
import com.jalrevel.model.Request;
import com.jalrevel.parsing.dom.BaseParser;
import com.jalrevel.parsing.dom.CompareProductsParser;
import com.jalrevel.zap.controller.ContentLoader;
import com.jalrevel.zap.controller.GetContentAsyncTask;
import com.jalrevel.zap.controller.MainController;
import com.jalrevel.zap.controller.NetworkLoadingListener;
import com.jalrevel.zap.controller.TextUtils;

import java.util.ArrayList;

public class CompareProductsActivity extends Activity {

    /**
     * Created in setupView; onSuccess later replaces its list, so setupView must run before any
     * request can finish.
     */
    private ListBaseAdapter mAdapter;
    /**
     * One parser instance serves both requests; its fisrtProduct flag is switched off before the
     * second request starts.
     */
    private BaseParser parser = new CompareProductsParser();
    /**
     * Receives the results of both requests; request.id, set in getProductDetails, says which
     * product finished.
     */
    private NetworkLoadingListener listener = new NetworkLoadingListener() {
        public void onSuccess(Request request, Object result) {
            // The result of request 1 is not shown; its success only triggers the second load.
            if (request.id == 1)
            {
                // First product loaded; now load the second one
                Product p = MainController.getInstance().compare2;
                if(p != null)
                {
                    ((CompareProductsParser)parser).fisrtProduct = false;
                    // The flag must be cleared before the request starts, because the second task
                    // parses with this same object.
                    getProductDetails( "http://xmlservices.pricecompare.example/xmls/general/modelscreen/getmodelinfo.aspx?modelid=" + p.id, 2);
                }
            }
            else{
                // The raw cast requires the parser's result to be an ArrayList; any other type
                // throws ClassCastException here.
                mAdapter.setList((ArrayList)result);
                mAdapter.notifyDataSetChanged();
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupView creates mAdapter, which onSuccess needs, so it must run before getContent
        // starts any request.
        setupView();
        getContent();
    }

    private void setupView() {
        // requestWindowFeature has to come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main_compare_products);
        ListView  mList = (ListView) findViewById(R.id.listView1);
        mList.setDivider(null);
        mAdapter = new CompareProductsAdapter(getLayoutInflater());
        View v = getLayoutInflater().inflate(R.layout.main_header_type_3, null);
        setupHeader(v);
        // The header is added before setAdapter, which older ListView versions require.
        mList.addHeaderView(v);
        mList.setAdapter(mAdapter);
    }

    private void setupHeader(View v) {

        // The slots are crossed: compare_item2 shows compare1 and hides its separator, while
        // compare_item1 shows compare2.
        View vi = v.findViewById(R.id.compare_item2);
        setupView(vi, MainController.getInstance().compare1);
        vi.findViewById(R.id.compare_seperator_view).setVisibility(View.GONE);

        vi = v.findViewById(R.id.compare_item1);
        setupView(vi, MainController.getInstance().compare2);

    }

    private void setupView(View view, Product item) {

        // A null product leaves the slot's views as the layout defines them.
        if(item != null)
        {
            TextView textView = (TextView) view.findViewById(R.id.textView1);
            TextUtils.setTextBold(textView, item.manufactor + " " + item.model);
            TextView textView1 = (TextView) view.findViewById(R.id.textView2);
            TextUtils.setTextBold(textView1,  " \u20AA " + TextUtils.reshapePrice(item.minprice) + " - " + TextUtils.reshapePrice(item.maxprice));
            ImageView imageView1 = (ImageView) view.findViewById(R.id.imageView1);
            String url  = "http://203.0.113.10/pics/" + item.pic + ".gif";
            ContentLoader.setImage(imageView1, url);

            ImageView[] array = {
                    (ImageView) view.findViewById(R.id.s1),
                    (ImageView) view.findViewById(R.id.s2),
                    (ImageView) view.findViewById(R.id.s3),
                    (ImageView) view.findViewById(R.id.s4),
                    (ImageView) view.findViewById(R.id.s5)};

            setupRange(item.rate,array );

        }
    }

    /**
     * Fills five stars from a rating on a tens scale. For star i with base i*10, a value strictly
     * between base and base+5 gives a half star and stops the loop. A value above base+5 gives a
     * full star, and anything else hides the star. Example: "32" gives stars 1 to 3 full (32 > 5,
     * 15, 25), star 4 half (30 < 32 < 35), and star 5 untouched. A rate that is not a decimal
     * integer makes parseInt throw NumberFormatException.
     */
    private void setupRange(String rate, ImageView[] array) {
        int rateNum = Integer.parseInt(rate);
        for (int i = 0; i < 5; i++) {
            ImageView img = array[i];
            if(rateNum > (i * 10) && rateNum < ((i * 10) + 5))
            {
                img.setVisibility(View.VISIBLE);
                img.setImageResource(R.drawable.half_star);
                // After the break, the remaining stars keep whatever visibility the layout gave
                // them.
                break;
            }
            else if((rateNum > (i * 10) + 5))
            {
                img.setVisibility(View.VISIBLE);
                img.setImageResource(R.drawable.star);
            }
            else{
                img.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void getContent() {
        Product p = MainController.getInstance().compare1;
        // With no first product nothing is requested, so compare2 is never loaded either.
        if(p != null)
        {
            getProductDetails( "http://xmlservices.pricecompare.example/xmls/general/modelscreen/getmodelinfo.aspx?modelid=" + p.id, 1);
        }
    }

    /**
     * Each call starts its own GetContentAsyncTask with this activity as context, and every task
     * shares the same listener and parser.
     */
    private void getProductDetails(String url, int id) {
        Request request = new Request();
        request.url = url;
        request.parser = parser;
        request.id = id;
        GetContentAsyncTask task = new GetContentAsyncTask(this);
        task.setOnSuccessListener(listener);
        task.execute(request);
    }
}
