/*
 * Checks the SDK screens outside a transaction (landing, legal documents, history, customer
 * service and the image viewer) plus the session-invalid dialog on the franking screen. Each
 * screen is reached through the Intent the SDK starts. Every test starts an IngoServer on port
 * 8787 and a host AppCompatActivity, and tearDown resets TransactionManager so a transaction
 * started in one test does not carry into the next. `open` checks an Intent targets the expected
 * class before building the activity, and `clicked` reports what a click started.
 */
package com.tordaria.ingosdk.android.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tordaria.ingosdk.android.IngoSdkManager;
import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.TestSupport;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.manager.TransactionManager;
import com.tordaria.ingosdk.server.IngoServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LandingScreensTest {
    private IngoServer server;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = IngoServer.start(8787);
        TestSupport.device();
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        TransactionManager.reset();
        server.stop();
    }

    /**
     * Checks the Intent names the expected class before building it; an Intent with no component
     * would throw here.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * startSession returns the Intent the SDK starts for this customer, which is expected to be
     * SdkLandingActivity; `overrides` replaces configuration values, and null keeps the defaults.
     */
    private SdkLandingActivity landing(Map<String, String> overrides) throws Exception {
        return open(SdkLandingActivity.class, TestSupport.startSession(host, TestSupport.CUSTOMER, TestSupport.TOKEN, overrides, null));
    }

    /**
     * Returns the class name for an explicit Intent, "action data" for an implicit one (a dial
     * link gives its action and tel: URI), and null when the click started nothing.
     */
    private static String clicked(Activity from, View view) {
        view.performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent() != null ? next.getComponent().getClassName() : next.getAction() + " " + next.getData();
    }

    @Test
    public void landingOpensEachOfItsScreens() throws Exception {
        SdkLandingActivity landing = landing(null);
        // The footer text and action-bar title both come from the partner's configuration.
        assertEquals("Check cashing services are provided by Lantafen Bank, N.A., Member FDIC.", landing.footer.getText().toString());
        assertEquals("CardCom Check Cashing", landing.getSupportActionBar().getTitle());
        assertEquals(HistoryActivity.class.getName(), clicked(landing, landing.history));
        assertEquals(CustomerServiceActivity.class.getName(), clicked(landing, landing.customerService));
        assertEquals(PrivacyPolicyActivity.class.getName(), clicked(landing, landing.privacy));
        assertEquals(TermsAndConditionsActivity.class.getName(), clicked(landing, landing.terms));
    }

    @Test
    public void legalDocumentsAcceptLandsOnTheLanding() throws Exception {
        // A different customer and token whose session opens the legal documents first, with one
        // document listed.
        LegalDocumentsActivity legal = open(LegalDocumentsActivity.class, TestSupport.startSession(host, "1002", "sso-1002-b41e07", null, null));
        assertEquals(1, legal.list.getChildCount());
        assertEquals("Check Cashing Agreement", ((TextView) legal.list.getChildAt(0)).getText().toString());
        legal.accept.performClick();
        // Accept starts the landing from the host, not from the legal screen; the server records
        // acceptance of LD-2 for customer 1002, and the legal screen finishes.
        assertEquals(SdkLandingActivity.class.getName(), TestSupport.awaitStarted(host).getComponent().getClassName());
        assertEquals("[{\"customerId\":\"1002\",\"document\":\"legalDocument\",\"id\":\"LD-2\"}]", server.getAcceptances().toString());
        assertTrue(legal.isFinishing());
    }

    @Test
    public void historyListsTransactionsAndOpensFrankingForOneAwaitingIt() throws Exception {
        TestSupport.initSdk("cardcom", null);
        // showHistory starts the landing first, and the landing in turn starts the history screen.
        IngoSdkManager.getInstance().showHistory(host, TestSupport.CUSTOMER, TestSupport.TOKEN, "50010003");
        SdkLandingActivity landing = open(SdkLandingActivity.class, TestSupport.awaitStarted(host));
        HistoryActivity history = open(HistoryActivity.class, shadowOf(landing).getNextStartedActivity());
        // Rows load asynchronously from the server, so the test waits until all three are present.
        TestSupport.await(() -> history.list.getChildCount() == 3);
        assertEquals("50010003  310.25  Approved, funds loaded", ((TextView) history.list.getChildAt(0)).getText().toString());
        // Clicking the first, approved row starts nothing; the third row opens
        // CheckFrankingActivity and makes 50010002 the current transaction.
        assertNull(clicked(history, history.list.getChildAt(0)));
        assertEquals(CheckFrankingActivity.class.getName(), clicked(history, history.list.getChildAt(2)));
        assertEquals("50010002", TransactionManager.getInstance().getTransactionId());
    }

    @Test
    public void customerServiceRowsAndLinksFromConfiguration() throws Exception {
        SdkLandingActivity landing = landing(null);
        landing.customerService.performClick();
        CustomerServiceActivity service = open(CustomerServiceActivity.class, shadowOf(landing).getNextStartedActivity());
        assertEquals("CardCom Support", service.getSupportActionBar().getTitle());
        assertEquals("Call us any time, 24/7", service.rowOneSubheader.getText().toString());
        assertEquals("Email us", service.rowTwoHeader.getText().toString());
        assertEquals("1-800-555-0199", service.rowOneLink.getText().toString());
        // The phone link dials the number as digits only, and the email link uses SENDTO with a
        // mailto URI.
        assertEquals("android.intent.action.DIAL tel: 18005550199", clicked(service, service.rowOneLink));
        assertEquals("android.intent.action.SENDTO mailto:support@cardcom.example", clicked(service, service.rowTwoLink));
    }

    @Test
    public void customerServiceWebLinkDisabledRowAndUnknownLinkType() throws Exception {
        // Row one becomes a web link opened with VIEW; row two is disabled and given the unknown
        // link type "fax".
        SdkLandingActivity landing = landing(Map.of("CUSTOMER_SERVICE_ROW_ONE_LINK_TYPE", "link",
                "CUSTOMER_SERVICE_ROW_ONE_LINK", "https://cardcom.example/help", "CUSTOMER_SERVICE_ROW_TWO_DISABLED", "true",
                "CUSTOMER_SERVICE_ROW_TWO_LINK_TYPE", "fax", "CUSTOMER_SERVICE_ROW_TWO_LINK", "5550100"));
        landing.customerService.performClick();
        CustomerServiceActivity service = open(CustomerServiceActivity.class, shadowOf(landing).getNextStartedActivity());
        assertEquals("android.intent.action.VIEW https://cardcom.example/help", clicked(service, service.rowOneLink));
        // The disabled row is hidden but still filled in, and a click on an unknown link type
        // starts nothing.
        assertEquals(View.GONE, service.rowTwo.getVisibility());
        assertEquals("5550100", service.rowTwoLink.getText().toString());
        assertNull(clicked(service, service.rowTwoLink));
    }

    @Test
    public void viewImageShowsTheBytesAndClosesWithoutThem() throws Exception {
        TestSupport.initSdk("cardcom", null);
        // The JPEG bytes come in through the extra and decode to a bitmap 64 pixels wide.
        ViewImageActivity shown = Robolectric.buildActivity(ViewImageActivity.class, new Intent(host, ViewImageActivity.class)
                .putExtra("com.tordaria.ingosdk.android.extra.transaction.data", TestSupport.jpeg(true))).setup().get();
        assertEquals(64, ((BitmapDrawable) shown.imageView.getDrawable()).getBitmap().getWidth());
        assertFalse(shown.isFinishing());
        // Without that extra the viewer finishes at once.
        assertTrue(Robolectric.buildActivity(ViewImageActivity.class).setup().get().isFinishing());
    }

    @Test
    public void transactionScreenWithoutTransactionOrValidSessionShowsSessionInvalid() throws Exception {
        landing(null);
        // Two passes: the first has no transaction, which ends the session; the second has a
        // transaction but the session is still ended, so the same dialog appears.
        for (int i = 0; i < 2; i++) {
            // first without a transaction (which ends the session), then with one but that ended session
            CheckFrankingActivity franking = Robolectric.buildActivity(CheckFrankingActivity.class).setup().get();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            // The dialog shows the session-invalid message with the session marked invalid, and
            // its positive button finishes the screen.
            assertEquals(franking.getString(R.string.dialog_session_invalid_message), shadowOf(dialog).getMessage());
            assertFalse(InstanceManager.getUserSession().isSessionValid());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(franking.isFinishing());
            // Starts a transaction for the second pass, leaving the ended session as it is.
            TransactionManager.startTransaction("50010001");
        }
    }
}
