/*
 * Sample screen that shows the intro layout and, when its start button is clicked, calls the base
 * activity's startPrograss with true. The button is looked up and wired in onCreate only after
 * setContentView, because findViewById needs the layout inflated first.
 */
package com.ixrotia.auth.library.personal.sample;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixrotia.auth.library.R;
import com.ixrotia.auth.library.personal.activity.HAuthBaseActivity;

public class PrograssSampleActivity extends HAuthBaseActivity implements View.OnClickListener {

    public Button startButton;

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if(viewId == R.id.btn_start_prograss){
            startPrograss(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);

        this.startButton = findViewById(R.id.btn_start_prograss);
        this.startButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
