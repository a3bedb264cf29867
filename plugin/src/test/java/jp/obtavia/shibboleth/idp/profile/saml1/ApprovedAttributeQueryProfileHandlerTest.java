/*
 * Runs SAML 1.1 attribute queries against the ApprovedAttributeQueryProfileHandler bean from the
 * example host file plus the plug-in's sad.xml. It checks which attribute names come back and how
 * the ServiceAccessDataModule's back-channel access counter moves. A new context is loaded before
 * each test and closed after it, and the module is taken from the same context as the handler. The
 * users alice, bob, carol and dave get different results from the records that configuration
 * provides, as the test method names describe.
 */
package jp.obtavia.shibboleth.idp.profile.saml1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import edu.internet2.middleware.shibboleth.idp.HostStart;

import jp.obtavia.shibboleth.idp.profile.SoapTestSupport;
import jp.obtavia.uApprovejp.sad.ServiceAccessDataModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.opensaml.saml1.core.Attribute;
import org.opensaml.saml1.core.Response;
import org.opensaml.saml1.core.StatusCode;
import org.springframework.context.support.GenericApplicationContext;

/** SAML 1 attribute queries through the handler that the example configuration creates. */
public class ApprovedAttributeQueryProfileHandlerTest {

    private static final String SP1 = "https://sp1.example.org/shibboleth";

    private static final String UNSPECIFIED = "urn:oasis:names:tc:SAML:1.1:nameid-format:unspecified";

    private GenericApplicationContext context;

    private ApprovedAttributeQueryProfileHandler handler;

    private ServiceAccessDataModule module;

    @Before
    public void setUp() throws Exception {
        context = HostStart.load("stubs/example/host.xml", "classpath:uApprove-jp/sad.xml");
        handler = context.getBean(ApprovedAttributeQueryProfileHandler.class);
        module = context.getBean(ServiceAccessDataModule.class);
    }

    @After
    public void tearDown() {
        context.close();
    }

    /**
     * Builds a samlp:Request around an AttributeQuery whose Resource attribute names the relying
     * party. The subject text is inserted verbatim, so an empty string gives a query with no
     * Subject, which the denial test relies on.
     */
    private Response query(String resource, String subject) throws Exception {
        return (Response) SoapTestSupport.post(handler, "<samlp:Request xmlns:samlp=\"urn:oasis:names:tc:SAML:1.0:protocol\""
                + " xmlns:saml=\"urn:oasis:names:tc:SAML:1.0:assertion\" MajorVersion=\"1\" MinorVersion=\"1\""
                + " RequestID=\"_q\" IssueInstant=\"2026-12-17T00:00:00Z\"><samlp:AttributeQuery Resource=\"" + resource
                + "\">" + subject + "</samlp:AttributeQuery></samlp:Request>");
    }

    /** A null format leaves the NameIdentifier's optional Format out. */
    private Response query(String resource, String user, String format) throws Exception {
        return query(resource, "<saml:Subject><saml:NameIdentifier" + (format == null ? "" : " Format=\"" + format + "\"")
                + ">" + user + "</saml:NameIdentifier></saml:Subject>");
    }

    /** @return the released attribute names, after asserting Success */
    private static List<String> released(Response response) {
        // Top-level Success is asserted before anything is read. A response with no assertion
        // gives an empty list. When there is an assertion, it must hold at least one attribute
        // statement, or get(0) throws.
        assertEquals(StatusCode.SUCCESS, response.getStatus().getStatusCode().getValue());
        List<String> names = new ArrayList<String>();
        if (!response.getAssertions().isEmpty()) {
            for (Attribute attribute : response.getAssertions().get(0).getAttributeStatements().get(0).getAttributes()) {
                names.add(attribute.getAttributeName());
            }
        }
        return names;
    }

    /**
     * Reads the stored back-channel access counter for the user and relying party.
     */
    private int count(String user, String relyingPartyId) {
        return module.getServiceAccessData(user, relyingPartyId).getBackChannelAccessCount();
    }

    @Test
    public void consentForThisServiceReleasesConsentedAttributesAndCounts() throws Exception {
        // alice gets only mail. Her counter for SP1 reads 1 after the first query and 2 after the
        // second, so each such query adds one.
        assertEquals(Arrays.asList("mail"), released(query(SP1, "alice", UNSPECIFIED)));
        assertEquals(1, count("alice", SP1));
        query(SP1, "alice", UNSPECIFIED);
        assertEquals(2, count("alice", SP1));
    }

    @Test
    public void generalConsentReleasesWhatTheMetadataRequests() throws Exception {
        // With no Format, bob still gets mail and cn. The access is counted on the wildcard record
        // "*" rather than on SP1. A query naming sp2 succeeds but releases no attribute.
        assertEquals(Arrays.asList("mail", "cn"), released(query(SP1, "bob", null)));
        assertEquals(1, count("bob", "*"));
        assertTrue(released(query("https://sp2.example.org/shibboleth", "bob", UNSPECIFIED)).isEmpty());
    }

    @Test
    public void oneTimeAndNoConsentReleaseNothing() throws Exception {
        // Both queries succeed with an empty attribute list rather than a denial status, and
        // carol's counter stays at 0.
        assertTrue(released(query(SP1, "carol", UNSPECIFIED)).isEmpty());
        assertTrue(released(query(SP1, "dave", UNSPECIFIED)).isEmpty());
        assertEquals(0, count("carol", SP1));
    }

    @Test
    public void transientSubjectSkipsAttributeConsentsAndCount() throws Exception {
        // The Shibboleth transient name identifier format releases both mail and cn to alice,
        // where the unspecified format gave only mail. Her counter stays at 0.
        assertEquals(Arrays.asList("mail", "cn"), released(query(SP1, "alice", "urn:mace:shibboleth:1.0:nameIdentifier")));
        assertEquals(0, count("alice", SP1));
    }

    @Test
    public void unknownServiceAndMissingNameIdentifierAreDenied() throws Exception {
        // An unknown Resource and a query without Subject must each give a Responder status with a
        // nested RequestDenied, and no assertion.
        for (Response response : Arrays.asList(query("https://unknown.example.org/shibboleth", "alice", UNSPECIFIED),
                query(SP1, ""))) {
            StatusCode code = response.getStatus().getStatusCode();
            assertEquals(StatusCode.RESPONDER, code.getValue());
            assertEquals(StatusCode.REQUEST_DENIED, code.getStatusCode().getValue());
            assertTrue(response.getAssertions().isEmpty());
        }
    }
}
