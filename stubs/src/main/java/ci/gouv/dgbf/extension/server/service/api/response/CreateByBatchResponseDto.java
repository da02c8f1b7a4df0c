/* Stand-in for the extension library (ci.gouv.dgbf.extension), which can not be had here: only what this project calls. */
package ci.gouv.dgbf.extension.server.service.api.response;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/** The outcome of a creation by batch, element by element, each known by its reference. */
@Getter @Setter
public class CreateByBatchResponseDto {

    private Integer totalCount;
    private String message;
    private List<CreateByBatchResponseSuccessDto> successes = new ArrayList<>();
    private List<CreateByBatchResponseFailureDto> failures = new ArrayList<>();
    private List<CreateByBatchResponseExistingDto> existings = new ArrayList<>();

    public void addSuccess(String reference, String identifier) {
        successes.add(new CreateByBatchResponseSuccessDto(reference, identifier));
    }

    public void addFailure(String reference, String message) {
        failures.add(new CreateByBatchResponseFailureDto(reference, message));
    }

    public void addExisting(String reference, String identifier) {
        existings.add(new CreateByBatchResponseExistingDto(reference, identifier));
    }

    public CreateByBatchResponseSuccessDto getSuccess(String reference) {
        return successes.stream().filter(success -> reference.equals(success.getReference())).findFirst().orElse(null);
    }

    public CreateByBatchResponseFailureDto getFailure(String reference) {
        return failures.stream().filter(failure -> reference.equals(failure.getReference())).findFirst().orElse(null);
    }

    public CreateByBatchResponseExistingDto getExisting(String reference) {
        return existings.stream().filter(existing -> reference.equals(existing.getReference())).findFirst().orElse(null);
    }

    public boolean isSuccess(String reference) {
        return getSuccess(reference) != null;
    }

    public boolean isFailure(String reference) {
        return getFailure(reference) != null;
    }

    public boolean isExisting(String reference) {
        return getExisting(reference) != null;
    }

    public Integer getSuccessesCount() {
        return successes.size();
    }

    public Integer getFailuresCount() {
        return failures.size();
    }

    public String formatLogMessage(String name) {
        return String.format("%s créés par lot. total = #%s, succès = #%s, échecs = #%s, existants = #%s", name, totalCount, getSuccessesCount(), getFailuresCount(), existings.size());
    }
}
