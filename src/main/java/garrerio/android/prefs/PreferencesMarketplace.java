/*
 * Reads the marketplace, login method, push type and ad mode from string resources once and caches
 * them in static fields. The login method and push type can be forced by their own resources. When
 * reading or parsing one of those fails, the marketplace default is used instead.
 */
package garrerio.android.prefs;

import garrerio.android.AzureApplication;
import garrerio.android.R;
import garrerio.config.LoginMethod;
import garrerio.config.Marketplace;
import garrerio.config.PushType;

public final class PreferencesMarketplace {
	private static enum ShowAds {
		NORMAL, FORCE, HIDE
	};

	private static ShowAds showAds;
	private static Marketplace marketplace;
	private static LoginMethod loginMethod;
	private static PushType pushType;

	public static Marketplace getMarketplace() {
		if(marketplace == null) {
			marketplace = Marketplace.valueOf(AzureApplication.get().getString(R.string.marketplace));
		}
		
		return marketplace;
	}
	
	public static LoginMethod getLoginMethod() {
		if(loginMethod == null) {
			try {
				loginMethod = LoginMethod.valueOf(AzureApplication.get().getString(R.string.force_login_method));
			}catch(Exception e) {
				//string not found - use normal
				loginMethod = getMarketplace().getDefaultLoginMethod();
			}
		}
		
		return loginMethod;
	}
	
	public static PushType getPushType() {
		if(pushType == null) {
			try {
				pushType = PushType.valueOf(AzureApplication.get().getString(R.string.force_push_type));
			}catch(Exception e) {
				//string not found - use normal
				pushType = getMarketplace().getPushType();
			}
		}
		
		return pushType;
	}

	public static boolean showAds(int userType) {
		if (showAds == null) {
			showAds = ShowAds.valueOf(AzureApplication.get().getString(R.string.show_ads));
		}

		boolean ans = true;
		// HIDE and FORCE decide without looking at userType.
		switch (showAds) {
			case HIDE:
				ans = false;
				break;
			case FORCE:
				ans = true;
				break;
			// NORMAL shows ads only if the marketplace allows them and the user type is 0, so user
			// type 1 under NORMAL gets false.
			default:
				ans = getMarketplace().showAds() && userType == 0;
		}

		return ans;
	}
}
