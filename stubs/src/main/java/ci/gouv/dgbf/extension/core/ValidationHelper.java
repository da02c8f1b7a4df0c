/* Stand-in for the extension library (ci.gouv.dgbf.extension), which can not be had here: only what this project calls. */
package ci.gouv.dgbf.extension.core;

import jakarta.enterprise.context.ApplicationScoped;

@ApplicationScoped
public class ValidationHelper {

    public void throwIllegalArgumentExceptionIfBlank(String name, String value) {
        if(Boolean.TRUE.equals(new StringHelper().isBlank(value)))
            throw new IllegalArgumentException(name + " est obligatoire");
    }
}
