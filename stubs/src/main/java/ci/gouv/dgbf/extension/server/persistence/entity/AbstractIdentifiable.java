/* Stand-in for the extension library (ci.gouv.dgbf.extension), which can not be had here: only what this project calls. */
package ci.gouv.dgbf.extension.server.persistence.entity;

import jakarta.persistence.Id;
import jakarta.persistence.MappedSuperclass;

import java.util.UUID;

import lombok.Getter;
import lombok.Setter;

@MappedSuperclass
public abstract class AbstractIdentifiable {

    @Id @Getter @Setter
    public String identifier;

    public AbstractIdentifiable generateIdentifier() {
        identifier = UUID.randomUUID().toString();
        return this;
    }

    public static String getIdentifier(AbstractIdentifiable identifiable) {
        return identifiable == null ? null : identifiable.identifier;
    }
}
