/*
 * Lets the user switch regular and direct flight types on or off with two toggles. The choices are
 * kept in local copies seeded from MainController and are written back only when the save button
 * in the bar is pressed, which also closes the screen. Until then the shared values stay as they
 * were.
 */
package com.jalrevel.zap.travel;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ToggleButton;

import com.cellerium.client.zap.R;
import com.jalrevel.zap.GlobalActivity;
import com.jalrevel.zap.controller.MainController;

public class FlightsTypeSelectionActivity extends GlobalActivity implements View.OnClickListener
{
    private ToggleButton regularFlightsToggleButton; 
    private ToggleButton directFlightsToggleButton;
    private Button leftBarButton;
    
    /**
     * Working copies, seeded from MainController in onCreate and changed by the toggles.
     */
    private boolean isRegularFlightsOnTemp;
    private boolean isDirectFlightsOnTemp;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.travel_flights_types_layout);
        setTitle(getString(R.string.travel_flight_types));
        
        // We set the leftBarButton.
        leftBarButton = (Button)findViewById(R.id.barLeftButton);
        leftBarButton.setText(getString(R.string.travel_save));
        leftBarButton.setVisibility(View.VISIBLE);
        leftBarButton.setOnClickListener(this);
        
        isRegularFlightsOnTemp = MainController.getInstance().isRegularFlightsOn;
        isDirectFlightsOnTemp = MainController.getInstance().isDirectFlightsOn;
        
        // Must run after the copies are read, since it sets each toggle's checked state from them.
        getReferencesForViews();
    }
    
    private void getReferencesForViews()
    {
        regularFlightsToggleButton = (ToggleButton)findViewById(R.id.regularFlightsToggleButton);
        regularFlightsToggleButton.setOnClickListener(this);
        regularFlightsToggleButton.setChecked(isRegularFlightsOnTemp);
        
        directFlightsToggleButton = (ToggleButton)findViewById(R.id.directFlightsToggleButton);
        directFlightsToggleButton.setOnClickListener(this);
        directFlightsToggleButton.setChecked(isDirectFlightsOnTemp);
    }

    @Override
    public void onClick(View v)
    {
        // A ToggleButton has already flipped its state when onClick runs, so isChecked gives the
        // new value.
        if(v.equals(regularFlightsToggleButton))
        {
            isRegularFlightsOnTemp = regularFlightsToggleButton.isChecked();
        }
        else if(v.equals(directFlightsToggleButton))
        {
            isDirectFlightsOnTemp = directFlightsToggleButton.isChecked();
        }
        else if(v.equals(leftBarButton))
        {
            // Saving writes both choices together, then leaves the screen.
            MainController.getInstance().isRegularFlightsOn = isRegularFlightsOnTemp;
            MainController.getInstance().isDirectFlightsOn = isDirectFlightsOnTemp;
            finish();
        }
        
    }
}
