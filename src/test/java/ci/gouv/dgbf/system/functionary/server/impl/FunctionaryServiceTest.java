/*
 * Boots the application under Quarkus and drives every functionary endpoint over HTTP with
 * RestAssured, checking status codes, JSON fields read by GPath, and the French messages returned.
 * post sends a JSON body to a path under /fonctionnaires, and create posts a full functionary and
 * returns its identifier for later lookups. Each test uses its own registration numbers and none
 * deletes what it made, so whole-table checks filter with find instead of counting. Numbers such
 * as 900001A are never created through these endpoints, yet lookups expect to find them, so those
 * tests depend on data the tests do not insert themselves.
 */
package ci.gouv.dgbf.system.functionary.server.impl;

import static io.restassured.RestAssured.given;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.Matchers.notNullValue;

import ci.gouv.dgbf.system.employee.server.api.EmployeeClient;
import ci.gouv.dgbf.system.employee.server.api.EmployeeDto;
import ci.gouv.dgbf.system.identity.server.api.RegistrationNumberGroupClient;

import io.quarkus.test.junit.QuarkusTest;
import io.restassured.http.ContentType;
import io.restassured.response.ValidatableResponse;

import jakarta.inject.Inject;

import org.junit.jupiter.api.Test;

/** Each job through the REST endpoints, with PostgreSQL, the stand-ins of stubs/ and Gestbull's sample file of stubs/. */
@QuarkusTest
class FunctionaryServiceTest {

    /**
     * Both clients are used only by importByRegistrationNumber, to make an employee that has no
     * functionary.
     */
    @Inject EmployeeClient employeeClient;
    @Inject RegistrationNumberGroupClient registrationNumberGroupClient;

    /**
     * Returns the response before any check, so each caller chains its own status and body
     * assertions; an empty path targets create.
     */
    static ValidatableResponse post(String path, String body) {
        return given().contentType(ContentType.JSON).body(body).when().post("/fonctionnaires" + path).then();
    }

    static String create(String registrationNumber) {
        return post("", """
                {"data":{"registrationNumber":"%s","emailAddress":"%s@exemple.ci","firstName":"AKA","lastNames":"Paul","birthDate":"1982-04-05"},"auditWho":"test"}"""
                .formatted(registrationNumber, registrationNumber)).statusCode(201).extract().path("identifier");
    }

    /**
     * Only a registration number and auditWho are needed for creation to succeed.
     */
    @Test
    void create() {
        post("", """
                {"data":{"registrationNumber":"100001A"},"auditWho":"test"}""")
                .statusCode(201).body("identifier", notNullValue()).body("message", is("Le fonctionnaire a été créé"));
    }

    @Test
    void createByBatch() {
        // The GPath find picks the success whose reference is r1, since the order of successes is
        // not asserted.
        final String identifier = post("/creer-par-lot", """
                {"datas":[{"reference":"r1","data":{"registrationNumber":"100002A"}},{"reference":"r2","data":{"registrationNumber":"100003A"}}],"auditWho":"test"}""")
                .statusCode(200).body("totalCount", is(2)).body("successes.reference", hasItem("r2")).body("failures.size()", is(0))
                .extract().path("successes.find { it.reference == 'r1' }.identifier");
        // Reading the identifier back shows that the batch really stored the data sent under r1.
        post("/obtenir-par-identifiants", """
                {"identifiers":["%s"],"auditWho":"test"}""".formatted(identifier)).body("[0].registrationNumber", is("100002A"));
    }

    @Test
    void getByIdentifiers() {
        final String identifier = create("100004A");
        // The unknown identifier is silently dropped, so one functionary comes back; a non-null
        // employeeIdentifier shows creation also set an employee identifier though none was sent.
        post("/obtenir-par-identifiants", """
                {"identifiers":["%s","inconnu"],"auditWho":"test"}""".formatted(identifier))
                .statusCode(200).body("size()", is(1)).body("[0].identifier", is(identifier))
                .body("[0].registrationNumber", is("100004A")).body("[0].birthDate", is("1982-04-05")).body("[0].employeeIdentifier", notNullValue());
    }

    @Test
    void getIdentifiersByEmployeesIdentifiers() {
        final String identifier = create("100005A");
        // The employee identifier is read back through getByIdentifiers because the create helper
        // returns only the functionary identifier.
        final String employeeIdentifier = post("/obtenir-par-identifiants", """
                {"identifiers":["%s"],"auditWho":"test"}""".formatted(identifier)).extract().path("[0].employeeIdentifier");
        post("/obtenir-identifiants-par-identifiants-employes", """
                {"employeesIdentifiers":["%s","inconnu"],"auditWho":"test"}""".formatted(employeeIdentifier))
                .statusCode(200).body("size()", is(1)).body("[0].identifier", is(identifier)).body("[0].employeeIdentifier", is(employeeIdentifier));
    }

    @Test
    void getByRegistrationNumbers() {
        final String identifier = create("100006A");
        // Three numbers go in and two come out: 100006A was created just above, 900001A is
        // expected without being created here, and INCONNU is dropped.
        post("/obtenir-par-matricules", """
                {"registrationNumbers":["100006A","900001A","INCONNU"],"auditWho":"test"}""")
                .statusCode(200).body("size()", is(2))
                .body("find { it.registrationNumber == '100006A' }.identifier", is(identifier))
                .body("find { it.registrationNumber == '900001A' }.firstName", is("KOUASSI Jean"))
                .body("find { it.registrationNumber == '900001A' }.emailAddress", is("jean.kouassi@exemple.ci"));
    }

    @Test
    void getIdentifiersByRegistrationNumbers() {
        final String identifier = create("100007A");
        // Pairs of identifier and registration number come back only for known numbers.
        post("/obtenir-identifiants-par-matricules", """
                {"registrationNumbers":["100007A","INCONNU"],"auditWho":"test"}""")
                .statusCode(200).body("size()", is(1)).body("[0].identifier", is(identifier)).body("[0].registrationNumber", is("100007A"));
    }

    @Test
    void getByEmailAddresses() {
        final String identifier = create("100008A");
        // Relies on the address built by create; the unknown address is dropped.
        post("/obtenir-par-adresses-email", """
                {"emailAddresses":["100008A@exemple.ci","inconnu@exemple.ci"],"auditWho":"test"}""")
                .statusCode(200).body("size()", is(1)).body("[0].identifier", is(identifier)).body("[0].registrationNumber", is("100008A"));
    }

    @Test
    void getAllRegistrationNumbers() {
        final String identifier = create("100009A");
        // Other tests add rows too, so the check finds this test's number rather than counting the
        // list.
        post("/obtenir-tous-les-matricules", """
                {"auditWho":"test"}""")
                .statusCode(200).body("find { it.registrationNumber == '100009A' }.identifier", is(identifier));
    }

    @Test
    void getByEmailAddress() {
        final String identifier = create("100010A");
        post("/obtenir-par-adresse-email", """
                {"emailAddress":"100010A@exemple.ci","auditWho":"test"}""")
                .statusCode(200).body("identifier", is(identifier)).body("registrationNumber", is("100010A"));
        // An address not created here still yields a functionary with a new identifier.
        final String imported = post("/obtenir-par-adresse-email", """
                {"emailAddress":"awa.kone@exemple.ci","auditWho":"test"}""")
                .statusCode(200).body("registrationNumber", is("900002B")).body("identifier", notNullValue()).extract().path("identifier");
        // Asking again returns the same identifier, so the first lookup stored the functionary
        // instead of making a new one on each call.
        post("/obtenir-par-adresse-email", """
                {"emailAddress":"awa.kone@exemple.ci","auditWho":"test"}""").body("identifier", is(imported));
    }

    @Test
    void getByRegistrationNumber() {
        final String identifier = create("100011A");
        post("/obtenir-par-matricule", """
                {"registrationNumber":"100011A","auditWho":"test"}""")
                .statusCode(200).body("identifier", is(identifier)).body("emailAddress", is("100011A@exemple.ci"));
        // Same pattern by registration number: a number not created here comes back with an
        // identifier and names.
        final String imported = post("/obtenir-par-matricule", """
                {"registrationNumber":"900003C","auditWho":"test"}""")
                .statusCode(200).body("firstName", is("YAO Serge")).body("identifier", notNullValue()).extract().path("identifier");
        post("/obtenir-par-matricule", """
                {"registrationNumber":"900003C","auditWho":"test"}""").body("identifier", is(imported));
        // An unknown number is not an error: the answer is 200 with an empty body.
        post("/obtenir-par-matricule", """
                {"registrationNumber":"INCONNU","auditWho":"test"}""").statusCode(200).body(is(""));
    }

    @Test
    void importByRegistrationNumber() {
        // Import answers 200 here, not the 201 of create, with its own message.
        final String identifier = post("/importer-par-matricule", """
                {"registrationNumber":"900004D","auditWho":"test"}""")
                .statusCode(200).body("message", is("Le fonctionnaire a été importé par matricule")).extract().path("identifier");
        post("/obtenir-par-matricule", """
                {"registrationNumber":"900004D","auditWho":"test"}""").body("identifier", is(identifier)).body("firstName", is("TOURE Mariam"));
        // A second import of the same number is refused, and the message names the existing
        // identifier.
        post("/importer-par-matricule", """
                {"registrationNumber":"900004D","auditWho":"test"}""")
                .statusCode(400).body(containsString("Un fonctionnaire avec le matricule 900004D existe déja. Identifiant = " + identifier));
        // A number found nowhere is refused too.
        post("/importer-par-matricule", """
                {"registrationNumber":"INCONNU","auditWho":"test"}""")
                .statusCode(400).body(containsString("Aucun fonctionnaire avec le matricule INCONNU trouvé."));
        // Creates an employee directly through the employee client, in the group given by
        // getPublicFunctionIdentifier, so an employee exists for 900005E without any functionary.
        final EmployeeDto employee = new EmployeeDto();
        employee.setRegistrationNumber("900005E");
        employee.setRegistrationNumberGroupIdentifier(registrationNumberGroupClient.getPublicFunctionIdentifier("test", null));
        final String employeeIdentifier = employeeClient.create(employee, "test", null).getIdentifier();
        // Import is then refused, and the message carries that employee's identifier.
        post("/importer-par-matricule", """
                {"registrationNumber":"900005E","auditWho":"test"}""")
                .statusCode(400).body(containsString("Un employé sans fonctionnaire avec le matricule 900005E existe déja. Identifiant employé = " + employeeIdentifier));
    }

    @Test
    void inputErrorsAnswer400WithTheirMessage() {
        // Sends no body at all, which must be refused as a missing request.
        given().contentType(ContentType.JSON).when().post("/fonctionnaires").then().statusCode(400).body(containsString("La requête est obligatoire"));
        // A registration number of one space counts as missing.
        post("", """
                {"data":{"registrationNumber":" "},"auditWho":"test"}""").statusCode(400).body(containsString("Le matricule est obligatoire"));
        // auditWho is checked for blankness as well.
        post("", """
                {"data":{"registrationNumber":"100012A"},"auditWho":" "}""").statusCode(400).body(containsString("Le nom d'utilisateur est obligatoire"));
        // An empty batch is refused as a whole, unlike bad elements in a non-empty batch, which
        // the last test shows are reported one by one.
        post("/creer-par-lot", """
                {"datas":[],"auditWho":"test"}""").statusCode(400).body(containsString("La liste de fonctionnaire est obligatoire"));
        // A missing reference fails the whole request with 400 rather than producing one failure
        // entry.
        post("/creer-par-lot", """
                {"datas":[{"data":{"registrationNumber":"100013A"}}],"auditWho":"test"}""").statusCode(400).body(containsString("Tout fonctionnaire doit avoir une référence"));
        // An empty identifier set is refused rather than answered with an empty list.
        post("/obtenir-par-identifiants", """
                {"identifiers":[],"auditWho":"test"}""").statusCode(400).body(containsString("Un identifiant est obligatoire"));
    }

    @Test
    void batchElementsWhoseEmployeeExistsOrCanNotBeCreated() {
        create("100014A");
        // The batch still answers 200: the already existing number goes to existings with its
        // identifier, the empty number goes to failures with its message, and nothing succeeds.
        post("/creer-par-lot", """
                {"datas":[{"reference":"existant","data":{"registrationNumber":"100014A"}},{"reference":"sans matricule","data":{"registrationNumber":""}}],"auditWho":"test"}""")
                .statusCode(200).body("successes.size()", is(0))
                .body("existings[0].reference", is("existant")).body("existings[0].identifier", notNullValue())
                .body("failures[0].reference", is("sans matricule")).body("failures[0].message", containsString("Le matricule est obligatoire"));
    }
}
