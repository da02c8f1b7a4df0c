/*
 * JAX-RS application class marked @Startup, which makes the whole JVM use UTC as its default time
 * zone.
 */
package ci.gouv.dgbf.system.functionary.server.impl;

import io.quarkus.runtime.Startup;

import jakarta.ws.rs.core.Application;

import java.util.TimeZone;

import lombok.Getter;

@Getter @Startup
public class FunctionaryApplication extends Application {

    private String timeZoneIdentifier = "UTC";

    public FunctionaryApplication() {
        // Field initializers run before the constructor body, so timeZoneIdentifier already holds
        // "UTC" here.
        TimeZone.setDefault(TimeZone.getTimeZone(timeZoneIdentifier));
    }
}
