/*
 * Edits the number of adult, pensioner, child and baby passengers for a flight search. A working
 * PassengersNumber is built from the one held by MainController; each plus or minus tap changes
 * only that working object and then redraws the counts. Each redraw also recomputes
 * totalNumberOfPassengers, which the save button reads. Saving is refused with an alert unless the
 * total is between 1 and 9; a valid save writes the working object back to the singleton and
 * closes the screen.
 */
package com.jalrevel.zap.travel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cellerium.client.zap.R;
import com.jalrevel.model.PassengersNumber;
import com.jalrevel.zap.GlobalActivity;
import com.jalrevel.zap.controller.MainController;
import com.jalrevel.zap.controller.TextUtils;

/**
 * Class for handling the passenger number view , the add and minus buttons and saving the chosen number
 *
 */
public class FlightsPassengersNumberActivity extends GlobalActivity implements
		View.OnClickListener {
	private Button leftBarButton;
	private Button adultPlusButton;
	private Button adultMinusButton;
	private Button pensionerPlusButton;
	private Button pensionerMinusButton;
	private Button childPlusButton;
	private Button chlidMinusButton;
	private Button babyPlusButton;
	private Button babyMinusButton;

	private TextView numberAdultTextView;
	private TextView numberPensionerTextView;
	private TextView numberChildTextView;
	private TextView numberBabyTextView;

	private PassengersNumber passengerNumber;
	/**
	 * Holds all edits; the singleton keeps its old object until a valid save, so leaving without
	 * saving discards the changes.
	 */
	private PassengersNumber tempPassengerNumber;
	/**
	 * Sum of the four counts as of the last redraw; save relies on it matching the working object,
	 * which holds because every tap ends with refreshViewTemp.
	 */
	private int totalNumberOfPassengers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.travel_flights_passengers_number_layout);
		getReferencesForViews();
		//set data from singelton
		passengerNumber = MainController.getInstance().passengersNumber;
		
		tempPassengerNumber = new PassengersNumber(passengerNumber);

		setTitle(getString(R.string.travel_number_of_pessengers));

		// set buttons
		leftBarButton = (Button) findViewById(R.id.barLeftButton);
		leftBarButton.setText(getString(R.string.travel_save));
		leftBarButton.setVisibility(View.VISIBLE);
		leftBarButton.setOnClickListener(this);

		// The first draw shows the singleton's counts and sets the total from them.
		refreshView();
	}
	
	private void refreshView(){
		TextUtils.setText(numberAdultTextView, String.valueOf(passengerNumber.adult));
		TextUtils.setText(numberPensionerTextView, String.valueOf(passengerNumber.pensioner));
		TextUtils.setText(numberChildTextView, String.valueOf(passengerNumber.child));
		TextUtils.setText(numberBabyTextView, String.valueOf(passengerNumber.baby));
		
		totalNumberOfPassengers = passengerNumber.adult + passengerNumber.pensioner+ passengerNumber.child + passengerNumber.baby;
	}
	
	private void refreshViewTemp(){
		TextUtils.setText(numberAdultTextView, String.valueOf(tempPassengerNumber.adult));
		TextUtils.setText(numberPensionerTextView, String.valueOf(tempPassengerNumber.pensioner));
		TextUtils.setText(numberChildTextView, String.valueOf(tempPassengerNumber.child));
		TextUtils.setText(numberBabyTextView, String.valueOf(tempPassengerNumber.baby));
		
		totalNumberOfPassengers = tempPassengerNumber.adult + tempPassengerNumber.pensioner+ tempPassengerNumber.child + tempPassengerNumber.baby;
	}

	private void getReferencesForViews() {
		// set the plus and minus buttons
		adultPlusButton = (Button) findViewById(R.id.plusAdultButton);
		adultPlusButton.setOnClickListener(this);
		adultMinusButton = (Button) findViewById(R.id.minusAdultButton);
		adultMinusButton.setOnClickListener(this);

		pensionerPlusButton = (Button) findViewById(R.id.plusPensionerButton);
		pensionerPlusButton.setOnClickListener(this);
		pensionerMinusButton = (Button) findViewById(R.id.minusPensionerButton);
		pensionerMinusButton.setOnClickListener(this);

		childPlusButton = (Button) findViewById(R.id.plusChildButton);
		childPlusButton.setOnClickListener(this);
		chlidMinusButton = (Button) findViewById(R.id.minusChildButton);
		chlidMinusButton.setOnClickListener(this);

		babyPlusButton = (Button) findViewById(R.id.plusBabyButton);
		babyPlusButton.setOnClickListener(this);
		babyMinusButton = (Button) findViewById(R.id.minusBabyButton);
		babyMinusButton.setOnClickListener(this);

		// set general labels
		numberAdultTextView = (TextView) findViewById(R.id.numberAdultTextView);
		numberPensionerTextView = (TextView) findViewById(R.id.numberPensionerTextView);
		numberChildTextView = (TextView) findViewById(R.id.numberChildTextView);
		numberBabyTextView = (TextView) findViewById(R.id.numberBabyTextView);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(adultPlusButton)) {
			// Plus buttons have no upper limit here; a total over nine is caught only when saving.
			tempPassengerNumber.adult = ++tempPassengerNumber.adult;
		} else if (v.equals(adultMinusButton)) {
			tempPassengerNumber.adult = decrementValueByOne(tempPassengerNumber.adult);
		} else if (v.equals(pensionerPlusButton)) {
			tempPassengerNumber.pensioner = ++tempPassengerNumber.pensioner;
		} else if (v.equals(pensionerMinusButton)) {
			tempPassengerNumber.pensioner = decrementValueByOne(tempPassengerNumber.pensioner);
		} else if (v.equals(childPlusButton)) {
			tempPassengerNumber.child = ++tempPassengerNumber.child;
		} else if (v.equals(chlidMinusButton)) {
			tempPassengerNumber.child = decrementValueByOne(tempPassengerNumber.child);
		} else if (v.equals(babyPlusButton)) {
			tempPassengerNumber.baby = ++tempPassengerNumber.baby;
		} else if (v.equals(babyMinusButton)) {
			tempPassengerNumber.baby = decrementValueByOne(tempPassengerNumber.baby);
		} else if (v.equals(leftBarButton)) {
			// check if passngers number is 0, if so - error message
			if (totalNumberOfPassengers == 0) {
				errorMessage(getString(R.string.travel_choosing_one_passenger));
				return;
			}
			if (totalNumberOfPassengers>9){
				errorMessage(getString (R.string.travel_nine_places_at_once));
				return;
			}

			//pass back the passenger number - set it in singelton
			MainController.getInstance().passengersNumber = tempPassengerNumber;
			
			finish();
		}
		
		// Runs after every tap except a refused save, which returns early; after a valid save it
		// still runs once before the screen closes.
		refreshViewTemp();

	}

	// make sure number of passengers is not less than 0
	private int decrementValueByOne(int value) {
		// Clamps at zero so minus can never make a count negative: 1 becomes 0, and 0 stays 0.
		return (value == 0 ? 0 : value-1);
	}

	// error alert
	private void errorMessage(String message) {
		AlertDialog alertDialog;
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setMessage(message);
		// The OK handler is empty because the dialog closes itself when a button is pressed; the
		// user stays on this screen to fix the numbers.
		alertDialog.setButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		alertDialog.show();
	}

}
