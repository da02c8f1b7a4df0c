/* Stand-in for the extension library (ci.gouv.dgbf.extension), which can not be had here: only what this project calls. */
package ci.gouv.dgbf.extension.core;

import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import lombok.Setter;
import lombok.experimental.Accessors;

@Setter @Accessors(chain = true)
public class ResponseBuilder {

    int statusCode = Response.Status.OK.getStatusCode();
    Object dto;

    public Response build() {
        return Response.status(statusCode).entity(dto).type(MediaType.APPLICATION_JSON).build();
    }
}
