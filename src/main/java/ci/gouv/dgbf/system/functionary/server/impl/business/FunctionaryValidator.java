/*
 * Request checks for the functionary service. Each method tests one condition and, when it fails,
 * appends a French message to the given StringList and logs at FINE. It returns true when the
 * problem was found, so true means invalid. Passing the same StringList to several checks gathers
 * all their messages before the caller decides to reject.
 */
package ci.gouv.dgbf.system.functionary.server.impl.business;

import ci.gouv.dgbf.extension.core.CollectionHelper;
import ci.gouv.dgbf.extension.core.StringHelper;
import ci.gouv.dgbf.extension.core.StringList;
import ci.gouv.dgbf.extension.server.business.AbstractIdentifiableValidator;
import ci.gouv.dgbf.system.functionary.server.api.FunctionaryDto;
import ci.gouv.dgbf.system.functionary.server.api.FunctionaryService;
import ci.gouv.dgbf.system.functionary.server.impl.persistence.Functionary;
import ci.gouv.dgbf.system.functionary.server.impl.persistence.FunctionaryPersistence;

import jakarta.enterprise.context.ApplicationScoped;
import jakarta.inject.Inject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.experimental.FieldDefaults;

@ApplicationScoped
@FieldDefaults(level = AccessLevel.PACKAGE)
class FunctionaryValidator extends AbstractIdentifiableValidator<Functionary> {

    @Inject @Getter FunctionaryPersistence persistence;
    @Inject CollectionHelper collectionHelper;
    @Inject StringHelper stringHelper;

    /**
     * Returns true, and adds the message, only when the functionary is null.
     */
    boolean validateNullity(FunctionaryDto functionary, final StringList messages) {
        final Boolean isNull = messages.addIfNull(functionary, "Le fonctionnaire est obligatoire");
		LOGGER.log(Level.FINE,"Nullité fonctionnaire validée. est nulle = {0}",isNull);
        return isNull;
    }

    /**
     * Returns true when the batch collection is empty, and also when it is null if
     * addIfCollectionEmpty treats null that way.
     */
    boolean validateEmptiness(Collection<FunctionaryService.CreateByBatchRequestElementDto> collection, final StringList messages) {
        final Boolean isEmpty = messages.addIfCollectionEmpty(collection, "La liste de fonctionnaire est obligatoire");
		LOGGER.log(Level.FINE,"Vide de la liste de fonctionnaire validé. est vide = {0}",isEmpty);
        return isEmpty;
    }

    /**
     * Precondition: the list and its elements are non-null, or the loop throws
     * NullPointerException. Indexes of elements with blank references are collected, but only
     * whether any exist matters. For example, if two of five references are blank, indexes holds
     * two entries, one message is added, and the method returns true.
     */
    boolean validateReferenceBlank(List<FunctionaryService.CreateByBatchRequestElementDto> list, final StringList messages) {
        final List<Integer> indexes = new ArrayList<>();
        // Boolean.TRUE.equals treats a null result from isBlank as not blank instead of failing on
        // unboxing.
        for(Integer index=0;index < list.size() ;++index)
            if(Boolean.TRUE.equals(stringHelper.isBlank(list.get(index).getReference())))
                indexes.add(index);
        final Boolean isExistBlankReference = messages.addIfTrue(!indexes.isEmpty(), "Tout fonctionnaire doit avoir une référence");
		LOGGER.log(Level.FINE,"Référence fonctionnaire blanc existe validée. #{0}",isExistBlankReference);
        return isExistBlankReference;
    }

    /**
     * Adds one message per element whose data is null, and names that element's reference. For
     * example, three elements with two null data give two messages, a count of 2, and a result of
     * true.
     */
    boolean validateDataNullity(Collection<FunctionaryService.CreateByBatchRequestElementDto> collection, final StringList messages) {
        Integer count = 0;
        for(final FunctionaryService.CreateByBatchRequestElementDto value : collection)
            if(Boolean.TRUE.equals(messages.addIfNull(value.getData(), String.format("Le fonctionnaire référencée par %s est obligatoire",value.getReference()))))
                ++count;
		// The doubled quote is needed because java.util.logging formats with MessageFormat, where
		// '' prints a single apostrophe.
		LOGGER.log(Level.FINE,"Nullité fonctionnaire de la liste validée. nombre d''employé nulle = #{0}",count);
        return count > 0;
    }

    boolean validateRegistrationNumber(String registrationNumber, final StringList messages) {
        final Boolean isBlank = messages.addIfBlank(registrationNumber, "Le matricule est obligatoire");
		// Two placeholders need the arguments passed as an Object[] so that {0} and {1} are filled
		// in order.
		LOGGER.log(Level.FINE,"Matricule validé. matricule = {0}, est blanc = {1}",new Object[]{registrationNumber, isBlank});
        return isBlank;
    }

    /**
     * The three set checks below follow the same rule: true, with a message, when the set is
     * empty. Their logs also record the set size from collectionHelper.
     */
    boolean validateEmployeesIdentifiers(Set<String> employeesIdentifiers, final StringList messages) {
        final Boolean isCollectionEmpty = messages.addIfCollectionEmpty(employeesIdentifiers, "Un identifiant d'employé est obligatoire");
		LOGGER.log(Level.FINE,"Ensemble identifiant employé validé. compte = {0}, est vide = {1}",new Object[]{collectionHelper.getSize(employeesIdentifiers), isCollectionEmpty});
        return isCollectionEmpty;
    }

    boolean validateRegistrationNumbers(Set<String> registrationNumbers, final StringList messages) {
        final Boolean isCollectionEmpty = messages.addIfCollectionEmpty(registrationNumbers, "Un matricule est obligatoire");
		LOGGER.log(Level.FINE,"Ensemble matricule validé. compte = {0}, est vide = {1}",new Object[]{collectionHelper.getSize(registrationNumbers), isCollectionEmpty});
        return isCollectionEmpty;
    }

    boolean validateEmailAddresses(Set<String> emailAddresses, final StringList messages) {
        final Boolean isCollectionEmpty = messages.addIfCollectionEmpty(emailAddresses, "Une adresse email est obligatoire");
		LOGGER.log(Level.FINE,"Ensemble adresse email validé. compte = {0}, est vide = {1}",new Object[]{collectionHelper.getSize(emailAddresses), isCollectionEmpty});
        return isCollectionEmpty;
    }

    private static final Logger LOGGER = Logger.getLogger(FunctionaryValidator.class.getName());
}
