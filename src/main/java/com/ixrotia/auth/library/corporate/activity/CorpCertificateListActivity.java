/*
 * Shows a portrait screen holding one list view from the corporate certificate list layout; no
 * adapter or items are attached because the data step is empty.
 */
package com.ixrotia.auth.library.corporate.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.ListView;

import com.ixrotia.auth.library.R;
import com.ixrotia.auth.library.personal.activity.HAuthBaseActivity;

public class CorpCertificateListActivity extends HAuthBaseActivity {

    public ListView certificateList;


    private void initViews() {
        certificateList = (ListView) findViewById(R.id.list_certificate);
    }

    private void initData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews so the list view lookup can find it.
        setContentView(R.layout.activity_corp_certificate_list);
        
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initViews();
        initData();
    }
}
