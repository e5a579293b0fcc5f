// Stand-in for the AdMob SDK's Ad.
package com.google.ads;

public interface Ad {
	boolean isReady();
}
