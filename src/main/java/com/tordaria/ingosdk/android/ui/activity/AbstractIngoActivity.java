package com.tordaria.ingosdk.android.ui.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.asynctask.ApiCallAsyncTask;
import com.tordaria.ingosdk.android.http.asynctask.callback.BaseApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.listener.DismissDialogOnClickListener;
import com.tordaria.ingosdk.android.listener.SessionInvalidDismissOnClickListener;
import com.tordaria.ingosdk.android.manager.IngoBranding;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.manager.UserSession;
import com.tordaria.ingosdk.android.ui.dialog.ShowAttentionDialog;
import com.tordaria.ingosdk.android.util.ColorUtils;
import com.tordaria.ingosdk.android.util.Logger;

import java.util.Map;

/**
 * Base of every SDK screen. onCreate calls initOnCreate, which calls setContentView; the views are
 * gathered and branded right there, so initOnCreate can use them on its next line.
 */
public abstract class AbstractIngoActivity extends AppCompatActivity {

    protected static final Logger logger = new Logger(AbstractIngoActivity.class);

    protected abstract void initOnCreate(Bundle savedInstanceState);

    protected abstract void gatherViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initOnCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        gatherViews();
        applyBranding();
    }

    @Override
    protected void onStart() {
        super.onStart();
        InstanceManager.getGoogleAnalyticsHelper().trackActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        InstanceManager.getGoogleAnalyticsHelper().trackActivityStop(this);
    }

    /**
     * Colours the action bar with the partner's navigation colour.
     */
    protected void applyBranding() {
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ColorUtils.convertStringColorToInt(IngoBranding.getInstance().getNavigationBackgroundColor())));
    }

    /**
     * Result of a dialog fragment shown with dialogId. Screens that show dialogs override it; here
     * no dialog is handled, so nothing happens.
     */
    public void onDismiss(int dialogId, boolean confirmed) {
    }

    protected void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    protected void executeApiCallAsyncTask(BaseApiCallAsyncTaskCallback callback, BaseRequest request) {
        new ApiCallAsyncTask(callback, request).execute();
    }

    protected void showErrorMessageFullScreen(String message, DismissDialogOnClickListener.FollowUpActionListener onDismiss) {
        ShowAttentionDialog.showAttentionDialog(this, getClass(), message, getString(R.string.dialog_attention_dismiss_action), onDismiss, null, null);
    }

    /**
     * True while the user session is valid; otherwise shows the session-invalid dialog and
     * returns false.
     */
    protected boolean isSessionValid() {
        UserSession userSession = InstanceManager.getUserSession();
        if (userSession != null && userSession.isSessionValid()) {
            return true;
        }
        ShowAttentionDialog.showAttentionDialog(this, getClass(), getString(R.string.dialog_session_invalid_message),
                getString(R.string.dialog_attention_dismiss_action), new SessionInvalidDismissOnClickListener(this), null, null);
        return false;
    }

    /**
     * Passes the partner's colours to the image capture experience.
     */
    protected void addMiSnapBrandingParams(Map<String, Object> params) {
        IngoBranding branding = IngoBranding.getInstance();
        params.put("NAVIGATION_BACKGROUND_COLOR", branding.getNavigationBackgroundColor());
        params.put("CONTENT_BACKGROUND_COLOR", branding.getContentBackgroundColor());
        params.put("WEB_VIEW_BACKGROUND_COLOR", branding.getWebViewBackgroundColor());
    }
}
