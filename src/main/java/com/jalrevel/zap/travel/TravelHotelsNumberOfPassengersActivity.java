/*
 * Edits the adult count, child count and child ages of one hotel room picked earlier, working on a
 * copy so that changes reach the shared room list only when Save is tapped. onCreate reads the
 * room index from MainController, copies that room and builds the child-age rows. Each count
 * button goes through onClick, which changes the copy, rebuilds the age rows when the child count
 * changes and refreshes the counters. Leaving without Save drops the edits. Adults step between 1
 * and 5, children are added only while there are fewer than 2, and each age stays between 0 and
 * 11.
 */
package com.jalrevel.zap.travel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cellerium.client.zap.R;
import com.jalrevel.model.HotelRoom;
import com.jalrevel.zap.GlobalActivity;
import com.jalrevel.zap.controller.MainController;
import com.jalrevel.zap.controller.TextUtils;

public class TravelHotelsNumberOfPassengersActivity extends GlobalActivity implements View.OnClickListener {

    /**
     * Room as stored in MainController.hotelRoomsArray; the counter buttons change
     * tempchossenHotelRoom instead.
     */
    private HotelRoom chossenHotelRoom;
    /**
     * Working copy made by HotelRoom's copy constructor; Save stores it back at its roomNumber.
     */
    private HotelRoom tempchossenHotelRoom;

    private Button leftBarButton;

    private TextView numberAdultTextView;
    private TextView numberChildTextView;

    private Button adultPlusButton;
    private Button adultMinusButton;
    private Button chlidMinusButton;
    private Button childPlusButton;

    private LinearLayout ageOfChildrensLinearLayout;
    private RelativeLayout childrensAgesRelativeLayout;
    private ImageView dropArrowImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.travel_hotels_passengers_number_layout);

        getReferencesForViews();

        // hotelRoomNumber is held as a String. A non-numeric value throws NumberFormatException,
        // and an index past the list throws from get.
        int chossenRoomInArray = Integer.parseInt(MainController.getInstance().hotelRoomNumber);
        chossenHotelRoom = MainController.getInstance().hotelRoomsArray.get(chossenRoomInArray);
        // roomNumber is set before the copy is made so the copy carries the index Save needs; the
        // title shows it one-based, so index 0 reads as room 1.
        chossenHotelRoom.roomNumber = chossenRoomInArray;
        tempchossenHotelRoom = new HotelRoom(chossenHotelRoom);

        // set title room number

        setTitle(new StringBuilder(getString(R.string.room)).append(" ").append(tempchossenHotelRoom.roomNumber + 1)
                .toString());

        // left button save
        leftBarButton = (Button) (findViewById(R.id.barLeftButton));
        leftBarButton.setText(getString(R.string.travel_save));
        leftBarButton.setVisibility(View.VISIBLE);
        leftBarButton.setOnClickListener(this);

        // refreshView shows the stored room's counts, which match the copy at this point; every
        // later refresh uses refreshViewTemp.
        refreshView();
        updateChildrensLayout();
    }

    private void refreshView() {
        TextUtils.setTextBold(numberAdultTextView, String.valueOf(chossenHotelRoom.adultsNumber));
        TextUtils.setTextBold(numberChildTextView, String.valueOf(chossenHotelRoom.childrensArray.size()));
    }

    /**
     * Called after each onClick branch, so the counters reflect the working copy.
     */
    private void refreshViewTemp() {
        TextUtils.setTextBold(numberAdultTextView, String.valueOf(tempchossenHotelRoom.adultsNumber));
        TextUtils.setTextBold(numberChildTextView, String.valueOf(tempchossenHotelRoom.childrensArray.size()));
    }

    private void getReferencesForViews() {

        this.adultPlusButton = (Button) (findViewById(R.id.adultPlusButton));
        adultPlusButton.setOnClickListener(this);

        this.adultMinusButton = (Button) (findViewById(R.id.adultsMinusButton));
        adultMinusButton.setOnClickListener(this);

        this.childPlusButton = (Button) (findViewById(R.id.childrenPlusButton));
        childPlusButton.setOnClickListener(this);

        this.chlidMinusButton = (Button) (findViewById(R.id.childrenMinusButton));
        chlidMinusButton.setOnClickListener(this);

        this.numberAdultTextView = (TextView) findViewById(R.id.adultNumberTextView);
        this.numberChildTextView = (TextView) findViewById(R.id.childNumberTextView);

        this.ageOfChildrensLinearLayout = (LinearLayout) findViewById(R.id.ageOfChildrensLinearLayout);
        this.childrensAgesRelativeLayout = (RelativeLayout) findViewById(R.id.childrensAgesRelativeLayout);

        this.dropArrowImageView = (ImageView) findViewById(R.id.dropArrowImageView);

    }

    /**
     * Rebuilds all age rows from scratch: old rows are removed first so repeated calls don't stack
     * duplicates, and the section is hidden when there are no children.
     */
    private void updateChildrensLayout() {

        ageOfChildrensLinearLayout.removeAllViews();

        // create child cell

        if (tempchossenHotelRoom.childrensArray.size() > 0) {
            childrensAgesRelativeLayout.setVisibility(View.VISIBLE);
        } else {
            childrensAgesRelativeLayout.setVisibility(View.GONE);
        }

        for (int i = 0; i < tempchossenHotelRoom.childrensArray.size(); i++) {
            int childAge = tempchossenHotelRoom.childrensArray.get(i).intValue();

            View childAgeView = inflater.inflate(R.layout.travel_hotels_passengers_cell_layout, null);

            TextView ageTextView = (TextView) childAgeView.findViewById(R.id.childAgeTextView);

            TextUtils.setTextBold(ageTextView, "" + childAge);

            TextView childNumTextView = (TextView) childAgeView.findViewById(R.id.ageChildRightTextView);
            TextUtils.setText(
                    childNumTextView,
                    new StringBuilder(getString(R.string.age)).append(" ").append(getString(R.string.travel_child_only))
                            .append(" ").append(i + 1).toString());

            Button agePlusButton = (Button) childAgeView.findViewById(R.id.agePlusButton);
            // The row index is stored as a String tag and parsed back in the listener, so each
            // button edits its own child; for example, the second row's tag is "1".
            agePlusButton.setTag("" + i);

            agePlusButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int childLocation = Integer.parseInt((String) v.getTag());
                    int childAge = tempchossenHotelRoom.childrensArray.get(childLocation).intValue();
                    // Ages stop at 11, so a press at 11 is ignored.
                    if (childAge != 11) {
                        childAge = childAge + 1;

                        final int newChildAge = childAge;

                        tempchossenHotelRoom.childrensArray.set(childLocation, new Integer(newChildAge));

                        // The age text is found through the button's parent, so only this row is
                        // updated, without rebuilding the list.
                        TextView childAgeTextView = (TextView) ((View) v.getParent())
                                .findViewById(R.id.childAgeTextView);
                        TextUtils.setTextBold(childAgeTextView, "" + newChildAge);
                    }

                }
            });

            Button ageMinusButton = (Button) childAgeView.findViewById(R.id.ageMinusButton);
            ageMinusButton.setTag("" + i);

            ageMinusButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int childLocation = Integer.parseInt((String) v.getTag());
                    int childAge = tempchossenHotelRoom.childrensArray.get(childLocation).intValue();
                    // Ages stop at 0, so a press at 0 is ignored.
                    if (childAge != 0) {
                        childAge = childAge - 1;

                        final int newChildAge = childAge;

                        tempchossenHotelRoom.childrensArray.set(childLocation, new Integer(newChildAge));

                        TextView childAgeTextView = (TextView) ((View) v.getParent())
                                .findViewById(R.id.childAgeTextView);
                        TextUtils.setTextBold(childAgeTextView, "" + newChildAge);
                    }

                }
            });

            childAgeView.setTag("" + i);

            ageOfChildrensLinearLayout.addView(childAgeView);
        }

        // to bring to front
        dropArrowImageView.bringToFront();
    }

    /**
     * Compares the clicked view with each stored button; the age buttons have their own listeners
     * and never reach here.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(adultPlusButton)) {

            // Plus stops at 5 adults.
            if (tempchossenHotelRoom.adultsNumber < 5) {
                tempchossenHotelRoom.adultsNumber = ++tempchossenHotelRoom.adultsNumber;
            }

        } else if (v.equals(adultMinusButton)) {

            // Minus stops at 1, so a room that starts with at least one adult keeps one.
            if (tempchossenHotelRoom.adultsNumber > 1) {
                tempchossenHotelRoom.adultsNumber = decrementValueByOne(tempchossenHotelRoom.adultsNumber);
            }

        } else if (v.equals(childPlusButton)) {

            // New children start at age 0 and are added only while there are fewer than two; the
            // rows are rebuilt even when nothing was added.
            if (tempchossenHotelRoom.childrensArray.size() < 2) {
                tempchossenHotelRoom.childrensArray.add(0);
            }

            updateChildrensLayout();

        } else if (v.equals(chlidMinusButton)) {

            if (tempchossenHotelRoom.childrensArray.size() > 0) {
                // Removes the last child, so the ages set for earlier children are kept.
                tempchossenHotelRoom.childrensArray.remove(tempchossenHotelRoom.childrensArray.size() - 1);
            }
            updateChildrensLayout();

        } else if (v.equals(leftBarButton)) {
            // Save writes the copy back over the stored room at its index; this is the only branch
            // that changes the shared list.
            MainController.getInstance().hotelRoomsArray.set(tempchossenHotelRoom.roomNumber, tempchossenHotelRoom);
            finish();
        }

        // Also runs after Save, because finish only schedules the close.
        refreshViewTemp();
    }

    /**
     * Returns value minus one but never goes below 0; for example, 3 gives 2 and 0 gives 0.
     */
    private int decrementValueByOne(int value) {
        if (value == 0) {
            value = 0;
        } else {
            value--;
        }
        return value;
    }

    /**
     * Shows the message in a dialog whose OK button does nothing beyond closing it.
     */
    private void errorMessage(String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        alertDialog.setMessage(message);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        alertDialog.show();
    }
}
