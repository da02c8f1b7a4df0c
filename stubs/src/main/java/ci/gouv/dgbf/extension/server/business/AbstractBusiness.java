/* Stand-in for the extension library (ci.gouv.dgbf.extension), which can not be had here: only what this project calls. */
package ci.gouv.dgbf.extension.server.business;

import ci.gouv.dgbf.extension.core.StringList;

import jakarta.ws.rs.BadRequestException;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

public abstract class AbstractBusiness {

    protected Boolean validateRequest(Object request, StringList messages) {
        return messages.addIfNull(request, "La requête est obligatoire");
    }

    protected Boolean validateAuditWho(String who, StringList messages) {
        return messages.addIfBlank(who, "Le nom d'utilisateur est obligatoire");
    }

    /** Reaches the caller as 400 with the messages in the body. */
    protected void throwInputValidationException(StringList messages) {
        if(messages.getList() != null)
            throw new BadRequestException(Response.status(Response.Status.BAD_REQUEST).entity(messages.stringify()).type(MediaType.TEXT_PLAIN).build());
    }
}
