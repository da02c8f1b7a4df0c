package ci.gouv.dgbf.system.functionary.server.impl;

import jakarta.ws.rs.core.Application;

import java.util.TimeZone;

import lombok.Getter;

@Getter
public class FunctionaryApplication extends Application {

    private String timeZoneIdentifier = "UTC";

    public FunctionaryApplication() {
        TimeZone.setDefault(TimeZone.getTimeZone(timeZoneIdentifier));
    }
}
