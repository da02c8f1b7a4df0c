/* Stand-in for the extension library (ci.gouv.dgbf.extension), which can not be had here: only what this project calls. */
package ci.gouv.dgbf.extension.core;

import jakarta.enterprise.context.ApplicationScoped;

import java.util.HashMap;
import java.util.Map;

@ApplicationScoped
public class MapHelper {

    /** The map with its keys and values exchanged. */
    public <K,V> Map<K,V> swap(Class<K> keyClass, Class<V> valueClass, Map<V,K> map) {
        final Map<K,V> swapped = new HashMap<>();
        map.forEach((key, value) -> swapped.put(value, key));
        return swapped;
    }
}
