/*
 * Binds the properties under the prefix dgbf.system.functionary to nested SmallRye config-mapping
 * interfaces. Under functionary(), each functionary operation gets an identifier code and a French
 * message, and each has a default that applies when no property is set. readService() holds the
 * path of the read service. Property names come from method names in kebab-case, so the
 * batch-creation code is read from
 * dgbf.system.functionary.functionary.creation-by-batch.identifier.
 */
package ci.gouv.dgbf.system.functionary.server.impl;

import io.quarkus.runtime.annotations.StaticInitSafe;
import io.smallrye.config.ConfigMapping;
import io.smallrye.config.WithDefault;

@StaticInitSafe
@ConfigMapping(prefix = "dgbf.system.functionary")
public interface Configuration {

    /**
     * This extra level makes "functionary" appear twice in every key below it.
     */
    Functionary functionary();
    ReadService readService();

    public interface Functionary {

        Creation creation();
        CreationByBatch creationByBatch();

        ImportByRegistrationNumber importByRegistrationNumber();
        GetByRegistrationNumber getByRegistrationNumber();
        GetByRegistrationNumbers getByRegistrationNumbers();
        GetIdentifiersByRegistrationNumbers getIdentifiersByRegistrationNumbers();
        GetByEmailAddress getByEmailAddress();

        /**
         * Each operation group has the same two keys: identifier is a fixed code and message is
         * human-readable text.
         */
        public interface Creation {

            @WithDefault("CREATION_FONCTIONNAIRE")
            String identifier();

            @WithDefault("Le fonctionnaire a été créé")
            String message();
        }

        public interface CreationByBatch {

            @WithDefault("CREATION_PAR_LOT_FONCTIONNAIRE")
            String identifier();

            @WithDefault("Les fonctionnaires ont été créés par lot")
            String message();
        }

        public interface ImportByRegistrationNumber {

            @WithDefault("IMPORTATION_PAR_MATRICULE_FONCTIONNAIRE")
            String identifier();

            @WithDefault("Le fonctionnaire a été importé par matricule")
            String message();
        }

        public interface GetByRegistrationNumber {

            @WithDefault("OBTENTION_FONCTIONNAIRE_PAR_MATRICULE")
            String identifier();

            @WithDefault("Le fonctionnaire a été obtenu par matricule")
            String message();
        }

        public interface GetByRegistrationNumbers {

            @WithDefault("OBTENTION_FONCTIONNAIRES_PAR_MATRICULES")
            String identifier();

            @WithDefault("Les fonctionnaires ont été obtenus par matricules")
            String message();
        }

        public interface GetIdentifiersByRegistrationNumbers {

            @WithDefault("OBTENTION_IDENTIFIANTS_FONCTIONNAIRES_PAR_MATRICULES")
            String identifier();

            @WithDefault("Les identifiants de fonctionnaires ont été obtenus par matricules")
            String message();
        }

        public interface GetByEmailAddress {

            @WithDefault("OBTENTION_FONCTIONNAIRE_PAR_ADRESSE_EMAIL")
            String identifier();

            @WithDefault("Le fonctionnaire a été obtenu par adresse email")
            String message();
        }

    }

    public interface ReadService {
        ServicePath servicePath();

        public interface ServicePath {
            /**
             * The default base path is /fonctionnaires, used unless
             * dgbf.system.functionary.read-service.service-path.functionary is set.
             */
            @WithDefault("/fonctionnaires")
            String functionary();
        }
    }

}
