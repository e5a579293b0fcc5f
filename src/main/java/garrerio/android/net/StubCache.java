package garrerio.android.net;

import com.android.volley.toolbox.NoCache;

/**
 * The request queue's cache: it keeps nothing.
 */
public class StubCache extends NoCache {
}
