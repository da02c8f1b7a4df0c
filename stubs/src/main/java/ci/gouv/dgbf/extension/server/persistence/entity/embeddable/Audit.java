/* Stand-in for the extension library (ci.gouv.dgbf.extension), which can not be had here: only what this project calls. */
package ci.gouv.dgbf.extension.server.persistence.entity.embeddable;

import ci.gouv.dgbf.extension.core.StringHelper;

import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;

import java.time.LocalDateTime;
import java.util.UUID;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/** Who did what, when, in which functionality and session. */
@Embeddable @Getter @Setter @Accessors(chain = true)
public class Audit {

    @Column(name = "AUDIT_IDENTIFIANT") public String identifier;
    @Column(name = "AUDIT_FONCTIONNALITE") public String functionality;
    @Column(name = "AUDIT_ACTION") public String what;
    @Column(name = "AUDIT_ACTEUR") public String who;
    @Column(name = "AUDIT_DATE") public LocalDateTime when;
    @Column(name = "AUDIT_SESSION") public String session;

    public Audit generateIdentifier() {
        return setIdentifier(UUID.randomUUID().toString());
    }

    public Audit whatIsCreate() {
        return setWhat("CREATE");
    }

    public Audit whatIsRead() {
        return setWhat("READ");
    }

    public Audit whenIsNow() {
        return setWhen(LocalDateTime.now());
    }

    /** Keeps the session given, or opens a new one when it is blank. */
    public Audit sessionIsNewIfBlank(String session) {
        return setSession(Boolean.TRUE.equals(new StringHelper().isBlank(session)) ? UUID.randomUUID().toString() : session);
    }
}
