// Stand-in for the AdMob SDK's AdRequest: an empty request; the stand-in always has an ad.
package com.google.ads;

public class AdRequest {

	/** Why no ad came; the stand-in never fails, so it names no reason. */
	public enum ErrorCode {
	}
}
