/*
 * Lists the device's Google accounts with one placeholder account of type "unknown" appended. It
 * also finds an icon for an account type: this app's own drawable for the placeholder, or the icon
 * of the matching authenticator's package for any other type.
 */
package garrerio.android.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.content.Context;
import android.graphics.drawable.Drawable;

import garrerio.android.AzureApplication;
import garrerio.android.R;

import java.util.ArrayList;

public final class AccountsUtil {

	public static final String ACCOUNT_TYPE_GOOGLE="com.google";
	public static final String ACCOUNT_TYPE_UNKNOWN="unknown";
	
	public static Account[] getAllAccounts() {
		final Context c=AzureApplication.get();
		ArrayList<Account> list=new ArrayList<Account>();
		AccountManager am=AccountManager.get(c);
		// Only Google-type accounts are fetched. The placeholder is added last, so the array is
		// never empty and its final entry is always the placeholder.
		Account[] accounts=am.getAccountsByType(ACCOUNT_TYPE_GOOGLE);
		for (Account a:accounts) {
			list.add(a);
		}
		list.add(getUnknownAccount());
		return list.toArray(new Account[list.size()]);
	}
	
	public static Drawable getDrawableForType(String accountType) {
		final Context c=AzureApplication.get();
		Drawable drawable;
		// The placeholder type has no authenticator, so its icon comes from this app's resources.
		if (ACCOUNT_TYPE_UNKNOWN.equals(accountType)) {
			drawable=c.getResources().getDrawable(R.drawable.account_unknown);
		} else {
			try {
				// If no authenticator matches, the lookup returns null and the next line throws;
				// the catch turns that, or any resource failure, into a null result.
				AuthenticatorDescription ad=getAuthenticatorDescription(accountType);
				Context authContext=c.createPackageContext(ad.packageName, 0);
				drawable=authContext.getResources().getDrawable(ad.iconId);
			} catch (Exception e) {
				e.printStackTrace();
				drawable=null;
			}
		}
		return drawable;
	}
	
	private static AuthenticatorDescription getAuthenticatorDescription(String accountType) {
		final Context c=AzureApplication.get();
		AccountManager am=AccountManager.get(c);
		AuthenticatorDescription[] descriptions=am.getAuthenticatorTypes();
		for (AuthenticatorDescription d:descriptions) {
			if (d.type.equals(accountType)) {
				return d;
			}
		}
		return null;
	}
	
	private static Account getUnknownAccount() {
		final Context c=AzureApplication.get();
		return new Account(c.getString(R.string.Another),ACCOUNT_TYPE_UNKNOWN);
	}
}
