/* Stand-in for the Identity service's client: the registration-number groups, read from the settings in place of the remote service. */
package ci.gouv.dgbf.system.identity.server.api;

import jakarta.enterprise.context.ApplicationScoped;

import org.eclipse.microprofile.config.inject.ConfigProperty;

@ApplicationScoped
public class RegistrationNumberGroupClient {

    @ConfigProperty(name = "dgbf.system.identity.public-function-registration-number-group-identifier")
    String publicFunctionIdentifier;

    public String getPublicFunctionIdentifier(String who, String session) {
        return publicFunctionIdentifier;
    }
}
