/*
 * Acts as the single entry point a host app uses to run the SDK. A one-time static init checks the
 * app's helpers and registers them. Per-session entry methods then drive a permission check,
 * partner and customer authentication and two counted stages of parallel web calls before the SDK
 * screen opens. Init stores its helpers in InstanceManager and sets a flag that
 * checkIngoSystemStatus and every session entry test first. Each entry resets the stage counters,
 * keeps the host activity, customer id and token, and, once permissions are granted, creates a
 * fresh UserSession. The host must pass permission and activity results to
 * onRequestPermissionsResult and ingoActivityResult, or the flow stops after system dialogs and
 * the terms, privacy or legal screens.
 */
package com.tordaria.ingosdk.android;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.tordaria.ingosdk.android.callback.IsSystemAvailableCallback;
import com.tordaria.ingosdk.android.callback.OnTransactionApprovedHandler;
import com.tordaria.ingosdk.android.http.asynctask.ApiCallAsyncTask;
import com.tordaria.ingosdk.android.http.asynctask.CustomApiCallAsyncTask;
import com.tordaria.ingosdk.android.http.asynctask.GetRegisteredCardsAsyncTask;
import com.tordaria.ingosdk.android.http.asynctask.LocationRequiredApiCallAsyncTask;
import com.tordaria.ingosdk.android.http.asynctask.callback.BaseApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.asynctask.callback.GetApplicationPropertiesApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.asynctask.callback.LocationRequiredApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.json.request.AuthenticateCustomerSSORequest;
import com.tordaria.ingosdk.android.http.json.request.AuthenticatePartnerSSORequest;
import com.tordaria.ingosdk.android.http.json.request.GenericRestRequest;
import com.tordaria.ingosdk.android.http.json.request.GetApplicationPropertiesRequest;
import com.tordaria.ingosdk.android.http.json.request.GetRegisteredCardsRequest;
import com.tordaria.ingosdk.android.http.json.response.CustomerLegalDocumentsResponse;
import com.tordaria.ingosdk.android.http.json.response.MobileAuthResponse;
import com.tordaria.ingosdk.android.http.json.response.MobileCardResponse;
import com.tordaria.ingosdk.android.http.json.response.SponsorBankResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.ingo_image_processor.ImageCaptureExperience;
import com.tordaria.ingosdk.android.ingo_image_processor.ImageProcessorFactory;
import com.tordaria.ingosdk.android.listener.DismissDialogOnClickListener;
import com.tordaria.ingosdk.android.manager.GoogleAnalyticsHelper;
import com.tordaria.ingosdk.android.manager.IngoAsyncTaskUtils;
import com.tordaria.ingosdk.android.manager.IngoAsyncTaskUtilsImpl;
import com.tordaria.ingosdk.android.manager.IngoBuildConfigs;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.manager.IovationHelper;
import com.tordaria.ingosdk.android.manager.JsonDeserializer;
import com.tordaria.ingosdk.android.manager.JsonSerializer;
import com.tordaria.ingosdk.android.manager.MockIngoAsyncTaskUtilsImpl;
import com.tordaria.ingosdk.android.manager.UserSession;
import com.tordaria.ingosdk.android.mock.MockWebServices;
import com.tordaria.ingosdk.android.persistent.AppPrefs;
import com.tordaria.ingosdk.android.service.LocationService;
import com.tordaria.ingosdk.android.ui.activity.LegalDocumentsActivity;
import com.tordaria.ingosdk.android.ui.activity.PrivacyPolicyActivity;
import com.tordaria.ingosdk.android.ui.activity.SdkLandingActivity;
import com.tordaria.ingosdk.android.ui.activity.TermsAndConditionsActivity;
import com.tordaria.ingosdk.android.ui.dialog.ShowAlertDialog;
import com.tordaria.ingosdk.android.ui.dialog.ShowAttentionDialog;
import com.tordaria.ingosdk.android.ui.view.DeclineView;
import com.tordaria.ingosdk.android.util.FilesUtil;
import com.tordaria.ingosdk.android.util.IOUtils;
import com.tordaria.ingosdk.android.util.Logger;
import com.tordaria.ingosdk.android.util.RegexUtil;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * @summary This class is to be used as the singleton interface between any native app that will be utilizing the Ingo SDK.
 */
public final class IngoSdkManager {

    /**
     * Post-authentication action kept for the session; begin, showHistory and showRedeemCode all
     * pass LAND_SDK.
     */
    enum ActionToPerformAfterAuthentication {
        LAND_SDK
    }

    /**
     * Created lazily by getInstance; holds all per-session state, while the static fields below
     * hold process-wide init state.
     */
    private static IngoSdkManager instance;
    private static final Logger logger = new Logger(IngoSdkManager.class);
    public static boolean IS_SDK = true;
    public static int LEGAL_DOCS_REQUEST = 1234;
    public static int PERMISSIONS_CHECK = 1235;
    /**
     * Set by initIngoSdk and used by continueAfterPermissions, canDeviceRunIngoSdk and the partner
     * request; it is null until init runs.
     */
    private static Context applicationContext;
    /**
     * Set only at the end of a successful init, after every validation has passed, so a throwing
     * init leaves it false and entry points keep refusing to run.
     */
    private static boolean hasInitBeenCalled;
    /**
     * Assigned only when the private init receives a non-null class; the public init overloads all
     * pass null here.
     */
    private static Class<DeclineView> declineViewClass;

    /**
     * Minimum memory (in kb) that a device must have in order to run image processing. This is used in
     * the canDeviceRunIngoSdk method, which will prevent devices that do not meet the required memory from
     * running the sdk with image analysis enabled.
     */
    private final static int IMAGE_PROCESSING_MINIMUM_MEMORY = 512 * 1024;

    public static Context getApplicationContext(){
        return applicationContext;
    }

    /**
     * Assigned on each entry from the action argument.
     */
    private ActionToPerformAfterAuthentication actionToPerformAfterAuthentication;
    private String customerId;
    private String ssoToken;
    private Activity hostActivity;
    private String optionalTransactionIdForHistory;
    /**
     * Counts successful stage-one calls (application properties, sponsor bank disclaimer, customer
     * SSO); stage two starts when it reaches exactly 3.
     */
    private int stageOneSuccess = 0;
    /**
     * Counts successful stage-two calls (legal documents, registered cards); the landing decision
     * is made when it reaches exactly 2.
     */
    private int stageTwoSuccess = 0;
    /**
     * First stage-one failure of the session; while it is non-null, later stage-one failures are
     * recorded but not shown again.
     */
    private MobileStatusResponse stageOneError;
    private MobileStatusResponse stageTwoError;
    private OnTransactionApprovedHandler onTransactionApprovedHandler;
    /**
     * This method is the main interface for an app who is utilizing the SDK.  It should be called in the
     * onCreate of your android application.
     *
     * @param context the application context
     * @param jsonSerializer an implementation of the JsonSerializer interface for your app that will serialize the ingo sdk json request classes into a JSON string
     * @param jsonDeserializer an implementation of the JsonDeserializer interface for your app that will deserialize the ingo sdk api response json strings into the Ingo sdk response classes
     * @param googleAnalyticsHelper an implementation of the GoogleAnalytics interface that will handle google analytics tracking for the ingo sdk
     * @param iovationHelper an implementation of the IovationHelper interface for your app that will generate the iovationBlackBox parameter required for various sdk api calls
     * @param imageProcessorFactory the image capture experience to be used in the ImageCapture Activity.  NOTE:  if you pass in NULL, then you will not have images analyzed but only used for their original purpose in other transactions
     * @return if this device meets the minimum requirements to run the application
     */
    public static boolean initIngoSdk(Context context, JsonSerializer jsonSerializer, JsonDeserializer jsonDeserializer, GoogleAnalyticsHelper googleAnalyticsHelper, IovationHelper iovationHelper, ImageCaptureExperience imageProcessorFactory) {
        // Public overloads differ only in which of the resource name and override map they
        // forward; each passes null for the decline view class.
        return initIngoSdk(context, jsonSerializer, jsonDeserializer, googleAnalyticsHelper, iovationHelper, imageProcessorFactory, null, null, null);
    }

    public static boolean initIngoSdk(Context context, JsonSerializer jsonSerializer, JsonDeserializer jsonDeserializer, GoogleAnalyticsHelper googleAnalyticsHelper, IovationHelper iovationHelper, ImageCaptureExperience imageProcessorFactory, String ingoConfigurationResourceName) {
        return initIngoSdk(context, jsonSerializer, jsonDeserializer, googleAnalyticsHelper, iovationHelper, imageProcessorFactory, null, ingoConfigurationResourceName, null);
    }

    public static boolean initIngoSdk(Context context, JsonSerializer jsonSerializer, JsonDeserializer jsonDeserializer, GoogleAnalyticsHelper googleAnalyticsHelper, IovationHelper iovationHelper, ImageCaptureExperience imageProcessorFactory, String ingoConfigurationResourceName, Map<String,String> configurationOverrides) {
        return initIngoSdk(context, jsonSerializer, jsonDeserializer, googleAnalyticsHelper, iovationHelper, imageProcessorFactory, null, ingoConfigurationResourceName, configurationOverrides);
    }

    public static boolean initIngoSdk(Context context, JsonSerializer jsonSerializer, JsonDeserializer jsonDeserializer, GoogleAnalyticsHelper googleAnalyticsHelper, IovationHelper iovationHelper, ImageCaptureExperience imageProcessorFactory, Map<String,String> configurationOverrides) {
        return initIngoSdk(context, jsonSerializer, jsonDeserializer, googleAnalyticsHelper, iovationHelper, imageProcessorFactory, null, null, configurationOverrides);
    }

    /**
     * Must run before any entry point; the device check it returns does not block later SDK use,
     * since only hasInitBeenCalled is tested.
     */
    private static boolean initIngoSdk(Context context, JsonSerializer jsonSerializer, JsonDeserializer jsonDeserializer, GoogleAnalyticsHelper googleAnalyticsHelper, IovationHelper iovationHelper, ImageCaptureExperience imageProcessorFactory, Class<?> declineViewClass, String ingoConfigurationResourceName, Map<String,String> configurationOverrides) {

        // The context, MockWebServices and AppPrefs are set before validation, so they are already
        // in place even if a missing helper makes this method throw.
        applicationContext = context;
        
        MockWebServices.setInstance(context);
        AppPrefs.setInstance(context);

        IngoBuildConfigs buildConfigs = new IngoBuildConfigs();
        // A null resource name or null override map is forwarded to IngoBuildConfigs as given; the
        // loaded configs supply the logging level, demo mode and later URLs.
        buildConfigs.load(getApplicationContext(), ingoConfigurationResourceName, configurationOverrides);

        // The four helpers are checked in order and only the first missing one is reported; a null
        // image processor factory is allowed and only disables image analysis.
        if(jsonSerializer == null) {
            throw new IllegalStateException("You must pass in a valid jsonSerializer!");
        } else if(jsonDeserializer == null) {
            throw new IllegalStateException("You must pass in a valid jsonDeserializer!");
        } else if(googleAnalyticsHelper == null) {
            throw new IllegalStateException("You must pass in a valid googleAnalyticsHelper!");
        } else if(iovationHelper == null) {
            throw new IllegalStateException("You must pass in a valid iovationHelper!");
        } else if(imageProcessorFactory == null) {
            logger.info("You passed in a NULL ImageProcessorFactory, so your application will NOT be running Image Analysis!");
        }

        if (declineViewClass == null) {
            logger.info("You passed in a null decline view class, so you will not have a custom decline view");
        } else {
            IngoSdkManager.declineViewClass = (Class<DeclineView>) declineViewClass;
        }

        // The blackbox is generated once here only to check that the helper works; a null or empty
        // result aborts init, and a fresh blackbox is made per session later.
        String iovation = iovationHelper.generateIovationBlackbox(context);

        if (iovation == null || iovation.length() == 0) {
            throw new IllegalStateException("You must pass in a valid iovationBlackBox!");
        }
        
        // The logging level is applied only after validation, so the messages logged above use the
        // default level.
        Logger.initializeLoggingLevel(buildConfigs.getLoggingLevel());

        InstanceManager.getInstance().storeInstance(IovationHelper.class, iovationHelper);
        InstanceManager.getInstance().storeInstance(IngoBuildConfigs.class, buildConfigs);
        InstanceManager.getInstance().storeInstance(JsonSerializer.class, jsonSerializer);
        InstanceManager.getInstance().storeInstance(JsonDeserializer.class, jsonDeserializer);
        InstanceManager.getInstance().storeInstance(GoogleAnalyticsHelper.class, googleAnalyticsHelper);
		// The same image processor object is registered under both the ImageCaptureExperience and
		// ImageProcessorFactory keys, so lookups by either type return it (or null).
		InstanceManager.getInstance().storeInstance(ImageCaptureExperience.class, imageProcessorFactory);
        InstanceManager.getInstance().storeInstance(ImageProcessorFactory.class, imageProcessorFactory);
        InstanceManager.getInstance().storeInstance(IovationHelper.class, iovationHelper);
        // Demo mode in the loaded configs swaps in MockIngoAsyncTaskUtilsImpl for the real async
        // task utilities.
        InstanceManager.getInstance().storeInstance(IngoAsyncTaskUtils.class, buildConfigs.isDemoMode() ? new MockIngoAsyncTaskUtilsImpl() : new IngoAsyncTaskUtilsImpl());

        hasInitBeenCalled = true;

        // For example, a null image processor factory passes false, so the memory check in
        // canDeviceRunIngoSdk cannot fail the device.
        return canDeviceRunIngoSdk(imageProcessorFactory != null);
    }

    /**
     * call the ingo systems servers to determine if the ingo system is down currently.
     * used before presenting the ingo sdk option to the customer
     * @param isSystemAvailable callback for when the system availability is determined
     */
    public static void checkIngoSystemStatus(final IsSystemAvailableCallback isSystemAvailable) {
        // This method is static, so it can be called without getInstance, but it still requires
        // init for the build configs it reads.
        if (!hasInitBeenCalled) {
            throw new IllegalStateException("You must call IngoSdkManager.initIngoSdk() method in your Application onCreate before using the IngoSdkManager!");
        }
        // The request runs in doInBackground off the main thread; the callback is then invoked
        // from onPostExecute on the main thread.
        final AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                IngoBuildConfigs buildConfigs = (IngoBuildConfigs) InstanceManager.getInstance().retrieveInstance(IngoBuildConfigs.class);
                try {
                    URL url = new URL(buildConfigs.getIsSystemAvailableURL());
                    logger.debug("SystemAvailability URL: "+ url.toString());
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    // Both timeouts are 70000 ms, so an unreachable server can hold the task for
                    // over a minute before the callback sees false.
                    connection.setReadTimeout(70000);
                    connection.setConnectTimeout(70000);
                    connection.setRequestMethod("GET");
                    connection.connect();
                    int responseCode = connection.getResponseCode();
                    connection.disconnect();
                    logger.debug("SystemAvailability response code: "+ responseCode);
                    // Only HTTP 200 means available; any other code, such as a 503, yields false,
                    // and so does any IOException below.
                    return responseCode == HttpURLConnection.HTTP_OK;
                } catch (IOException e) {
                    logger.error("Encountered " + e.getClass().getSimpleName() + " while trying to check the Ingo system status!", e);
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean isAvailable) {
                isSystemAvailable.onIngoSystemAvailableDetermined(isAvailable);
            }
        };
        task.execute();
    }

    /**
     * accessor for the singleton instance
     * @return the ingo sdk manager singleton
     */
    public static IngoSdkManager getInstance(){
        // Creates the instance on the first call; every later call returns the same object, so
        // session state carries over between entries.
        if (instance == null){
            instance = new IngoSdkManager();
        }
        return instance;
    }

    /**
     * call this method if you want to land directly on the sdk
     * @param hostActivity the activity that is launching the sdk (ie. the activity the user may want to return to when done with the sdk)
     * @param customerId the ingo identification number of the customer
     * @param ssoToken the encrypted token passed into the sdk from the activity launching it.
     * @param onTransactionApprovedHandler a handler for when a transaction has been approved.
     */
    public void begin(Activity hostActivity, String customerId, String ssoToken, OnTransactionApprovedHandler onTransactionApprovedHandler) {
        // Overwrites any handler from a previous session; passing null lets
        // getOnTransactionApprovedHandler build the default alert handler.
        this.onTransactionApprovedHandler = onTransactionApprovedHandler;
        // Clearing the history id keeps a transaction id from an earlier showHistory call out of
        // this session.
        optionalTransactionIdForHistory = null;
        sdkEntryPointProceedWithHostViewController(hostActivity, customerId, ssoToken, ActionToPerformAfterAuthentication.LAND_SDK);

    }

    /**
     * call this method if you want to land directly on the sdk
     * @param hostActivity the activity that is launching the sdk (ie. the activity the user may want to return to when done with the sdk)
     * @param customerId the ingo identification number of the customer
     * @param ssoToken the encrypted token passed into the sdk from the activity launching it.
     */
    public void begin(Activity hostActivity, String customerId, String ssoToken){
        begin(hostActivity, customerId, ssoToken, null);
    }

    /**
     * Same flow as begin, but getOptionalTransactionIdForHistory returns the given id for the SDK
     * screens to read; the approval handler from the previous begin call is kept.
     */
    public void showHistory(Activity hostActivity, String customerId, String ssoToken, String transactionId){
        optionalTransactionIdForHistory = transactionId;
        sdkEntryPointProceedWithHostViewController(hostActivity, customerId, ssoToken, ActionToPerformAfterAuthentication.LAND_SDK);
    }
    
    public void showRedeemCode(Activity hostActivity, String customerId, String ssoToken) {
    	// Clears the history id, so the flow matches begin without changing the approval handler.
    	optionalTransactionIdForHistory = null;
    	sdkEntryPointProceedWithHostViewController(hostActivity, customerId, ssoToken, ActionToPerformAfterAuthentication.LAND_SDK);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { 
        // Other request codes are ignored, so the host can forward every permission result here;
        // nothing happens if no session has set hostActivity.
        if (requestCode == PERMISSIONS_CHECK) { 
            if(hostActivity == null) {
                return;
            }
            // A single denied permission shows the denial alert and stops the session; an empty
            // result array, as when the request is interrupted, skips the loop and proceeds.
            for(int i=0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    ShowAlertDialog.showAlertDialog(hostActivity, hostActivity.getClass(), "Permission Denied", 
                        "The application cannot continue without the required permissions", R.string.dialog_attention_dismiss_action, 
                        null, -1, null); 
                    return; 
                } 
            } 
            // Reached only when every returned result is granted; this resumes the flow that
            // sdkEntryPointProceedWithHostViewController paused.
            continueAfterPermissions(); 
        } 
    } 
    
    public void ingoActivityResult(int requestCode, int resultCode){
        // After terms are accepted, the cards call is made, which counts toward stage two.
        if (resultCode == Activity.RESULT_OK && requestCode == TermsAndConditionsActivity.TERMS_AND_CONDITIONS_REQUEST_CODE) {
            getCardsAndThenLaunchLanding();
        }
        // After the privacy policy is accepted, terms are shown first if the customer auth
        // response asks for them; otherwise the cards call is made directly.
        if (resultCode == Activity.RESULT_OK && requestCode == PrivacyPolicyActivity.PRIVACY_POLICY_REQUEST) {
            if (InstanceManager.getUserSession().getMobileAuthResponse().showTermsAndConditions) {
                showTerms(hostActivity);
            } else {
                getCardsAndThenLaunchLanding();
            }
        }
        // LEGAL_DOCS_REQUEST is the code launchLegalDocumentsActivity uses, so an OK result from
        // that screen opens the landing screen.
        if (resultCode == Activity.RESULT_OK && requestCode == LEGAL_DOCS_REQUEST) {
            launchLanding();
        }
    }

    public OnTransactionApprovedHandler getOnTransactionApprovedHandler() {
        // Built lazily and cached; the default reads hostActivity when it runs, so its alert
        // appears on the host activity of the current session.
        if (onTransactionApprovedHandler == null) {
            onTransactionApprovedHandler = new OnTransactionApprovedHandler() {
                @Override
                public void onApproved(long transactionId, String description, int serviceId, String expectedFundsDelayMessage, boolean requireImageCapture) {
                    int titleResource;
                    String message;
                    // A serviceId of 100 selects the in-minutes title and message; any other value
                    // selects the in-days title, with the delay from AppPrefs formatted into the
                    // message.
                    if (serviceId == 100) {
                        titleResource = R.string.in_minutes_title;
                        message = hostActivity.getString(R.string.funds_available_now_void_in_minutes_header);
                    } else {
                        titleResource = R.string.in_days_title;
                        message = String.format(hostActivity.getString(R.string.transaction_approved_in_days_header), AppPrefs.getInstance().getDelayTimeInDays());
                    }
                    ShowAlertDialog.showAlertDialog(hostActivity, hostActivity.getClass(), titleResource, message, R.string.dialog_attention_dismiss_action, null, -1, null);
                }
            };
        }
        return onTransactionApprovedHandler;
    }

    /**
     * Starts the terms screen from the stored hostActivity, not from the parameter, and its result
     * returns through ingoActivityResult.
     */
    public void showTerms(Activity activity) {
        Intent intent = new Intent(hostActivity, TermsAndConditionsActivity.class);
        hostActivity.startActivityForResult(intent, TermsAndConditionsActivity.TERMS_AND_CONDITIONS_REQUEST_CODE);
    }
    /**
     * method is called to begin the ingo sdk host activity process
     * it is called on the initial entry into the ingo sdk through any of the available entry points
     *
     * @param hostActivity the host activity that has launched the sdk for this session
     * @param customerId the ingo customerId
     * @param ssoToken the encrypted token used for authentication purposes
     * @param action which action to take after the authentication flow
     */
    private void sdkEntryPointProceedWithHostViewController(Activity hostActivity, String customerId, String ssoToken, ActionToPerformAfterAuthentication action) {

        // Checked before any state is touched, so calling this before init throws and leaves the
        // previous session's fields unchanged.
        if (!hasInitBeenCalled) {
            throw new IllegalStateException("You must call IngoSdkManager.initIngoSdk() method in your Application onCreate before using the IngoSdkManager!");
        }

        // clear out async call counts
        stageOneSuccess = 0;
        // The counters are reset because the next stage starts only on an exact match (3 or 2);
        // counts left from a previous session would stop that match from being reached.
        stageTwoSuccess = 0;
        stageOneError = null;

        // store arguments for future use
        this.hostActivity = hostActivity;
        // These fields are read later by async callbacks and by the authentication requests, so
        // they must be set before continueAfterPermissions runs.
        this.customerId = customerId;
        this.ssoToken = ssoToken;
        this.actionToPerformAfterAuthentication = action;

        // pre-flight checks
        // -- check required android permissions
        if ((ActivityCompat.checkSelfPermission(hostActivity, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) 
                && (ActivityCompat.checkSelfPermission(hostActivity, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) 
                && (ActivityCompat.checkSelfPermission(hostActivity, "android.permission.ACCESS_NETWORK_STATE") == PackageManager.PERMISSION_GRANTED) 
                && (ActivityCompat.checkSelfPermission(hostActivity, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) 
                && (ActivityCompat.checkSelfPermission(hostActivity, "android.permission.INTERNET") == PackageManager.PERMISSION_GRANTED) 
                && (ActivityCompat.checkSelfPermission(hostActivity, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED)) { 
            // All six permissions already granted lets the flow continue at once; otherwise it
            // resumes from onRequestPermissionsResult.
            continueAfterPermissions(); 
        } else { 
            String[] permArray = {
                    Manifest.permission.ACCESS_COARSE_LOCATION, 
                    Manifest.permission.ACCESS_FINE_LOCATION, 
                    Manifest.permission.ACCESS_NETWORK_STATE, 
                    Manifest.permission.CAMERA, 
                    Manifest.permission.INTERNET, 
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}; 
            // The answer arrives in the host activity's permission callback with
            // PERMISSIONS_CHECK, and the host must forward it to onRequestPermissionsResult.
            ActivityCompat.requestPermissions(hostActivity, permArray, PERMISSIONS_CHECK); 
        } 
    }

    private void continueAfterPermissions(){
        // The location service is started before authentication, since the customer SSO call below
        // is a location-required task.
        applicationContext.startService(new Intent(applicationContext, LocationService.class));
        FilesUtil.createArtFolder(applicationContext); //create a directory to store images in!
        // A new blackbox is generated from the host activity for each session, and the new
        // UserSession replaces any stored one, so no session data carries over.
        String iovationBlackBox = ((IovationHelper) InstanceManager.getInstance().retrieveInstance(IovationHelper.class)).generateIovationBlackbox(hostActivity);
        InstanceManager.getInstance().storeInstance(UserSession.class, new UserSession(iovationBlackBox));
        authenticatePartnerAndAuthenticateCustomerSSO();
    }

    private void authenticatePartnerAndAuthenticateCustomerSSO() {
        AuthenticatePartnerSSORequest request = new AuthenticatePartnerSSORequest();
        // The partner connect id comes from the loaded build configs, and the token from the
        // current entry call.
        request.partnerConnectId = ((IngoBuildConfigs) InstanceManager.getInstance().retrieveInstance(IngoBuildConfigs.class)).getPartnerConnectID();
        request.ssoToken = this.ssoToken;

        request.device = Build.MODEL;
        request.partner = getApplicationContext().getPackageName();
        request.appVersion = getApplicationContext().getString(R.string.ingo_sdk_app_version);
        request.platform = "Android";
        request.platformVersion = String.valueOf(Build.VERSION.SDK_INT);

        // Partner authentication runs first because its success supplies the partner id and
        // session id that the three stage-one calls need.
        BaseApiCallAsyncTaskCallback callback = new BaseApiCallAsyncTaskCallback(hostActivity) {
            @Override
            public void onSuccess(MobileStatusResponse response) {
                MobileAuthResponse mobileAuthResponse = (MobileAuthResponse) response;
                UserSession session = (UserSession) InstanceManager.getInstance().retrieveInstance(UserSession.class);
                // The partner id must be stored before getPartnerBankDisclaimer runs, because that
                // method reads it from the session to build its URL.
                session.setSessionID(mobileAuthResponse.sessionId);
                session.setPartnerName(mobileAuthResponse.partnerName);
                session.setPartnerId(mobileAuthResponse.partnerId);
                // The properties callback passes null to NextAction for success and the failing
                // response otherwise, so null counts toward stage one.
                ApiCallAsyncTask applicationPropertiesTask = new ApiCallAsyncTask(new GetApplicationPropertiesApiCallAsyncTaskCallback(hostActivity, new GetApplicationPropertiesApiCallAsyncTaskCallback.NextAction() {
                    @Override
                    public void proceed(MobileStatusResponse propertiesResponse) {
                        // The first stage-one error is shown through onFailure and later ones are
                        // only stored; either way the counter is not advanced, so the session
                        // halts short of stage two.
                        if (propertiesResponse == null) {
                            onStageOneSuccess();
                        } else {
                            // only the first stage one error is reported to the user
                            if (stageOneError == null) {
                                onFailure(propertiesResponse);
                            }
                            stageOneError = propertiesResponse;
                        }
                    }
                }), new GetApplicationPropertiesRequest());
				// The three stage-one calls run on the thread pool so they proceed in parallel,
				// and their completion order does not matter because only the count is checked.
				applicationPropertiesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                getPartnerBankDisclaimer();
                authenticateCustomerSSO();
            }
        };
        ApiCallAsyncTask authPartnerAsync = new ApiCallAsyncTask(callback, request);
        // The partner call uses execute, which runs on AsyncTask's default executor, and the later
        // calls start from its success callback.
        authPartnerAsync.execute();
    }

    private void getPartnerBankDisclaimer() {
        IngoBuildConfigs buildConfigs = InstanceManager.getBuildConfigs();
        String webApiURL = buildConfigs.getWebApiURL();
        UserSession userSession = InstanceManager.getUserSession();
        // The partner id read here was just stored by the partner authentication success callback.
        String partnerId = userSession.getPartnerId();
        BaseApiCallAsyncTaskCallback bankDisclaimerCallback = new BaseApiCallAsyncTaskCallback(hostActivity) {
            @Override
            protected void onSuccess(MobileStatusResponse mobileStatusResponse) {
                SponsorBankResponse sponsorBankResponse = (SponsorBankResponse) mobileStatusResponse;
                // The sponsor bank description becomes the session footer text, and the call
                // counts as one of the three stage-one successes.
                InstanceManager.getUserSession().setFooterText(sponsorBankResponse.description);
                IngoSdkManager.this.onStageOneSuccess();
            }

            // Mirrors the customer SSO failure handling, so at most one stage-one error dialog
            // appears per session whichever of the three calls fails first.
            @Override
            protected void onFailure(MobileStatusResponse mobileStatusResponse) {
                // only the first stage one error is reported to the user
                if (stageOneError == null) {
                    super.onFailure(mobileStatusResponse);
                }
                stageOneError = mobileStatusResponse;
            }
        };
        // For example, a partner id of 42 requests the web API path /Partners/42/SponsorBank and
        // parses the body as a SponsorBankResponse.
        CustomApiCallAsyncTask asyncGetPartnerBankDisclaimer = new CustomApiCallAsyncTask(bankDisclaimerCallback,
                new GenericRestRequest(SponsorBankResponse.class, R.string.json_request_connecting),
                webApiURL + "/Partners/" + partnerId + "/SponsorBank", false);
		asyncGetPartnerBankDisclaimer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void onStageOneSuccess() {
        boolean goToNextStage = false;
        // Callbacks can arrive from separate tasks, so the increment and test share one lock,
        // while the follow-up calls run outside it.
        synchronized (this) {
            stageOneSuccess++;
            // The exact comparison fires the next stage once, on the third success; a fourth call
            // would leave it false.
            if (stageOneSuccess == 3) {
                goToNextStage = true;
            }
        }
        // Legal documents need the customer id set by the customer SSO success, so they can only
        // start after stage one completes.
        if (goToNextStage) {
            this.getLegalDocuments();
            this.getCardsAndThenLaunchLanding();
        }
    }

    public void onStageTwoSuccess() {
        boolean goToNextStage = false;
        synchronized (this) {
            stageTwoSuccess++;
            // Becomes true only when both legal documents and cards have succeeded; a failed call
            // keeps the count below 2.
            if (stageTwoSuccess == 2) {
                goToNextStage = true;
            }
        }
        if (goToNextStage) {
            CustomerLegalDocumentsResponse legalDocumentsResponse = InstanceManager.getUserSession().getLegalDocumentsResponse();
            boolean hasAcceptedAllLegalDocs = true;
            // A null or empty summary list counts as fully accepted, and the scan stops at the
            // first document not yet accepted.
            if (legalDocumentsResponse.customerLegalDocumentSummaries != null && legalDocumentsResponse.customerLegalDocumentSummaries.size() > 0) {
                for(CustomerLegalDocumentsResponse.LegalDocument doc : legalDocumentsResponse.customerLegalDocumentSummaries) {
                    if (!doc.isAccepted) {
                        hasAcceptedAllLegalDocs = false;
                        break;
                    }
                }
            }
            // For example, summaries with acceptance flags true and false go to the legal
            // documents screen, and accepting there opens the landing screen through
            // ingoActivityResult.
            if (hasAcceptedAllLegalDocs) {
                launchLanding();
            } else {
                launchLegalDocumentsActivity(legalDocumentsResponse);
            }
        }
    }

    private void showPrivacyPolicy(Activity hostActivity) {
        Intent intent = new Intent(hostActivity, PrivacyPolicyActivity.class);
        hostActivity.startActivityForResult(intent, PrivacyPolicyActivity.PRIVACY_POLICY_REQUEST);
    }

    private void getLegalDocuments() {
        String webApiURL = InstanceManager.getBuildConfigs().getWebApiURL();
        // The customer id comes from the customer info stored by the SSO success, not from the id
        // passed to the entry point.
        String customerId = InstanceManager.getUserSession().getCustomer().customerId;
        BaseApiCallAsyncTaskCallback legalDocsCallback = new BaseApiCallAsyncTaskCallback(hostActivity) {
            @Override
            protected void onSuccess(MobileStatusResponse mobileStatusResponse) {
                CustomerLegalDocumentsResponse legalDocsResponse = (CustomerLegalDocumentsResponse) mobileStatusResponse;
                InstanceManager.getUserSession().setLegalDocumentsResponse(legalDocsResponse);
                IngoSdkManager.this.onStageTwoSuccess();
            }

            @Override
            protected void onFailure(MobileStatusResponse mobileStatusResponse) {
                // A failure does not advance stage two; the attention dialog offers a retry that
                // repeats this whole request.
                ShowAttentionDialog.showAttentionDialog(this.getActivity(), this.getActivity().getClass(), mobileStatusResponse.errorMessage, getActivity().getString(R.string.dialog_attention_dismiss_action), null, getActivity().getString(R.string.dialog_attention_retry_action), new DismissDialogOnClickListener.FollowUpActionListener() {
                    @Override
                    public void onClick(View v) {
                        getLegalDocuments();
                    }
                });
            }
        };
        // Requests /Customers/{customerId}/LegalDocumentSummary from the web API and parses it as
        // CustomerLegalDocumentsResponse.
        CustomApiCallAsyncTask asyncGetLegalDocuments = new CustomApiCallAsyncTask(legalDocsCallback,
                new GenericRestRequest(CustomerLegalDocumentsResponse.class, R.string.json_request_connecting),
                webApiURL + "/Customers/" + customerId + "/LegalDocumentSummary", false);
		asyncGetLegalDocuments.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void launchLegalDocumentsActivity(CustomerLegalDocumentsResponse response) {
        Intent intent = new Intent(hostActivity, LegalDocumentsActivity.class);
        // The response argument is not forwarded, and the screen's result comes back to
        // ingoActivityResult as LEGAL_DOCS_REQUEST.
        hostActivity.startActivityForResult(intent, LEGAL_DOCS_REQUEST);
    }

    private void authenticateCustomerSSO() {
        // Uses the location-required task type, whose callback can ask for a retry when location
        // fails; that retry sends a fresh request with the same customer id and token.
        LocationRequiredApiCallAsyncTaskCallback callback = new LocationRequiredApiCallAsyncTaskCallback(hostActivity) {
            @Override
            protected void onSuccess(MobileStatusResponse response) {
                MobileAuthResponse mobileAuthResponse = (MobileAuthResponse) response;
                UserSession session = (UserSession) InstanceManager.getInstance().retrieveInstance(UserSession.class);
                session.setMobileAuthResponse(mobileAuthResponse);
                session.setCustomer(mobileAuthResponse.customerInfo);
                // The customer session id replaces the one stored from partner authentication.
                session.setSessionID(mobileAuthResponse.sessionId);
                onStageOneSuccess();
            }

            @Override
            protected void onLocationErrorRetry() {
                authenticateCustomerSSO();
            }

            @Override
            protected void onFailure(MobileStatusResponse response) {
                // Only the first stage-one error is shown; this one is recorded so that failures
                // from the other two parallel calls stay silent.
                if (stageOneError == null) {
                    super.onFailure(response);
                }
                stageOneError = response;
            }
        };
        AuthenticateCustomerSSORequest request = new AuthenticateCustomerSSORequest();
        request.customerId = customerId;
        request.ssoToken = ssoToken;
        LocationRequiredApiCallAsyncTask locationRequiredApiCallAsyncTask = new LocationRequiredApiCallAsyncTask(callback, request);
		locationRequiredApiCallAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    
    private void getCardsAndThenLaunchLanding() {
        // Only success is overridden, so failures use the base callback's handling and stage two
        // does not advance.
        BaseApiCallAsyncTaskCallback callback = new BaseApiCallAsyncTaskCallback(hostActivity) {
            @Override
            public void onSuccess(MobileStatusResponse response) {
                MobileCardResponse cardResponse = (MobileCardResponse) response;
                UserSession session = (UserSession) InstanceManager.getInstance().retrieveInstance(UserSession.class);
                session.setMobileCardResponse(cardResponse);
                // Counts as one of the two stage-two successes, together with the legal documents
                // call.
                IngoSdkManager.this.onStageTwoSuccess();
            }
        };
        GetRegisteredCardsRequest request = new GetRegisteredCardsRequest();
        GetRegisteredCardsAsyncTask registeredCardsTask = new GetRegisteredCardsAsyncTask(callback, request);
		registeredCardsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns the transaction id set by showHistory, or null after begin or showRedeemCode.
     */
    public String getOptionalTransactionIdForHistory() {
        return optionalTransactionIdForHistory;
    }

    /**
     * Null unless a decline view class reached the private init.
     */
    public Class<DeclineView> getDeclineViewClass(){
        return declineViewClass;
    }

    /**
     * proceed with execution of the ingo sdk ui
     */
    public void launchLanding() {
        // Started with startActivity rather than for a result, so the SDK screens return nothing
        // to ingoActivityResult.
        Intent intent = new Intent(hostActivity, SdkLandingActivity.class);
        hostActivity.startActivity(intent);
    }
    
    /**
     * Determine if a device can run the ingo sdk.  This can be used by external applications
     * to determine if an Ingo Sdk selection should even be presented to the user.  There
     * are varying requirements on what type of device can run the Sdk.
     *
     * @param requiresImageAnalysis whether or not image analysis will be taking place
     * @return a boolean representing whether the device that the app is currently being
     * run on can or cannot run the Ingo Sdk
     */
    private static boolean canDeviceRunIngoSdk(boolean requiresImageAnalysis) {
        // Checks run in order and the first failing requirement returns false with a logged
        // reason.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            logger.info("Ingo SDK can only be ran on Android API 9 and up");
            return false;
        }
        PackageManager pm = applicationContext.getPackageManager();
        if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            logger.info("Ingo SDK can only be ran on devices that support the Camera feature!");
            return false;
        }
        if (!pm.hasSystemFeature(PackageManager.FEATURE_LOCATION)) {
            logger.info("Ingo SDK can only be ran on devices that support the Location feature!");
            return false;
        }
        // The first line of /proc/meminfo is expected to give total RAM in kB, matching the units
        // of IMAGE_PROCESSING_MINIMUM_MEMORY.
        RandomAccessFile reader = null;
        try {
            reader = new RandomAccessFile("/proc/meminfo", "r");
            String load = reader.readLine();
            // Captures the first run of digits followed by whitespace; for a line like "MemTotal:
            // 1882516 kB" it gives 1882516.
            String ramStr = RegexUtil.findValue(load, ".*?([0-9]++)\\s.*", 1);
            int ram = Integer.parseInt(ramStr);
            // RAM matters only when image analysis is on; with 1882516 kB the device passes the
            // 524288 kB (512 * 1024) floor.
            if (ram < IMAGE_PROCESSING_MINIMUM_MEMORY && requiresImageAnalysis) {
                return false;
            }
        } catch (IOException ex) {
            // A read failure does not reject the device; the method goes on to the camera check.
            logger.info("Encountered IOException while trying to read total system ram info! This information may not be available on your device. In any case, since we are unable to detect it, the canDeviceRunIngoSdk method will now return true so that this particular device is not prevented from running the SDK.");
        } finally {
            IOUtils.safeClose(reader);
        }
        // A front camera feature with exactly one camera means the device has no rear camera, so
        // it is rejected; devices without a front camera feature pass this check.
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT) && Camera.getNumberOfCameras() == 1) {
            logger.info("Ingo SDK can only be ran on devices that have a REAR facing camera");
            return false;
        }
        return true;
    }
}
