/*
 * Runs the hotel search form inside a supplied layout by wiring click handlers to its views and
 * mirroring search state kept on the MainController singleton: destination, dates and the room
 * list. The constructor looks up every view, then resets the shared room list to a single default
 * room and draws it. refreshView re-reads destination and dates from the controller and redraws
 * the labels and room rows. The compare-prices tap validates the input, fills the POST parameters,
 * stores a Request on the controller and starts the results activity.
 */
package com.jalrevel.zap.travel;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cellerium.client.zap.R;
import com.jalrevel.model.Destination;
import com.jalrevel.model.HotelRoom;
import com.jalrevel.model.Request;
import com.jalrevel.zap.GlobalActivity;
import com.jalrevel.zap.controller.MainController;
import com.jalrevel.zap.controller.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class HotelsViewController implements OnClickListener 
{

	private Button hotelsComperePricesButton;
	private Button plusRoomsButton;
	private Button minusRoomsButton;
	private TextView numberTextView;
	private ImageView dropArrowImageView;
	private LinearLayout numberOfRoomsLinearLayout;
	/**
	 * Display format with a two-digit day, month and year separated by slashes; the server
	 * parameters use a separate yyyy-MM-dd formatter.
	 */
	private final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yy");
	/**
	 * Stays null until checkInput succeeds, and is reset to null on every compare-prices tap.
	 */
	private HashMap<String, String> params = null;

	private RelativeLayout datesRelativeLayout;
	private TextView hotelDatesTextView;
	/**
	 * Copied from MainController in refreshView; checkInput tests these copies for null.
	 */
	Date toDate;
	Date fromDate;
	private String toDateStr;
	private String fromDateStr;
	Destination destination;
	
	private View destinationRelativeLayout;
	private TextView hotelsDestinationTextView;
	

	/**
	 * Holds the same list object as MainController, so rooms added or removed here are seen by
	 * other screens that use that list, and their edits show up here.
	 */
	private ArrayList<HotelRoom> hotelRoomsArray = MainController.getInstance().hotelRoomsArray;


	View hotelsView;
	GlobalActivity context;


	public HotelsViewController(Activity context, View mainView) 
	{	
		// The cast requires the activity to be a GlobalActivity, otherwise a ClassCastException is
		// thrown.
		this.context = (GlobalActivity) context;
		this.hotelsView = mainView;

		// Views must be looked up first, because updateRoomsLayout uses the rooms layout, the
		// count label and the arrow image.
		getReferenceForHotels();

		setDefalutNumberOfRooms();
	}

	
	
	private void setDefalutNumberOfRooms() 
	{	
		// Clearing drops rooms left in the shared list from earlier use, so every new controller
		// starts with exactly one room.
		hotelRoomsArray.clear();
		
		HotelRoom room = new HotelRoom();
		hotelRoomsArray.add(room);
		
		updateRoomsLayout();
	}

	public void getReferenceForHotels()
	{

		destinationRelativeLayout = (RelativeLayout) hotelsView.findViewById(R.id.hotelsDestinationRelativeLayout);
		destinationRelativeLayout.setOnClickListener(this);

		hotelsDestinationTextView = (TextView) hotelsView.findViewById(R.id.hotelsDestinationTextView);
		
		// Date - hotels date screen
		datesRelativeLayout = (RelativeLayout) hotelsView.findViewById(R.id.hotelDateRelativeLayout);
		datesRelativeLayout.setOnClickListener(this);
		hotelDatesTextView = (TextView) hotelsView.findViewById(R.id.hotelDatesTextView);

		//hotelsComperePricesButton
		hotelsComperePricesButton = (Button) hotelsView.findViewById(R.id.hotelsComperePricesButton);
		hotelsComperePricesButton.setOnClickListener(this);

		// plus rooms
		plusRoomsButton = (Button) hotelsView.findViewById(R.id.plusButton);
		plusRoomsButton.setOnClickListener(this);

		// minus rooms
		minusRoomsButton = (Button) hotelsView.findViewById(R.id.minusButton);
		minusRoomsButton.setOnClickListener(this);

		// number Text View
		numberTextView = (TextView) hotelsView.findViewById(R.id.numberTextView);

		// layout for rooms
		numberOfRoomsLinearLayout = (LinearLayout) hotelsView.findViewById(R.id.numberOfRoomsLinearLayout);
		
		// drop menu
		dropArrowImageView = (ImageView) hotelsView.findViewById(R.id.dropArrowImageView);
		
	}

	public void refreshView()
	{
		// Clears the shared one-direction flag each time this view refreshes.
		MainController.getInstance().isOneDirectionOn = false;
		
		destination = MainController.getInstance().hotelsDestination;
		toDate = MainController.getInstance().toDate;
		fromDate = MainController.getInstance().fromDate;
		

		if(destination != null)
			TextUtils.setTextWithEllipsize(hotelsDestinationTextView, destination.cityNameHe.length()>0 ? destination.cityNameHe : destination.countryNameHe);
		else
			TextUtils.setText(hotelsDestinationTextView, "");

		if(toDate != null && fromDate != null)
		{
			try {
				toDateStr = dateFormatter.format(MainController.getInstance().toDate);
				fromDateStr = dateFormatter.format(MainController.getInstance().fromDate);

				// Shows toDate, the "until" word, then fromDate; if formatting throws, the stack
				// trace is printed and the label keeps its old text.
				TextUtils.setText(hotelDatesTextView, toDateStr + " " + context.getString(R.string.until) + " " + fromDateStr);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
			TextUtils.setText(hotelDatesTextView, "");

		// Rebuilding here makes room counts edited on other screens appear when the view
		// refreshes.
		updateRoomsLayout();
	}



	private void updateRoomsLayout()
	{
		// Rows are rebuilt from scratch on each call, so row order always matches list order.
		numberOfRoomsLinearLayout.removeAllViews();
		
		for (int i=0;i<hotelRoomsArray.size();i++)
		{
			HotelRoom room = hotelRoomsArray.get(i);
			
			View cell = context.inflater.inflate(R.layout.travel_hotels_room_cell_layout , null);
			
			TextView roomTextView = (TextView) cell.findViewById(R.id.TextView02);
			// Labels are numbered from one, so index 0 shows the room word followed by "1".
			roomTextView.setText(context.getString(R.string.room) + " " + (i+1));
			
			TextView hotelNumberOfPeopleTextView = (TextView) cell.findViewById(R.id.hotelNumberOfPeopleTextView);
			
			String adults;
			// One adult uses the singular word plus the word for one; otherwise the number comes
			// first, for example 3 adults gives "3 " plus the plural word.
			if(room.adultsNumber == 1)
				adults = context.getString(R.string.travel_adult_only) + " " + context.getString(R.string.one);
			else
				adults = room.adultsNumber + " " + context.getString(R.string.travel_adults_only);
			
			
			String childrens = "";
			// Children are counted from childrensArray; zero children appends nothing, and 2
			// children appends ", 2 " plus the plural word.
			if(room.childrensArray.size() > 0)
			{
				if(room.childrensArray.size() == 1)
					childrens = ", " + context.getString(R.string.travel_child_only) + " " + context.getString(R.string.one);
				else
					childrens = ", " + room.childrensArray.size() + " " + context.getString(R.string.travel_childs_only);
			}
			
			TextUtils.setText(hotelNumberOfPeopleTextView, adults + childrens);
			
			cell.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{  
					// The tag is the zero-based row index as a string, set further down before the
					// row is added, and is passed to the passenger screen through the controller.
					MainController.getInstance().hotelRoomNumber  = (String) v.getTag();

					context.startActivity(new Intent(context, TravelHotelsNumberOfPassengersActivity.class));
				}
			});
		
			cell.setTag("" + i);
			numberOfRoomsLinearLayout.addView(cell);
		}
		
	
		numberTextView.setText("" + hotelRoomsArray.size());
		

		// Keeps the drop arrow drawn above the newly added rows.
		dropArrowImageView.bringToFront();
		
	}
	
	
	
	
	@Override
	public void onClick(View v) 
	{
		// Dispatches by comparing the clicked view with each view that registered this listener.
		if(v.equals(destinationRelativeLayout))
		{
			Intent intent = new Intent(context,FlightsDestinationSearchActivity.class);
			intent.putExtra("hotels", true);
			intent.putExtra("callingButton", FlightsDestinationSearchActivity.kFromDestinationHotelsDestinationClicked);
			context.startActivity(intent);
		}
		else if(v.equals(datesRelativeLayout))
		{
			Intent intent = new Intent(context,TravelDatesCalanderActivity.class);
			intent.putExtra("hotelsDates", true);
			context.startActivity(intent);
		}
		else if(v.equals(minusRoomsButton))
		{
			// At least one room is always kept, so tapping minus with one room does nothing.
			if(hotelRoomsArray.size() > 1)
			{
				hotelRoomsArray.remove(hotelRoomsArray.size()-1);
				
				updateRoomsLayout();
			}
		}
		else if(v.equals(plusRoomsButton))
		{
			// Caps the list at five rooms; a tap at five is ignored.
			if(hotelRoomsArray.size() < 5)
			{
				HotelRoom room = new HotelRoom();
				hotelRoomsArray.add(room);
				
				updateRoomsLayout();
			}
		}
		else if(v.equals(hotelsComperePricesButton))
		{
			// Clearing first means a failed validation leaves no params from an earlier tap.
			params = null;
			
			
			if(checkInput())
			{
				String url = "http://travel.example/Travel/WebService/Travel.asmx/Search_GetHotelsResults";
				// checkInput has already ensured destination is not null, so this city-or-country
				// choice cannot fail on a missing destination.
				String destinationStr = destination.cityNameHe.length()>0 ? destination.cityNameHe : destination.countryNameHe;
				
				
				SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yy");
				
				
				String toDatestr=null;
			    String fromDatestr=null;
			    
			    try 
				{
					if(MainController.getInstance().toDate != null)
						 fromDatestr = dateFormatter.format(MainController.getInstance().toDate);
					else
						 fromDatestr = "";
					
					if(MainController.getInstance().toDate != null)
					     toDatestr = dateFormatter.format(MainController.getInstance().fromDate);
					else
					     toDatestr = "";
				} 
				catch (Exception e) {}

                
				
				// The summary joins the destination and the two date strings, and is stored on the
				// request as infoStr.
				String str = destinationStr + ", " + fromDatestr + " " + context.getString(R.string.until) + " " + toDatestr;
				
				
				// Carries the params built by checkInput and is marked as a POST request with
				// result printing off.
				Request request = new Request();
				request.params = params;
				request.infoStr = str;
				request.url = url;
				request.requestType = Request.RequestTypePOST;
				request.printResult = false;

				// Stored on the shared controller before the results activity is started.
				MainController.getInstance().hotelsRequest = request;
				
				// go for results
				context.startActivity(new Intent(context,HotelsSearchResultsActivity.class));
			}

		}
	}
	

	private boolean checkInput() 
	{
		// Destination is checked before dates, so at most one dialog is shown per tap, and false
		// is returned whenever a dialog is shown.
		boolean result = false;
		
		if(destination == null)
			showNoDestinationMessage();
		else if(toDate == null || fromDate == null)
		{
			context.alertDialogOneButton(context.getString(R.string.travel_please_choose_dates), null, context.getString(R.string.ok));
		}
		else
		{
			params = new HashMap<String, String>();
			
			params.put("cityID", destination.cityCode);
			// Room occupancy is encoded by roomsParam from the shared room list.
			params.put("Rooms", roomsParam());

			SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
			
			// CheckIn is taken from toDate and CheckOut from fromDate, both formatted as
			// year-month-day.
			params.put("CheckIn", MainController.getInstance().toDate!=null?dateFormatter.format(MainController.getInstance().toDate) : "");
			params.put("CheckOut", MainController.getInstance().fromDate!=null?dateFormatter.format(MainController.getInstance().fromDate) : "");
			
			// Filter fields are sent empty; results ask for the first page with 25 items per page.
			params.put("CurrencyCode", "");
			
			params.put("Facilities", "");
			params.put("LocationID", "");
			
			params.put("PageNumber", "1");
			params.put("NumberOfItemsInPage", "25");
			
			params.put("PriceRangeLevel", "");			
			params.put("PropertyTypes", "");		
			params.put("HotelRate", "");		
			params.put("HotelID", "");		
			
			result = true;
		}
		return result;
	}
	
	// Rooms separated by "|": adults,childCount,ages..., with ages padded by zeros to at least two
	private String roomsParam()
	{
		String resultString = "";
		
		for(HotelRoom item : hotelRoomsArray)
		{
			if(resultString.length() > 0)
				resultString += "|";
			
			// Each room starts with adults and the child count; for example, rooms of 2 adults and
			// of 1 adult with children aged 4 and 9 give "2,0,0,0|1,2,4,9".
			resultString += item.adultsNumber + "," + item.childrensArray.size();
				
			if(item.childrensArray.size() > 0)
			{
				for (Integer age : item.childrensArray) 
					resultString += "," + age.intValue();
			}
			
			// With no children two zero ages are added, and with one child one zero is added, so
			// every room segment has at least four numbers; three or more children get no padding.
			if(item.childrensArray.size() == 0)
				resultString += "," + "0" + "," + "0";
			
			if(item.childrensArray.size() == 1)
				resultString += "," + "0";
				
		}
		return resultString;
	}
	
	


	private void showNoDestinationMessage()
	{
		context.alertDialogOneButton(context.getString(R.string.travel_please_choose_destination), null, context.getString(R.string.ok));
	}



}
