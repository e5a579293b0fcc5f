package garrerio.android.bus;

import com.squareup.otto.Bus;

/**
 * The app's one event bus. It runs on the main thread; Broadcast posts to it from any thread.
 */
public final class BusProvider {

	/**
	 * Built without a thread enforcer argument, so it rejects calls from other threads.
	 */
	private static final Bus BUS = new Bus();

	public static Bus get() {
		return BUS;
	}
}
