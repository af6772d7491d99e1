/*
 * Abstract base activity for the app's screens. It builds a per-screen options menu from a screen
 * code and routes menu picks and two-button dialog answers to navigation or logout. It also counts
 * its own start/stop calls to request an update check when it comes back to the foreground. On a
 * few screens it listens for local push-overlay broadcasts between onResume and onPause.
 * Subclasses set the code with setScreenCode; onPrepareOptionsMenu rebuilds the menu from it, and
 * dialog call ids (14, 15, 17, 18) tie each shown dialog to a branch in onBtnPositiveClick or
 * onBtnNegativeClick.
 */
package com.j2.voice.view;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.j2.lib.J2Application;
import com.j2.lib.utility.AppLog;
import com.j2.updatemanagement.UpdateChecker;
import com.j2.updatemanagement.event.ApiCallUpdateListener;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.googleanalyticstracking.GoogleAnalyticsTrackingHelper;

import java.util.HashMap;

public abstract class BaseFragmentActivity extends FragmentActivity implements DialogHelper.MessageDialogTwoButton,
        ApiCallUpdateListener {
    private static final String TAG = BaseFragmentActivity.class.getSimpleName();

    /* Menu item: logout */
    private static final int MENU_LOGOUT = 3;
    /* Menu item: help */
    private static final int MENU_HELP = 2;
    /* Menu item: New Text */
    private static final int MENU_NEW_TEXT = 1;
    /* Menu item: New Call */
    private static final int MENU_NEW_CALL = 0;

    /* Menu item: config */
    private static final int MENU_CONFIG = 4;

    /**
     * Declared but not read or written anywhere in this class.
     */
    private Dialog mProgressDialog;

    /*
     * An In Activity BroadcastReceiver for listening to push messages and display popup overlay
     * based on received messages.
     */
    private ReceiverPushOverlay mReceiverPushOverlay;
    /**
     * Stays 0 until a subclass calls setScreenCode, and onPrepareOptionsMenu adds no items while
     * it is 0 or negative.
     */
    private int mIScreenCode;

    /**
     * Static, so one pair of maps built at class load is shared by every instance and subclass.
     */
    private static HashMap<Integer, Integer> mMapMenuStrings;
    private static HashMap<Integer, Integer> mMapMenuIcons;
    
    /**
     * These flags are instance fields, so each activity object tracks only its own onStart/onStop
     * pairs; they are not shared between screens.
     */
    private int activityReferences = 0;
	private boolean isActivityChangingConfigurations = false;
	/**
	 * Starts true, so the first onStart of any non-splash instance counts as a foreground entry
	 * and triggers an update check.
	 */
	private boolean isAppBackground = true;
	private boolean isFirstActAfterSplash = false;

    // static constructor
    static {
        // initialize Menu strings
        mMapMenuStrings = new HashMap<Integer, Integer>();
        mMapMenuStrings.put(MENU_NEW_CALL, R.string.menu_new_call);
        mMapMenuStrings.put(MENU_NEW_TEXT, R.string.menu_new_text);
        mMapMenuStrings.put(MENU_HELP, R.string.menu_help);
        mMapMenuStrings.put(MENU_LOGOUT, R.string.menu_log_out);
        mMapMenuStrings.put(MENU_CONFIG, R.string.menu_config);

        // initialize Menu Icons
        mMapMenuIcons = new HashMap<Integer, Integer>();
        mMapMenuIcons.put(MENU_NEW_CALL, R.drawable.ic_menu_new_call);
        mMapMenuIcons.put(MENU_NEW_TEXT, R.drawable.ic_menu_new_text);
        mMapMenuIcons.put(MENU_HELP, R.drawable.ic_menu_help);
        // MENU_CONFIG has no icon entry, so createMenuItem must be called for it with
        // addToActionBar false; passing true would unbox a null icon id and throw.
        mMapMenuIcons.put(MENU_LOGOUT, R.drawable.ic_menu_logout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Publishes this window's decor view on a static field of the application class, so the
        // most recently created activity overwrites it.
        VoiceApplication.currentRootView = getWindow().getDecorView();
        
        // A splash instance only sets its own flag and skips any update call.
        if(this instanceof SplashScreen){
        	// don't ask for any update availability status when SplashScreen is loading
        	isFirstActAfterSplash = true;
        }else if(isFirstActAfterSplash){
        	Log.d("UPDATE_DATA","onActivityCreated continueWithAppUpdate called");
        	UpdateChecker.getInstance(getApplicationContext()).continueWithAppUpdate(BaseFragmentActivity.this, true);
        	isFirstActAfterSplash = false;
        }
        
        
    }
    
    
    @Override
	protected void onStart(){
		super.onStart();
		
		// The counter goes from 0 to 1 on the first onStart after creation or after a full onStop.
		// For example: create → onStart (1, checks if background) → onStop (0, background) →
		// onStart (1, checks again).
		activityReferences++;
	    if (activityReferences == 1 && !isActivityChangingConfigurations) {
	        // App enters foreground
	    	

    		if(isAppBackground && !(this instanceof SplashScreen)){
    			Log.d("UPDATE_DATA","onActivityStarted checkForUpdates called");
    			UpdateChecker.getInstance(getApplicationContext()).checkForUpdates(BaseFragmentActivity.this, false, this);
    		}
    		isAppBackground = false;

	    }
	    
	}
    
    @Override
	protected void onStop(){
		super.onStop();
		
		if(Build.VERSION.SDK_INT >= 11) {
			// isChangingConfigurations exists only from API 11. On older devices the flag stays
			// false, so every stop to zero counts as going to background.
			isActivityChangingConfigurations = isChangingConfigurations();
		}
		
		activityReferences--;
	    if (activityReferences == 0 && !isActivityChangingConfigurations) {
	        // App enters background
	    	isAppBackground = true;
	    }
	}

    
    @Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Clearing first makes each preparation rebuild the menu from the current screen code
		// instead of appending duplicates to the previous items.
		menu.clear();

		AppLog.showLogE("LOG_TAG", "Screen Code is This" + mIScreenCode);
		if (mIScreenCode > 0) {
			initOptionsMenu(menu);
		}
		return true;
	}

	/**
	 * initialize option menu by adding the item set for the current screen code
	 * 
	 * @param menu
	 *            action-bar menu
	 */
	private void initOptionsMenu(Menu menu) {
		// Read each time the menu is prepared, so a change in SMS availability shows on the next
		// menu preparation.
		boolean isSMSEnable = VoiceApplication.isSMSEnable();

		// Picks the item set per screen code. For example, code 1 with SMS disabled gives only
		// Help and Logout, and code 11 with SMS enabled gives New Call and New Text. Unknown codes
		// fall to the default full set.
		switch (mIScreenCode) {
			case 1:
				if (isSMSEnable) {
					createMenuItem(menu, MENU_NEW_TEXT, true);
				}
				createMenuItem(menu, MENU_HELP, true);
				createMenuItem(menu, MENU_LOGOUT, true);
				break;
	
			case 4:
				createMenuItem(menu, MENU_NEW_CALL, true);
				createMenuItem(menu, MENU_HELP, true);
				createMenuItem(menu, MENU_LOGOUT, true);
				break;
	
			case 11:
				createMenuItem(menu, MENU_NEW_CALL, true);
				if (isSMSEnable) {
					createMenuItem(menu, MENU_NEW_TEXT, true);
				}
				break;
	
			case 13:
				createMenuItem(menu, MENU_NEW_CALL, true);
				if (isSMSEnable) {
					createMenuItem(menu, MENU_NEW_TEXT, true);
				}
				createMenuItem(menu, MENU_LOGOUT, true);
				break;
	
			case 14:
			case 15:
				// Added without an icon because no config icon is mapped.
				createMenuItem(menu, MENU_CONFIG, false);
				break;
			case 16:
				// no menu items for this screen
				break;
			default:
				createMenuItem(menu, MENU_NEW_CALL, true);
	
				if (isSMSEnable) {
					createMenuItem(menu, MENU_NEW_TEXT, true);
				}
				createMenuItem(menu, MENU_HELP, true);
				createMenuItem(menu, MENU_LOGOUT, true);
		}
	}

    /**
     * create new menu item based on provided menu-item id
     * 
     * @param menu
     *            action-bar menu
     * @param id
     *            menu item id
     * @param addToActionBar
     *            flag to set the menu item's icon or not
     * @return A boolean value.
     */
    private boolean createMenuItem(Menu menu, int id, boolean addToActionBar) {
        // Adds the item with group 0 and order 0, using the constant as item id and the mapped
        // string resource as title. Items therefore appear in insertion order.
        MenuItem menuItem = menu.add(0, id, 0, mMapMenuStrings.get(id));

        if (addToActionBar) {
            // The flag only controls whether an icon is set; no show-as-action setting is made
            // here.
            menuItem.setIcon(mMapMenuIcons.get(id));
        }

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // for updating the foreground status
        VoiceApplication.getInstance().setAppForeground(true);

        // Only these three screens mark the user as outside the tab screen and show push overlays.
        if (this instanceof HelpActivity || this instanceof Settings || this instanceof SmsCompose) {
            VoiceApplication.getInstance().setUserOutsideOfTabScreen(true);
            // The null check keeps a repeated onResume from registering a second receiver; onPause
            // unregisters and nulls it so the next resume registers afresh.
            if (mReceiverPushOverlay == null) {
                mReceiverPushOverlay = new ReceiverPushOverlay();
                LocalBroadcastManager.getInstance(this).registerReceiver(mReceiverPushOverlay, new IntentFilter("com.push.overlay.DISPLAY_MESSAGE"));
            }
        }
        
    }

	@Override
	public void onSuccess() {

		Log.d("UPDATE_DATA","onSuccess continueWithAppUpdate called");
		// The first call passes false, and only if it returns true is the stored login flag
		// checked to decide on logout. The second call with true then runs in every case.
		if (UpdateChecker.getInstance(getApplicationContext())
				.continueWithAppUpdate(BaseFragmentActivity.this, false)) {
			boolean is_user_logged_in = J2Application
					.getSharedPreference("loginUserInfo", 0)
					.getBoolean("isUserLoggedIn", false);
			
			Log.d("UPDATE_DATA", "isLoggedIn" + is_user_logged_in);
			if (is_user_logged_in) {
				// Logs out only when a user session is recorded as active, so an update result
				// with nobody logged in just falls through.
				logout();
			}
		}
		UpdateChecker.getInstance(getApplicationContext()).continueWithAppUpdate(BaseFragmentActivity.this, true);
		
	}

	@Override
	public void onFailure() {
		// ignore failure
	}

    /**
     * Custom BroadcastReceiver for displaying popup overlay.
     */
    public class ReceiverPushOverlay extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equalsIgnoreCase("com.push.overlay.DISPLAY_MESSAGE")) {
                // Assumes the broadcast always carries extras; a missing bundle would throw here.
                int notificationType = intent.getExtras().getInt("NEW_INTENT");

                // Types 6, 7 and 10 map to dialog call ids 14, 15 and 18, which onBtnNegativeClick
                // turns into tab indices 4, 5 and 9. Any other type is ignored.
                if (notificationType == 6) {
                    // new text message
                    String textMsg = intent.getExtras().getString("pushMessagePayload");
                    DialogHelper.showTwoButtonDialog(BaseFragmentActivity.this, null, getString(R.string.text), textMsg,
                            getString(R.string.cancel), getString(R.string.view), 14);

                } else if (notificationType == 7) {
                    // new voice message
                    String voiceMsg = intent.getExtras().getString("pushMessagePayload");
                    DialogHelper.showTwoButtonDialog(BaseFragmentActivity.this, null, getString(R.string.voicemail),
                            voiceMsg, getString(R.string.cancel), getString(R.string.view),
                            15);
                } else if (notificationType == 10) {
                    // new fax
                    DialogHelper.showTwoButtonDialog(BaseFragmentActivity.this, null, getString(R.string.fax),
                            intent.getExtras().getString("pushMessagePayload"), getString(R.string.cancel),
                            getString(R.string.view), 18);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // for updating the foreground status
        VoiceApplication.getInstance().setAppForeground(false);

        // Mirrors the onResume branch for the same three screens, so registration and removal stay
        // paired.
        if (this instanceof HelpActivity || this instanceof Settings || this instanceof SmsCompose) {
            VoiceApplication.getInstance().setUserOutsideOfTabScreen(false);
            if (mReceiverPushOverlay != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiverPushOverlay);
                mReceiverPushOverlay = null;
            }
        }
    }

    /**
     * The Action Bar Item (menu) click Listener.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_NEW_CALL:
                // Code 0 opens the tab screen without the logout extra; see startNewIntent.
                startNewIntent(0);
                return true;
            case MENU_NEW_TEXT:
                startSMSComposeScreen();
                return true;
            case MENU_HELP:
                startActivity(new Intent(this, HelpActivity.class));
                return true;
            case MENU_LOGOUT:
                // Only asks for confirmation; the session is cleared later in onBtnPositiveClick
                // when the dialog returns id 17.
                performLogout();
                return true;
            case MENU_CONFIG:
                startActivity(new Intent(this, DevConfigScreen.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Protected so subclasses can start the same confirmed logout from their own controls.
     */
    protected void performLogout() {

        // Track logout
        GoogleAnalyticsTrackingHelper.sendEvent(this, getString(R.string.event_category_logout),
                getString(R.string.event_logout_attempt_menu));

        // show message to user that will confirm the action.
        DialogHelper.showTwoButtonDialog(this, null, getString(R.string.logout_message_title),
                getString(R.string.logout_message), getString(R.string.yes), getString(R.string.no),
                17);
    }

    /**
     * This method will return currently set/saved ScreenCode.
     * 
     * @return ScreenCode
     */
    public int getScreenCode() {
        return mIScreenCode;
    }

    /**
     * this method will set ScreenCode from derived clasess.
     * 
     * @param iScreenCode
     *            This parameter need to set.
     */
    public void setScreenCode(int iScreenCode) {
        // Subclasses should set this before the menu is prepared. Changing it later affects only
        // the next onPrepareOptionsMenu.
        mIScreenCode = iScreenCode;
        AppLog.showLogI(TAG, "New Set Code isScreen Code" + mIScreenCode);
    }

    @Override
    public void onBtnPositiveClick(int callId) {
        AppLog.showLogE(TAG, "onBtnPositiveClick..." + callId);
        // Ids 17 and 1 send different analytics events before logging out; id 2 logs out without
        // an event. Other ids do nothing.
        switch (callId) {
            case 17:

                // Track logout
                GoogleAnalyticsTrackingHelper.sendEvent(VoiceApplication.getInstance(),
                        VoiceApplication.getInstance().getString(R.string.event_category_logout),
                        VoiceApplication.getInstance().getString(R.string.event_logout_confirmed_menu));

                handleLogout();
                break;
            case 1:
                GoogleAnalyticsTrackingHelper.sendEvent(VoiceApplication.getInstance(),
                        VoiceApplication.getInstance().getString(R.string.event_category_logout),
                        VoiceApplication.getInstance().getString(R.string.event_logout_confirmed_more));
                handleLogout();
                break;
            case 2:
                handleLogout();
                break;
        }
    }

    /**
     * commit writes synchronously, so the logged-out state is stored before the tab screen is
     * launched with the logout extra.
     */
    private void handleLogout() {
        /* Clear the user details from Preferences */
        VoiceApplication.getSharedPreferenceEditor("loginUserInfo", 0).remove("UserMailBoxKey")
                .putBoolean("isUserLoggedIn", false).commit();
        startNewIntent(2);
    }

    /**
     * Logs out the user
     */
    protected void logout() {

        /* Clear the user details from Preferences */
        AppLog.showLogE(TAG, "logout ***5***");
        // Same session clearing as handleLogout, but also forgets the selected message tab before
        // navigating.
        VoiceApplication.getSharedPreferenceEditor("loginUserInfo", 0).remove("UserMailBoxKey")
                .putBoolean("isUserLoggedIn", false).commit();

        // forget the selected message tab
        VoiceApplication
                .getSharedPreferenceEditor("userSettings", Context.MODE_PRIVATE)
                .remove("SELECTED_MESSAGE_TAB").commit();

        // From the tab screen itself, it finishes and opens sign-in directly with NEW_TASK and
        // CLEAR_TOP. Other screens route through the tab screen with the logout extra instead.
        if (this instanceof CustomTabsActivity) {
            this.finish();
            Intent SigninScreenIntent = new Intent(this, SignInScreen.class);
            SigninScreenIntent.putExtra("logout", true);
            SigninScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(SigninScreenIntent);
        } else {
            startNewIntent(2);
        }
    }

    @Override
    public void onBtnNegativeClick(int callId) {
        switch (callId) {

            case 14:
                // Each case finishes this screen before opening the tab screen at the tab index
                // passed as NEW_INTENT.
                this.finish();
                startHomeScreen(4);
                break;

            case 15:

                this.finish();
                startHomeScreen(5);
                break;

            case 18:
                this.finish();
                startHomeScreen(9);
                break;
        }
    }

    private void startHomeScreen(int intentExtra) {
        Intent CustomTabsIntent = new Intent(this, CustomTabsActivity.class);
        CustomTabsIntent.putExtra("NEW_INTENT", intentExtra);
        // setFlags replaces any existing flags, unlike the addFlags calls in startNewIntent.
        CustomTabsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(CustomTabsIntent);
    }

    public void startNewIntent(int iIntentCode) {
        AppLog.showLogE(TAG, "super Object >> " + this.toString());

        // Codes 0 and 2 open the tab screen, and 2 also adds logout=true. CLEAR_TOP with
        // SINGLE_TOP reuses an existing tab activity in the task rather than stacking a new one.
        switch (iIntentCode) {
            case 0:
            case 2:
                Intent CallHomeScreeIntent = new Intent(this, CustomTabsActivity.class);
                Bundle objectBundle = new Bundle();
                objectBundle.putInt("NEW_INTENT", iIntentCode);
                if (iIntentCode == 2) {
                    objectBundle.putBoolean("logout", true);
                }
                CallHomeScreeIntent.putExtras(objectBundle);
                CallHomeScreeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                CallHomeScreeIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(CallHomeScreeIntent);
                break;
            default:
                // Any other code only switches to the first tab, and only when called on the tab
                // screen itself; elsewhere it does nothing.
                if (this instanceof CustomTabsActivity) {
                    AppLog.showLogE(TAG, "<<< this instanceof CustomTabsActivity >>>");
                    CustomTabsActivity CustomTabsActivitys = (CustomTabsActivity) this;
                    CustomTabsActivitys.mTabHost.setCurrentTab(0);
                }
                break;
        }
    }

    public void startSMSComposeScreen() {
        Intent NewTextIntent = new Intent(this, SmsCompose.class);
        // Opens compose with an empty number and the incoming flag set to true.
        NewTextIntent.putExtra("keySmsNumber", "");
        NewTextIntent.putExtra("isFromInComing", true);
        startActivity(NewTextIntent);
    }

    public void startSettingsScreen(boolean checkForInAppReview) {

        Intent settingsIntent = new Intent(this, Settings.class);
        if (checkForInAppReview) {
            settingsIntent.putExtra("checkForAppRating", true);
            // Only the review-check path waits for a result, which comes back with request code
            // 44; the plain path launches and forgets.
            startActivityForResult(settingsIntent, 44);
        } else {
            startActivity(settingsIntent);
        }
    }

}
