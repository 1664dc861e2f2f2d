/*
 * Builds the SDK's landing screen around views that gatherViews has already looked up.
 * initOnCreate sets the layout, takes the action bar title from AppPrefs or falls back to the
 * built-in string, and fills the footer from the current user session. It also wires four buttons:
 * two start the history and customer service screens, and two start the legal screens in read-only
 * mode. When IngoSdkManager holds a transaction id for history, the history screen is opened on
 * top at once.
 */
package com.tordaria.ingosdk.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import com.tordaria.ingosdk.android.IngoSdkManager;
import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.persistent.AppPrefs;

/**
 * The SDK's home screen: history, customer service, and the privacy policy and terms (read-only),
 * with the sponsor bank's text at the bottom.
 */
public class SdkLandingActivity extends AbstractIngoActivity {

    /**
     * Filled by gatherViews; initOnCreate uses footer straight away, so the lookups must already
     * have run by then.
     */
    TextView footer;
    Button history, customerService, privacy, terms;

    @Override
    protected void gatherViews() {
        footer = (TextView) findViewById(R.id.activity_sdk_landing_footer);
        history = (Button) findViewById(R.id.activity_sdk_landing_history);
        customerService = (Button) findViewById(R.id.activity_sdk_landing_customer_service);
        privacy = (Button) findViewById(R.id.activity_sdk_landing_privacy);
        terms = (Button) findViewById(R.id.activity_sdk_landing_terms);
    }

    @Override
    protected void initOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sdk_landing);
        // A null or empty saved title falls back to the built-in landing title, since
        // TextUtils.isEmpty covers both.
        String title = AppPrefs.getInstance().getScreenTitle(this);
        setActionBarTitle(TextUtils.isEmpty(title) ? getString(R.string.activity_sdk_landing_title) : title);
        footer.setText(InstanceManager.getUserSession().getFooterText());

        history.setOnClickListener(v -> startActivity(new Intent(this, HistoryActivity.class)));
        customerService.setOnClickListener(v -> startActivity(new Intent(this, CustomerServiceActivity.class)));
        privacy.setOnClickListener(v -> startReadOnly(PrivacyPolicyActivity.class));
        terms.setOnClickListener(v -> startReadOnly(TermsAndConditionsActivity.class));

        // showHistory's transaction opens in the history screen straight away.
        String transactionId = IngoSdkManager.getInstance().getOptionalTransactionIdForHistory();
        // On recreation (e.g. rotation) savedInstanceState is non-null, so the history screen is
        // not pushed a second time.
        if (savedInstanceState == null && transactionId != null) {
            startActivity(new Intent(this, HistoryActivity.class).putExtra("com.tordaria.ingosdk.android.extratransactionId", transactionId));
        }
    }

    /**
     * Passing false in the extra asks the legal screen to hide its accept and decline options, so
     * it is only read.
     */
    private void startReadOnly(Class<?> legalScreen) {
        startActivity(new Intent(this, legalScreen).putExtra("com.tordaria.ingosdk.android.extra.show.accept.decline.terms.options", false));
    }
}
