/*
 * Stores what one SDK session learns from the server: identifiers, partner details, and the auth,
 * customer, legal document, card and rewards responses. Fields start null and are filled by
 * setters as calls succeed. Validity depends on the session id and lastServerActivityTime
 * together. reset clears every field except the blackbox, which is fixed at construction.
 */
package com.tordaria.ingosdk.android.manager;

import com.tordaria.ingosdk.android.http.json.model.CustomerInfo;
import com.tordaria.ingosdk.android.http.json.response.CustomerLegalDocumentsResponse;
import com.tordaria.ingosdk.android.http.json.response.MobileAuthResponse;
import com.tordaria.ingosdk.android.http.json.response.MobileCardResponse;
import com.tordaria.ingosdk.android.http.json.response.RewardsResponse;

/**
 * State of one SDK session, created on each entry point. The session is valid while it has a
 * session id and has not been ended by a last server activity time of -1.
 */
public class UserSession {

    /**
     * Set once in the constructor; reset leaves it in place, so the same blackbox outlives an
     * ended session.
     */
    private final String iovationBlackBox;
    private String sessionID;
    private String partnerName;
    private String partnerId;
    private String footerText;
    private MobileAuthResponse mobileAuthResponse;
    private CustomerInfo customer;
    private CustomerLegalDocumentsResponse legalDocumentsResponse;
    private MobileCardResponse mobileCardResponse;
    private RewardsResponse rewardsResponse;
    /**
     * Starts at 0. The value -1 marks the session ended; reset writes it, and
     * setLastServerActivityTime may write it too.
     */
    private long lastServerActivityTime;

    public UserSession(String iovationBlackBox) {
        this.iovationBlackBox = iovationBlackBox;
    }

    public String getIovationBlackBox() {
        return iovationBlackBox;
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getFooterText() {
        return footerText;
    }

    public void setFooterText(String footerText) {
        this.footerText = footerText;
    }

    public MobileAuthResponse getMobileAuthResponse() {
        return mobileAuthResponse;
    }

    public void setMobileAuthResponse(MobileAuthResponse mobileAuthResponse) {
        this.mobileAuthResponse = mobileAuthResponse;
    }

    public CustomerInfo getCustomer() {
        return customer;
    }

    public void setCustomer(CustomerInfo customer) {
        this.customer = customer;
    }

    public CustomerLegalDocumentsResponse getLegalDocumentsResponse() {
        return legalDocumentsResponse;
    }

    public void setLegalDocumentsResponse(CustomerLegalDocumentsResponse legalDocumentsResponse) {
        this.legalDocumentsResponse = legalDocumentsResponse;
    }

    public MobileCardResponse getMobileCardResponse() {
        return mobileCardResponse;
    }

    public void setMobileCardResponse(MobileCardResponse mobileCardResponse) {
        this.mobileCardResponse = mobileCardResponse;
    }

    public RewardsResponse getRewardsResponse() {
        return rewardsResponse;
    }

    /**
     * Any value other than -1, including 0, keeps the session valid as long as a session id is
     * set.
     */
    public void setLastServerActivityTime(long lastServerActivityTime) {
        this.lastServerActivityTime = lastServerActivityTime;
    }

    /**
     * Example: a new session after setSessionID("s1") is valid because the time is still 0. After
     * reset, setSessionID("s2") alone stays invalid until setLastServerActivityTime stores
     * something other than -1.
     */
    public boolean isSessionValid() {
        return sessionID != null && lastServerActivityTime != -1;
    }

    /**
     * Ends the session: everything but the blackbox is cleared and the session becomes invalid.
     */
    public void reset() {
        // Clearing sessionID alone would already invalidate the session; the -1 below keeps it
        // invalid even if a session id is set again.
        sessionID = null;
        partnerName = null;
        partnerId = null;
        footerText = null;
        mobileAuthResponse = null;
        customer = null;
        legalDocumentsResponse = null;
        mobileCardResponse = null;
        rewardsResponse = null;
        lastServerActivityTime = -1;
    }
}
