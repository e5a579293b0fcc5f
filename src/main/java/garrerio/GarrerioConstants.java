package garrerio;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * English is not in this list; code that needs every language adds it separately.
 */
public final class GarrerioConstants {

	/**
	 * The supported languages other than English, as ISO 639-1 codes. The country and language
	 * tables get a name column for each, filled from the lang attributes of res/xml.
	 */
	public static final List<String> SUPPORTED_LANGUAGES_NOEN = Collections.unmodifiableList(Arrays.asList("de", "es", "fr"));
}
