/*
 * Builds styled text for a finished game's rating: the new rating in bold blue, then the change in
 * bold green or red inside parentheses. Other helpers create colour and style spans, and a grey
 * error spannable that the validators put on their fields.
 */
package garrerio.android.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import garrerio.android.AzureApplication;
import garrerio.android.R;

public final class SpanFactory {

	/**
	 * Creates spannable holding 'finished game' rating text. */
	public static Spannable createFinishedGameRatingText(Integer newRating,Integer previousRating) {
		final Context c=AzureApplication.get();
		SpannableStringBuilder sb=new SpannableStringBuilder();
		// Both arguments are unboxed here, so neither may be null.
		int diff=newRating-previousRating;
		sb.append(c.getString(R.string.New_rating));
		sb.append(": ");
		// s and e mark the bounds of the text just appended, so the spans cover only the number.
		int s=sb.length();
		sb.append(String.valueOf(newRating));
		int e=sb.length();
		sb.setSpan(getStyleSpan(Typeface.BOLD),s,e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(getForegroundColorSpan(R.color.blue_1,c),s,e,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(" (");
        s=sb.length();
        // A zero or positive difference gets an explicit plus sign; String.valueOf already adds
        // the minus sign to a negative one.
        if (diff>=0) {
        	sb.append('+');
        }
        sb.append(String.valueOf(diff));
        e=sb.length();
        sb.setSpan(getStyleSpan(Typeface.BOLD),s,e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Example: new 1480 and previous 1500 give diff -20, so the text ends "1480 (-20)" with
        // -20 in red. A diff of 0 shows "+0" in green.
        sb.setSpan(getForegroundColorSpan((diff<0)?R.color.red_1:R.color.green_1,c),s,e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The closing parenthesis, like the opening one, falls outside the span bounds, so it
        // stays unstyled.
        sb.append(')');
        return sb;
	}

	/**
	 * Creates new foreground color span. */
	public static ForegroundColorSpan getForegroundColorSpan(int resourceId,Context c) {
		return new ForegroundColorSpan(c.getResources().getColor(resourceId));
	}
	
	/**
	 * Creates new style span for spannable strings. */
	public static StyleSpan getStyleSpan(int style) {
		return new StyleSpan(style);
	}
	
	/**
	 * Returns spannable for errors in edit texts. */
	public static Spannable getErrorSpannable(String errorMessage) {
		SpannableStringBuilder ssb=null;
		// A null message returns null, and setError(null) then clears any error shown on the
		// field.
		if (errorMessage==null) {
			return null;
		}
		ssb=new SpannableStringBuilder(errorMessage);
		ForegroundColorSpan fgs=getForegroundColorSpan(R.color.grey_4,AzureApplication.get());
		ssb.setSpan(fgs,0,errorMessage.length(),0);
		return ssb;
	}
}
