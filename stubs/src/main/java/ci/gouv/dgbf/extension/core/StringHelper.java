/* Stand-in for the extension library (ci.gouv.dgbf.extension), which can not be had here: only what this project calls. */
package ci.gouv.dgbf.extension.core;

import jakarta.enterprise.context.ApplicationScoped;

@ApplicationScoped
public class StringHelper {

    public Boolean isBlank(String value) {
        return value == null || value.isBlank();
    }
}
