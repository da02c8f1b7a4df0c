/* Stand-in for Gestbull's (the payroll's) client: the payroll's functionaries, read from a CSV file named by a setting in place of the remote service. */
package ci.gouv.dgbf.system.gestbull.server.api;

import jakarta.enterprise.context.ApplicationScoped;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import org.eclipse.microprofile.config.inject.ConfigProperty;

/** The file has a header line, then one functionary a line: registration number;names;email address;birth date;first service start date (dates as 2001-12-31). */
@ApplicationScoped
public class FunctionaryClient {

    @ConfigProperty(name = "dgbf.system.gestbull.functionaries-file")
    Path file;

    List<FunctionaryDto> find(Predicate<FunctionaryDto> predicate) {
        try {
            return Files.readAllLines(file).stream().skip(1).filter(line -> !line.isBlank()).map(this::parse).filter(predicate).toList();
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    FunctionaryDto parse(String line) {
        final String[] columns = line.split(";", -1);
        final FunctionaryDto functionary = new FunctionaryDto();
        functionary.setIdentifier(columns[0].strip());
        functionary.setNames(columns[1].strip());
        functionary.setEmailAddress(columns[2].isBlank() ? null : columns[2].strip());
        functionary.setBirthDate(columns[3].isBlank() ? null : LocalDate.parse(columns[3].strip()));
        functionary.setFirstServiceStartDate(columns[4].isBlank() ? null : LocalDate.parse(columns[4].strip()));
        return functionary;
    }

    public FunctionaryDto getByRegistrationNumber(String registrationNumber, String who, String session) {
        return find(functionary -> functionary.getIdentifier().equals(registrationNumber)).stream().findFirst().orElse(null);
    }

    public FunctionaryDto getByEmailAddress(String emailAddress, String who, String session) {
        return find(functionary -> emailAddress != null && emailAddress.equals(functionary.getEmailAddress())).stream().findFirst().orElse(null);
    }

    public List<FunctionaryDto> getByRegistrationNumbers(Set<String> registrationNumbers, String who, String session) {
        return find(functionary -> registrationNumbers.contains(functionary.getIdentifier()));
    }
}
