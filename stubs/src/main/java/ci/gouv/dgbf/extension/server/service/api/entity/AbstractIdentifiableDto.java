/* Stand-in for the extension library (ci.gouv.dgbf.extension), which can not be had here: only what this project calls. */
package ci.gouv.dgbf.extension.server.service.api.entity;

import java.util.Collection;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter @Setter
public abstract class AbstractIdentifiableDto {

    private String identifier;

    public static List<String> getIdentifiers(Collection<? extends AbstractIdentifiableDto> dtos) {
        return dtos.stream().map(AbstractIdentifiableDto::getIdentifier).toList();
    }
}
