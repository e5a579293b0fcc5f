package garrerio.android.activity;

import android.content.Intent;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;

import garrerio.android.R;
import garrerio.android.logic.ActivityProcesses;
import garrerio.android.payment.Upgrade;
import garrerio.android.prefs.PreferencesMarketplace;
import garrerio.android.prefs.PreferencesRemoteConfig;
import garrerio.config.LoginMethod;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.plus.PlusClient;
import com.google.example.games.basegameutils.GameHelper;

/**
 * Activity for a logged in user, with Google Plus sign-in and interstitial ads.
 */
public abstract class LoggedInActivity extends RootActivity 
	implements GameHelper.GameHelperListener, AdListener {

	/**
	 * Created in onCreate only when requestGooglePlus() holds; otherwise it stays null and the
	 * client getters return null.
	 */
	private GameHelper mHelper;
	
    protected View vContentPane;
    private View vContentProgress;
    protected View vPagerPane;
    private View vPagerProgress;
	
    @Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		
        // Google Plus GameHelper
        if (requestGooglePlus()) {
			mHelper = new GameHelper(this);
	        mHelper.setup(this, 3);
			mHelper.enableDebugLog(false, "DEBUG");
        }
		
		// tile the ActionBar background
        if (getSupportActionBar() != null) {
			// The drawable must be a bitmap for this cast; it is repeated on both axes to fill the
			// bar.
			BitmapDrawable bg = (BitmapDrawable) getResources().getDrawable( 
		            R.drawable.ab_background_repeat);  
			bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);  
		    getSupportActionBar().setBackgroundDrawable(bg);
        }
	}

	@Override
	protected void onStart() {
		super.onStart();
		
        // Same condition that created mHelper in onCreate; the lifecycle calls rely on it giving
        // the same answer.
        if (requestGooglePlus()) {
			mHelper.onStart(this);
        }
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		// An exception from the helper while stopping is printed and swallowed so the stop
		// completes.
		try {
	        if (requestGooglePlus()) {
				mHelper.onStop();
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
		super.onActivityResult(requestCode, responseCode, intent);
		
		// the upgrade screen asks for a new login to activate the upgrade
		if (responseCode == Upgrade.REQUESTCODE_UPGRADE) {
			ActivityProcesses.logout(this);
		}
		
        if (requestGooglePlus()) {
			mHelper.onActivityResult(requestCode, responseCode, intent);
        }
	}
	
	public GamesClient getGamesClient() {
		return (mHelper != null) ? mHelper.getGamesClient() : null;
	}

	public PlusClient getPlusClient() {
		return (mHelper != null) ? mHelper.getPlusClient() : null;
	}

    /**
     * Called by Fragments to indicate their availability for access
     * Shows a spinner in place of the content pane while visible
     */
    public void showContentBackgroundSpinner(boolean visible) {
    	// assign the visual elements (first time)
    	if (vContentProgress == null || vContentPane == null) {
    		vContentProgress = findViewById(R.id.vContentProgress);
    		vContentPane = findViewById(R.id.vContentPane);
    	}
    	
    	if (vContentProgress != null && vContentPane != null) {
    		vContentProgress.setVisibility(visible ? View.VISIBLE : View.GONE);
    		vContentPane.setVisibility(visible ? View.GONE : View.VISIBLE);
    	}
     }
    
    /**
     * Called by Fragments to indicate their availability for access
     * Shows a spinner in place of the pager pane while visible
     */
    public void showPagerBackgroundSpinner(boolean visible) {
    	// assign the visual elements (first time)
    	if (vPagerProgress == null || vPagerPane == null) {
    		vPagerProgress = findViewById(R.id.vPagerProgress);
    		vPagerPane = findViewById(R.id.vPagerPane);
    	}
    	
    	if (vPagerProgress != null && vPagerPane != null) {
    		vPagerProgress.setVisibility(visible ? View.VISIBLE : View.GONE);
    		vPagerPane.setVisibility(visible ? View.GONE : View.VISIBLE);
    	}
    }

    /**
     * Requires showContentBackgroundSpinner to have found the view first; vContentProgress is null
     * until then.
     */
    protected boolean isContentBackgroundSpinnerVisible() {
    	return vContentProgress.getVisibility() == View.VISIBLE;
    }
    
    /**
     * Requires showPagerBackgroundSpinner to have found the view first.
     */
    protected boolean isPagerBackgroundSpinnerVisible() {
    	return vPagerProgress.getVisibility() == View.VISIBLE;
    }
	
	@Override
    public boolean buttonClick(View view) {
 		// see if one of our fragments handled the click
        return processOnClickFragments(view);
    }

    /**
     * Allows fragment to receive button clicks from layout XML
     */
    private boolean processOnClickFragments(View view) {
    	// The content pane gets the click first; the hidden pane is asked only if content did not
    	// consume it.
    	boolean isProcessed = false;
    	
        // allow the content pane to determine if they want the button click
   		LoggedInFragment fragment = (LoggedInFragment) getSupportFragmentManager().findFragmentById(R.id.vContentPane);
		if (fragment != null && fragment instanceof garrerio.android.activity.ButtonClickInterface) {
			isProcessed = fragment.buttonClick(view);
		}

    	// allow the HiddenFragment to be executed if a fragment wasn't already found (wasn't handled by Content)
    	if (!isProcessed) {
	        // allow the hidden pane to determine if they want the button click
       		fragment = (LoggedInFragment) getSupportFragmentManager().findFragmentById(R.id.vHiddenPane);
			if (fragment != null && fragment instanceof garrerio.android.activity.ButtonClickInterface) {
				isProcessed = fragment.buttonClick(view);
			}
    	}
    	
    	return isProcessed;
    }
    
    /**
     * Determines if Google Plus login was required by the Activity
     */
    protected boolean requiresGooglePlus() {
    	return true;
    }
    
    /**
     * Subclasses can opt out by overriding requiresGooglePlus; the stored login method must also
     * be GOOGLEPLUS.
     */
    private boolean requestGooglePlus() {
    	return requiresGooglePlus() && LoginMethod.GOOGLEPLUS.equals(PreferencesMarketplace.getLoginMethod());
    }
    
    public boolean isGooglePlusAvailable() {
    	return mHelper != null;
    }
    
	@Override
	public void onSignInFailed() {
	}

	@Override
	public void onSignInSucceeded() {
		onGooglePlusConnected();
	}
    
    /**
     * @see GameHelper.GameHelperListener's onSignInSucceeded
     */
	protected void onGooglePlusConnected() {

	}
	
    /**
     * Loads an Interstitial ad, which is displayed once it has been received.
     */
    public void initIntersitial() {
    	// Replaces any pending interstitial; it shows itself from onReceiveAd once loaded.
    	interstitial  = new InterstitialAd(this, getString(R.string.admob_ad_unit_id));
        AdRequest adRequest = new AdRequest(); // Empty ad request
        interstitial.loadAd(adRequest); // Begin loading your interstitial
        interstitial.setAdListener(this);
    }
	
	/**
	 * ad is set only by onReceiveAd; both fields are cleared after showing, so each loaded
	 * interstitial is shown at most once.
	 */
	private Ad ad;
	private InterstitialAd interstitial;
	
	@Override
	public void onDismissScreen(Ad ad) {
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
	}

	@Override
	public void onLeaveApplication(Ad ad) {
	}

	@Override
	public void onPresentScreen(Ad ad) {
	}

	@Override
	public void onReceiveAd(Ad ad) {
		this.ad = ad;
		showInterstitialIfAvailable();
	}
	
	/**
	 * Displays ad if we have it
	 */
	public void showInterstitialIfAvailable() {
		if (isIntersitialReady()) {
			// Showing an ad also resets the remote-config actions-before-ad counter.
			interstitial.show();
			PreferencesRemoteConfig.resetActionsBeforeAdCounter();
			ad = null;
			interstitial = null;
		}
	}

	/**
	 * @return true if an interstitial ad is available to display
	 */
	public boolean isIntersitialReady() {
		// Both the received ad and the interstitial must exist and report ready.
		return ad != null && interstitial != null && ad.isReady() && interstitial.isReady();
	}
}
