/*
 * Copies the saved dates from MainController into working fields, shows them in datesTextView and
 * updates them on each DatePicker change. Nothing reaches MainController until the save button
 * passes its check that every needed date is chosen. The extras hotelsDates and packagesDates,
 * together with isOneDirectionOn, decide whether one date or two are needed.
 */
package com.jalrevel.zap.travel;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.cellerium.client.zap.R;
import com.jalrevel.zap.GlobalActivity;
import com.jalrevel.zap.controller.MainController;
import com.jalrevel.zap.controller.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Picks the travel dates: one date for a one-way flight, two otherwise (departure or check-in,
 * then return or check-out). The first pick sets the first date and the next later pick the
 * second; a pick that is not later starts over. Save stores them as MainController.toDate and
 * MainController.fromDate and closes the screen.
 */
public class TravelDatesCalanderActivity extends GlobalActivity implements
		View.OnClickListener, DatePicker.OnDateChangedListener {
	private Button leftBarButton;
	private TextView datesTextView;
	private DatePicker datePicker;

	/**
	 * 1 for a one-way flight, 2 for a round trip, hotels and packages.
	 */
	private int datesNumber;
	/**
	 * Working copies; the controller changes only on save.
	 */
	private Date tempToDate, tempFromDate;
	/**
	 * Formats with the device's default locale and shows two-digit years.
	 */
	private final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yy");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.travel_dates_calander_layout);

		// No extra means the flights form, where a one-way flight needs its departure date only.
		Bundle extras = getIntent().getExtras();
		// Either extra set to true means two dates, whatever isOneDirectionOn says.
		boolean flights = extras == null
				|| (!extras.getBoolean("hotelsDates") && !extras.getBoolean("packagesDates"));
		if (flights && MainController.getInstance().isOneDirectionOn) {
			datesNumber = 1;
			setTitle(getString(R.string.date));
		} else {
			datesNumber = 2;
			setTitle(getString(R.string.travel_dates));
		}

		leftBarButton = (Button) findViewById(R.id.barLeftButton);
		leftBarButton.setText(getString(R.string.travel_save));
		leftBarButton.setVisibility(View.VISIBLE);
		leftBarButton.setOnClickListener(this);

		tempToDate = MainController.getInstance().toDate;
		// In one-date mode the second date starts null, so saving clears a return date left from
		// an earlier round trip.
		tempFromDate = datesNumber == 2 ? MainController.getInstance().fromDate : null;

		datesTextView = (TextView) findViewById(R.id.dates_textView1);
		datePicker = (DatePicker) findViewById(R.id.dates_datePicker1);

		Calendar calendar = Calendar.getInstance();
		if (tempToDate != null) {
			calendar.setTime(tempToDate);
		}
		// The picker opens on the saved first date, or on today when there is none.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), this);

		refreshView();
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		Calendar calendar = Calendar.getInstance();
		// clear drops the time of day, so two picks of the same day are equal, and the second one
		// starts over.
		calendar.clear();
		calendar.set(year, monthOfYear, dayOfMonth);
		Date date = calendar.getTime();

		// Example in two-date mode: picking the 10th and then the 15th shows 10 until 15. A third
		// pick of the 20th starts over with the 20th alone, and picking the 5th after the 10th
		// also starts over.
		if (datesNumber == 1) {
			tempToDate = date;
		} else if (tempToDate == null || tempFromDate != null || !date.after(tempToDate)) {
			// Starts a new pair with this date first.
			tempToDate = date;
			tempFromDate = null;
		} else {
			tempFromDate = date;
		}

		refreshView();
	}

	/**
	 * Shows "first until second" in dd/MM/yy, or the first date alone while there is no second.
	 */
	private void refreshView() {
		String text = "";
		if (tempToDate != null) {
			text = dateFormatter.format(tempToDate);
			if (tempFromDate != null) {
				text = text + " " + getString(R.string.until) + " " + dateFormatter.format(tempFromDate);
			}
		}
		TextUtils.setText(datesTextView, text);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(leftBarButton)) {
			// Save is refused while the first date is missing, or, in two-date mode, the second.
			// alertDialogOneButton is called and finish is not.
			if (tempToDate == null || (datesNumber == 2 && tempFromDate == null)) {
				alertDialogOneButton(getString(R.string.travel_please_choose_dates), null, getString(R.string.ok));
				return;
			}

			MainController.getInstance().toDate = tempToDate;
			// In one-date mode this is always null.
			MainController.getInstance().fromDate = tempFromDate;
			finish();
		}
	}
}
