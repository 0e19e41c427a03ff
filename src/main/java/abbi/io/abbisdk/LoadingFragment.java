/*
 * Shows a loading overlay as a Fragment. onCreate builds a clickable RelativeLayout, tinted with
 * UiColors.loadingBackground, with a large indeterminate ProgressBar centred in it. onCreateView
 * then hands that prebuilt view to the framework. The framework calls onAttach, then onCreate,
 * then onCreateView, so the context and the view exist before they are used.
 */
package abbi.io.abbisdk;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class LoadingFragment extends Fragment {
    private RelativeLayout loadingView;
    /**
     * Set in onAttach and then replaced in onCreate by the host activity; the ProgressBar is built
     * with it.
     */
    private Context context;
        // Builds a clickable overlay that blocks touches and shows a centered spinner.
        private void createLoadingView() {
            Point point = DisplayUtils.getScreenSize();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(point.x, point.y);
            this.loadingView = new RelativeLayout(getActivity());
            this.loadingView.setLayoutParams(layoutParams);
            this.loadingView.setBackgroundColor(UiColors.loadingBackground);
        // The overlay fills its container.
        RelativeLayout.LayoutParams fillParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // Replaces the screen-sized params set above, so the overlay's final size comes from
            // its container rather than from DisplayUtils.getScreenSize().
            this.loadingView.setLayoutParams(fillParams);
            // Needs the context field, so onCreate must have stored it before this runs.
            ProgressBar progressBar = new ProgressBar(this.context, null, android.R.attr.progressBarStyleLarge);
            progressBar.setIndeterminate(true);
            progressBar.setVisibility(View.VISIBLE);
            // The spinner keeps its own size.
            RelativeLayout.LayoutParams spinnerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            spinnerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            this.loadingView.addView(progressBar, spinnerParams);
            this.loadingView.setClickable(true);
        }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
        createLoadingView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Returns the view built in onCreate; the same instance comes back on each call until
        // onCreate runs again.
        return loadingView;
    }
}
