/*
 * Each method rethrows any Jackson failure as an unchecked IllegalArgumentException carrying the
 * cause, so callers catch one type; JacksonRequest turns it into a Volley ParseError.
 */
package garrerio.android.net;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * JSON through one shared Jackson mapper. Unknown properties are ignored; null in gives null out.
 */
public final class Mapper {

	/**
	 * Configured once at class load and only read afterwards, so calls from any thread can share
	 * it.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	public static <T> T object(String json, Class<T> cls) {
		if (json == null) {
			return null;
		}
		try {
			return MAPPER.readValue(json, cls);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Same as the String form, for raw bytes such as a network response body.
	 */
	public static <T> T object(byte[] json, Class<T> cls) {
		if (json == null) {
			return null;
		}
		try {
			return MAPPER.readValue(json, cls);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static String string(Object o) {
		if (o == null) {
			return null;
		}
		try {
			return MAPPER.writeValueAsString(o);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}
}
