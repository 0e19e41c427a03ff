/*
 * Lists deal categories or deal areas, chosen by the "BtnType" extra (1 or 2), and opens
 * DealResultListViewActivity filtered by the tapped row. onCreate attaches the matching adapter
 * and parser to one Request and runs it on GetContentAsyncTask. onSuccess later stores the parsed
 * list in items and hands it to that adapter. The click listener reads items and btnType, so rows
 * are clickable only after onSuccess has filled the list.
 */
package com.jalrevel.zap.deal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cellerium.client.zap.R;
import com.jalrevel.adapter.DealAreasAdapter;
import com.jalrevel.adapter.DealCategoriesAdapter;
import com.jalrevel.model.DealArea;
import com.jalrevel.model.DealCategory;
import com.jalrevel.model.Request;
import com.jalrevel.parsing.dom.DealAreasDOMParser;
import com.jalrevel.parsing.dom.DealCategoriesDOMParser;
import com.jalrevel.zap.GlobalActivity;
import com.jalrevel.zap.controller.GetContentAsyncTask;

import java.util.ArrayList;

public class DealListViewActivity extends GlobalActivity
{

	ListView listView;
	DealCategoriesAdapter adapterCategory;
	DealAreasAdapter adapterArea;
	int btnType;
	/**
	 * Holds the same list the adapter shows, so a click position indexes the same element.
	 */
	private ArrayList<?> items;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deal_list_view);

		listView = (ListView) findViewById(R.id.listView1);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int position, long arg3)
			{
				Intent intent = new Intent(DealListViewActivity.this, DealResultListViewActivity.class);

				DealCategory dc = new DealCategory();
				DealArea da = new DealArea();
				String count;
				if (btnType == 1)
				{
					dc = (DealCategory) items.get(position);
					// The dimension not chosen is sent as -1, while site and priceRange are always
					// -1 and orderBy 0.
					da.AreaID = "-1";
					count = dc.Count;
				}
				else
				{
					da = (DealArea) items.get(position);
					dc.CategoryID = "-1";
					count = da.Count;
				}

				intent.putExtra("orderBy", 0);
				// CategoryID and AreaID are strings and must parse as integers, or parseInt
				// throws.
				intent.putExtra("category", Integer.parseInt(dc.CategoryID));
				intent.putExtra("site", -1);
				intent.putExtra("area", Integer.parseInt(da.AreaID));
				intent.putExtra("priceRange", -1);
				intent.putExtra("count", count);

				startActivity(intent);
			}
		});

		Intent intent = getIntent();
		btnType = intent.getIntExtra("BtnType", 0);

		Request request = new Request();
		// Always asks for page 1 with page size 10, as set in the query string.
		request.url = "http://deals-service.example/xmls/webservice/DealsService.asmx/GetDealsServiceData"
				+ "?filters=string&pageNumber=1&pageSize=10";

		// Any other BtnType leaves both adapters and the parser unset.
		switch (btnType)
		{
		case 1:// show categories
			adapterCategory = new DealCategoriesAdapter(this);
			listView.setAdapter(adapterCategory);
			request.parser = new DealCategoriesDOMParser();
			break;
		case 2:// show areas
			adapterArea = new DealAreasAdapter(this);
			listView.setAdapter(adapterArea);
			request.parser = new DealAreasDOMParser();
			break;
		}

		new GetContentAsyncTask(this).execute(request);

	}

	@Override
	protected void onResume()
	{
		// Any value but 1, including the default 0, shows the by-area title.
		if (btnType == 1)
			setTitle(getResources().getString(R.string.allCategories));
		else
			setTitle(getResources().getString(R.string.byArea));

		super.onResume();
	}

	@Override
	public void onSuccess(Request request, Object result)
	{
		// A null result leaves items and the adapter unchanged.
		if (result != null)
		{
			items = (ArrayList<?>) result;

			// The casts are unchecked and rely on the parser chosen in onCreate for the same
			// btnType.
			switch (btnType)
			{
			case 1:// show categories
				adapterCategory.setList((ArrayList<DealCategory>) result);
				adapterCategory.notifyDataSetChanged();
				break;
			case 2:// show areas
				adapterArea.setList((ArrayList<DealArea>) result);
				adapterArea.notifyDataSetChanged();
				break;
			}
		}

	}
}
