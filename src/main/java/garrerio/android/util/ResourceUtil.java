package garrerio.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import garrerio.GarrerioConstants;
import garrerio.android.AzureApplication;
import garrerio.android.R;
import garrerio.exception.ServiceError;
import garrerio.util.SupportUtil;

import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

public final class ResourceUtil {
	
	/**
	 * Returns country flag drawable for given country code. */
	public static Drawable getFlagDrawable(int country) {
		final Context c=AzureApplication.get();
		// Looks up a drawable named "c_" plus the numeric code, e.g. 49 gives "c_49"; an unknown
		// code yields id 0 and getDrawable then fails.
		return c.getResources().getDrawable(ResourceUtil.getDrawableByName("c_"+country));
	}
	
	/**
	 * Returns drawable found with given name or 0 if nothing was found. */
	public static int getDrawableByName(String drawableName) {
		return getResourceIdByName(drawableName,"drawable");
	}
	
	/**
	 * Returns resource id with given name or 0 if nothing was found. */
	public static int getResourceIdByName(String resourceName,String resourceType) {
		final Context c=AzureApplication.get();
		// Builds a fully qualified name such as "pkg:drawable/c_49", so getIdentifier needs no
		// separate type or package arguments.
		StringBuilder s=new StringBuilder(c.getPackageName()).append(":");
		s.append(resourceType).append("/").append(resourceName);
		return c.getResources().getIdentifier(s.toString(),null,null);
	}
	
	/**
	 * Convenience method to convert DP dimensions to pixel dimensions.
	 * @param dp Dimension in dp units.
	 * @return Dimension in pixels.
	 */
	public static int convertDPToPX(int dp) {
		final Context c=AzureApplication.get();
		Resources r = c.getResources();
		DisplayMetrics dm=r.getDisplayMetrics();
		// 160 dpi is the baseline density, so 10 dp at 320 dpi gives 10*2 = 20 px, rounded to the
		// nearest int.
		float px=dp*(dm.densityDpi/160f);
		return Math.round(px);
	}
	
	/**
	 * Convenience method to convert pixel dimensions to DP dimensions.
	 * @param px Dimension in px units.
	 * @return Dimension in dp.
	 */
	public static int convertPXToDP(int px) {
		final Context c=AzureApplication.get();
		Resources r = c.getResources();
		DisplayMetrics dm=r.getDisplayMetrics();
		// Inverse of convertDPToPX: 20 px at 320 dpi gives 20/2 = 10 dp.
		float dp=px/(dm.densityDpi/160f);
		return Math.round(dp);
	}	
	
	/**
	 * Returns screen size in inches.
	 */
	public static float screenSizeInches(Activity context) {
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Physical width and height in inches, squared for the diagonal; e.g. 3 and 4 inches give
		// a 5 inch screen.
		double x = Math.pow(dm.widthPixels/dm.xdpi,2);
		double y = Math.pow(dm.heightPixels/dm.ydpi,2);
		double screenInches =  Math.sqrt(x+y);
		return (float)screenInches;
	}
	
	/**
	 * Returns true if current device uses large tablet layout. */
	public static boolean isLargeTablet() {
		Context c=AzureApplication.get();
	    // Only the size bits of screenLayout are compared, so other layout flags do not affect the
	    // result.
	    return (c.getResources().getConfiguration().screenLayout
	            & Configuration.SCREENLAYOUT_SIZE_MASK)
	            == Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}
	
	/**
	 * Returns current language. */
	public static String getLanguage() {
		return getLanguage(null);
	}
	
	/**
	 * Returns current language. A non null language may be used for sections that have their
	 * own locale that may not be supported by all translations. */
	public static String getLanguage(String language) {
		// A null argument falls back to the device locale's language.
		if (language==null) {
			language=Locale.getDefault().getLanguage();
		}
		// English passes through directly; any other language not found in
		// SUPPORTED_LANGUAGES_NOEN falls back to English.
		if (!language.equals(Locale.ENGLISH.getLanguage())) {
			Iterator<String> languages=GarrerioConstants.SUPPORTED_LANGUAGES_NOEN.iterator();
			String l;
			while (languages.hasNext()) {
				l=languages.next();
				if (l.equals(language)) {
					return l;
				}
			}
			return Locale.ENGLISH.getLanguage();
		}
		return language;
	}
	
	/**
	 * Returns error message for given error contents. */
	public static String getError(ServiceError.ErrorContents errorContents) {
		String error;
		// Passes the Context itself as the single format argument when there are no params.
		if (errorContents.getParams()!=null) {
			error=getError(errorContents.getErrorCode(),errorContents.getParams());
		} else {
			final Context c=AzureApplication.get();
			error=getError(errorContents.getErrorCode(),c);
		}
		return error;
	}
	
	/**
	 * Returns error message of given error code. */
	public static String getError(int errorCode,Object... params) {
		final Context c=AzureApplication.get();
		// Message resource is named "error_" plus the code, e.g. 404 maps to "error_404".
		int id=c.getResources().getIdentifier("error_"+errorCode, "string", c.getPackageName());
		return c.getString(id,params);
	}
	
	/**
	 * Creates and returns Color state list from given drawable identifier or null. */
	public static ColorStateList getColorStateList(int id) {
		try {
			Context ctx=AzureApplication.get();
			XmlResourceParser xmlCSL=ctx.getResources().getXml(id);
			return ColorStateList.createFromXml(ctx.getResources(), xmlCSL);
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Returns range as text. */
	public static String getRangeText(int rating1,int rating2,boolean short_text) {
		final Context c=AzureApplication.get();
		final String ANY_ABILITY=c.getString(R.string.create_any_ability);
		String any_ability=(short_text)?c.getString(R.string.create_any_ability_short):ANY_ABILITY;
        StringBuilder b=new StringBuilder();
        // 800 and 2700 act as the open lower and upper bounds; when both are open the full long
        // text is shown even if short_text is set.
        if (rating1==800&&rating2==2700) {
        	b.append(ANY_ABILITY);
        } else {
        	// Either open end is shown as the "any ability" text, e.g. 800..1500 gives "any -
        	// 1500" using the separator string.
        	b.append((rating1==800)?any_ability:rating1);
        	b.append(' ').append(c.getString(R.string.sym_separator)).append(' ');
        	b.append((rating2==2700)?any_ability:rating2);
        }
        return b.toString();
	}
	
	/**
	 * Parses color and returns it.
	 * @param id String resource identifier.
	 * @return Color value.
	 */
	public static int getColor(int id) {
		Context c=AzureApplication.get();
		// The string resource must hold a parseColor format such as "#RRGGBB", otherwise
		// parseColor throws.
		return Color.parseColor(c.getString(id));
	}
	
	/**
	 * Returns time left based to given timestamp and days limit. */
	public static String timeLeftString(Date timestamp,int days_limit) {
		long millis=SupportUtil.timeLeft(timestamp,days_limit);
		long second=millis/1000;
		long minute=millis/(60*1000);
		long hour=millis/(60*60*1000);
		long day=millis/(24*60*60*1000);
		
		StringBuilder output=new StringBuilder();
		final Context c=AzureApplication.get();
		
		// Under one minute shows seconds, up to sixty minutes shows minutes, under a day shows
		// h:mm, otherwise days plus remaining hours.
		if (second<60) {
			output.append(second).append(" ").append(c.getString(R.string.seconds));
		} else if (minute<=60) {
			output.append(minute).append(" ").append(c.getString(R.string.minutes));
		} else {
			if (hour<24) {
				// Minutes past the whole hour, zero padded below 10; e.g. 125 minutes gives
				// "2:05".
				int minutesLeft=(int)(minute-(hour*60));
				String minString="";
				if (minutesLeft<10) {
					minString="0";
				}
				output.append(hour).append(":").append(minString).append(minutesLeft).append(" ").append(c.getString(R.string.hours));
			} else {
				// Remaining hours after whole days; e.g. 50 hours gives "2 days 2 hours".
				output.append(day).append(" ").append(c.getString(R.string.days)).append(" ").append(hour-(day*24)).append(" ").append(c.getString(R.string.hours));
			}
		}
		return output.toString();
	}
}
