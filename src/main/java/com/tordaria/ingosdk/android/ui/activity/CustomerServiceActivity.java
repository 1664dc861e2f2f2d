/*
 * Shows customer-service contact details in two rows whose header, subheader and link come from
 * the build configs. initOnCreate picks the screen title, hides the rows the configs disable and
 * fills each row. A link with link text and a valid type becomes a tappable intent, while a raw
 * link on its own is shown as plain text. applyBranding sets the background and loads the partner
 * logo.
 */
package com.tordaria.ingosdk.android.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.manager.IngoBranding;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.persistent.AppPrefs;
import com.tordaria.ingosdk.android.util.ColorUtils;

/**
 * <p>
 * UI for Customer Service, display a two rows of header, subheader, and email/phone/link
 * </p>
 *
 */
public class CustomerServiceActivity extends AbstractIngoActivity {

	/**
	 * Link type values accepted by isValidLinkType; each one picks the kind of intent a tap
	 * starts.
	 */
	private static final String PHONE = "phone";
	private static final String EMAIL = "email";
	private static final String LINK = "link";

	LinearLayout root;
	ImageView logo;
	View rowOne;
	View rowTwo;
	TextView rowOneHeader;
	TextView rowOneSubheader;
	TextView rowOneLink;
	TextView rowTwoHeader;
	TextView rowTwoSubheader;
	TextView rowTwoLink;

	@Override
	protected void gatherViews() {
		root = (LinearLayout) findViewById(R.id.activity_customer_service_root);
		logo = (ImageView) findViewById(R.id.activity_customer_service_logo);
		rowOne = findViewById(R.id.activity_customer_service_row_one);
		rowTwo = findViewById(R.id.activity_customer_service_row_two);
		rowOneHeader = (TextView) findViewById(R.id.activity_customer_service_row_one_header);
		rowOneSubheader = (TextView) findViewById(R.id.activity_customer_service_row_one_subheader);
		rowOneLink = (TextView) findViewById(R.id.activity_customer_service_row_one_link);
		rowTwoHeader = (TextView) findViewById(R.id.activity_customer_service_row_two_header);
		rowTwoSubheader = (TextView) findViewById(R.id.activity_customer_service_row_two_subheader);
		rowTwoLink = (TextView) findViewById(R.id.activity_customer_service_row_two_link);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void applyBranding() {
		super.applyBranding();
		
		IngoBranding branding = IngoBranding.getInstance();
		
		root.setBackgroundColor(ColorUtils.convertStringColorToInt(branding.getContentBackgroundColor()));
		
		// The background color stays if this lookup fails; an unknown name gives id 0, which
		// getDrawable rejects with Resources.NotFoundException, and that is logged.
		Drawable backgroundImage;
		try{
			backgroundImage = getResources().getDrawable(getResources().getIdentifier(branding.getContentBackgroundImage(), "drawable", getApplicationContext().getPackageName()));
			root.setBackgroundDrawable(backgroundImage);
		} catch (Exception e) {
			logger.error("Could not find partner background", e);
		}

		try {
			Drawable logoImage = getResources().getDrawable(getResources().getIdentifier(branding.getPartnerLogo(), "drawable", getApplicationContext().getPackageName()));
			logo.setImageDrawable(logoImage);
		} catch (Resources.NotFoundException e) {
			logger.error("Could not find partner logo", e);
		}
	}

	@Override
	protected void initOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_customer_service);

		// Set title - check for override first, then use the stored screen title
		String title = InstanceManager.getBuildConfigs().getOverrideString("SCREEN_TITLE_CUSTOMER_SERVICE");
		// If this is null or empty, use the single title
		if (title == null || TextUtils.isEmpty(title)) {
			title = AppPrefs.getInstance().getScreenTitle(this);
		}
		// Last fallback: with no override and an empty stored title, the title string resource is
		// used.
		title = TextUtils.isEmpty(title) ? getString(R.string.activity_customer_service_title) : title;
		setActionBarTitle(title);
		
		// Disabling only hides a row; its views are still filled below.
		if (InstanceManager.getBuildConfigs().isCustomerServiceRowOneDisabled()) {
			rowOne.setVisibility(View.GONE);
		}
		
		if (InstanceManager.getBuildConfigs().isCustomerServiceRowTwoDisabled()) {
			rowTwo.setVisibility(View.GONE);
		}
		
		// Config values that are null or empty leave the layout's own text in place.
		if (!TextUtils.isEmpty(InstanceManager.getBuildConfigs().getCustomerServiceRowOneHeader())) {
			rowOneHeader.setText(InstanceManager.getBuildConfigs().getCustomerServiceRowOneHeader());
		}
		
		if (!TextUtils.isEmpty(InstanceManager.getBuildConfigs().getCustomerServiceRowOneSubheader())) {
			rowOneSubheader.setText(InstanceManager.getBuildConfigs().getCustomerServiceRowOneSubheader());
		}
		
		// A tappable link needs both link text and a type of phone, email or link. The text is
		// wrapped in <u> and parsed as HTML, so it shows underlined and any markup inside it is
		// interpreted.
		if (!TextUtils.isEmpty(InstanceManager.getBuildConfigs().getCustomerServiceRowOneLinkText())
				&& isValidLinkType(InstanceManager.getBuildConfigs().getCustomerServiceRowOneLinkType())) {
			rowOneLink.setText(Html.fromHtml("<u>" + InstanceManager.getBuildConfigs().getCustomerServiceRowOneLinkText() + "</u>"));
			rowOneLink.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent myIntent;
					// The type is read again on each tap: phone opens the dialer with a tel: URI,
					// email opens a mailto: compose, and link opens the configured value as a URI
					// to view.
					if (PHONE.equals(InstanceManager.getBuildConfigs().getCustomerServiceRowOneLinkType())) {
						myIntent = new Intent(Intent.ACTION_DIAL);
						myIntent.setData(Uri.parse("tel: " + InstanceManager.getBuildConfigs().getCustomerServiceRowOneLink()));
					} else if (EMAIL.equals(InstanceManager.getBuildConfigs().getCustomerServiceRowOneLinkType())) {
						myIntent = new Intent(Intent.ACTION_SENDTO);
						myIntent.setData(Uri.parse("mailto:" + InstanceManager.getBuildConfigs().getCustomerServiceRowOneLink()));
					} else {
						myIntent = new Intent(Intent.ACTION_VIEW);
						myIntent.setData(Uri.parse(InstanceManager.getBuildConfigs().getCustomerServiceRowOneLink()));
					}
					
					// startActivity throws ActivityNotFoundException when no app handles the
					// intent; it is logged and the tap does nothing.
					try {
						startActivity(myIntent);
					} catch (Exception e) {
						logger.error("No Activity To Handle Intent", e);
					}
				}
			});
		} else if (!TextUtils.isEmpty(InstanceManager.getBuildConfigs().getCustomerServiceRowOneLink())) {
			// Without valid link text and type, a non-empty raw link is shown as plain text with
			// no click handler.
			rowOneLink.setText(InstanceManager.getBuildConfigs().getCustomerServiceRowOneLink());
		}
		
		if (!TextUtils.isEmpty(InstanceManager.getBuildConfigs().getCustomerServiceRowTwoHeader())) {
			rowTwoHeader.setText(InstanceManager.getBuildConfigs().getCustomerServiceRowTwoHeader());
		}
		
		if (!TextUtils.isEmpty(InstanceManager.getBuildConfigs().getCustomerServiceRowTwoSubheader())) {
			rowTwoSubheader.setText(InstanceManager.getBuildConfigs().getCustomerServiceRowTwoSubheader());
		}
		
		// Same handling as row one, using the row-two config values.
		if (!TextUtils.isEmpty(InstanceManager.getBuildConfigs().getCustomerServiceRowTwoLinkText())
				&& isValidLinkType(InstanceManager.getBuildConfigs().getCustomerServiceRowTwoLinkType())) {
			rowTwoLink.setText(Html.fromHtml("<u>" + InstanceManager.getBuildConfigs().getCustomerServiceRowTwoLinkText() + "</u>"));
			rowTwoLink.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent myIntent;
					if (PHONE.equals(InstanceManager.getBuildConfigs().getCustomerServiceRowTwoLinkType())) {
						myIntent = new Intent(Intent.ACTION_DIAL);
						myIntent.setData(Uri.parse("tel: " + InstanceManager.getBuildConfigs().getCustomerServiceRowTwoLink()));
					} else if (EMAIL.equals(InstanceManager.getBuildConfigs().getCustomerServiceRowTwoLinkType())) {
						myIntent = new Intent(Intent.ACTION_SENDTO);
						myIntent.setData(Uri.parse("mailto:" + InstanceManager.getBuildConfigs().getCustomerServiceRowTwoLink()));
					} else {
						myIntent = new Intent(Intent.ACTION_VIEW);
						myIntent.setData(Uri.parse(InstanceManager.getBuildConfigs().getCustomerServiceRowTwoLink()));
					}
					
					try {
						startActivity(myIntent);
					} catch (Exception e) {
						logger.error("No Activity To Handle Intent", e);
					}
				}
			});
		} else if (!TextUtils.isEmpty(InstanceManager.getBuildConfigs().getCustomerServiceRowTwoLink())) {
			rowTwoLink.setText(InstanceManager.getBuildConfigs().getCustomerServiceRowTwoLink());
		}
	}
	
	/**
	 * Exact, case-sensitive match against the three types; null gives false because equals is
	 * called on the constants.
	 */
	public boolean isValidLinkType(String type) {
		return (PHONE.equals(type) || EMAIL.equals(type) || LINK.equals(type));
	}
}
