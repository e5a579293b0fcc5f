/*
 * Wraps a string-keyed map of arbitrary values; put and get delegate straight to it.
 */
package garrerio.pojo.data;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

@Data
public class SyncExtras {

    public Map<String, Object> extras = new HashMap<>();

    public void put(String key, Object value) {
        extras.put(key, value);
    }

    /**
     * Yields null both for an absent key and for a key mapped to null.
     */
    public Object get(String key) {
        return extras.get(key);
    }

}
