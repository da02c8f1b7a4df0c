/* Stand-in for the Logging service's client: writes each entry to this service's own log, in place of the remote service. */
package ci.gouv.dgbf.system.logging.server.api;

import jakarta.enterprise.context.ApplicationScoped;

import java.util.logging.Level;
import java.util.logging.Logger;

@ApplicationScoped
public class LogClient {

    public void create(String message, String who, String session) {
        LOGGER.log(Level.INFO,"{0} (utilisateur = {1}, session = {2})",new Object[]{message, who, session});
    }

    private static final Logger LOGGER = Logger.getLogger(LogClient.class.getName());
}
