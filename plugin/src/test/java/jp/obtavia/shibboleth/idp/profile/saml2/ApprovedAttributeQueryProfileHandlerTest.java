/*
 * Runs SAML 2.0 attribute queries through the SAML 2 ApprovedAttributeQueryProfileHandler from the
 * example host file and sad.xml. It checks the released attribute names and the back-channel
 * access counter. Here the relying party is given by the query's Issuer, not by a Resource
 * attribute as in SAML 1.1. A new context is loaded before each test and closed after it.
 */
package jp.obtavia.shibboleth.idp.profile.saml2;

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
import org.opensaml.saml2.core.Attribute;
import org.opensaml.saml2.core.NameIDType;
import org.opensaml.saml2.core.Response;
import org.opensaml.saml2.core.StatusCode;
import org.springframework.context.support.GenericApplicationContext;

/** SAML 2 attribute queries through the handler that the example configuration creates. */
public class ApprovedAttributeQueryProfileHandlerTest {

    private static final String SP1 = "https://sp1.example.org/shibboleth";

    private GenericApplicationContext context;

    private ApprovedAttributeQueryProfileHandler handler;

    @Before
    public void setUp() throws Exception {
        context = HostStart.load("stubs/example/host.xml", "classpath:uApprove-jp/sad.xml");
        handler = context.getBean(ApprovedAttributeQueryProfileHandler.class);
    }

    @After
    public void tearDown() {
        context.close();
    }

    /**
     * The subject text follows the Issuer verbatim; an empty string gives a query with no Subject.
     */
    private Response query(String issuer, String subject) throws Exception {
        return (Response) SoapTestSupport.post(handler, "<samlp:AttributeQuery xmlns:samlp=\"urn:oasis:names:tc:SAML:2.0:protocol\""
                + " xmlns:saml=\"urn:oasis:names:tc:SAML:2.0:assertion\" ID=\"_q\" Version=\"2.0\""
                + " IssueInstant=\"2026-12-17T00:00:00Z\"><saml:Issuer>" + issuer + "</saml:Issuer>" + subject
                + "</samlp:AttributeQuery>");
    }

    private Response query(String issuer, String user, String format) throws Exception {
        // Format is always written here, unlike in the SAML 1.1 helper.
        return query(issuer, "<saml:Subject><saml:NameID Format=\"" + format + "\">" + user + "</saml:NameID></saml:Subject>");
    }

    private static List<String> released(Response response) {
        // Success is compared against the SAML 2 URI constant. Reading the names assumes the first
        // assertion has an attribute statement, otherwise get(0) throws.
        assertEquals(StatusCode.SUCCESS_URI, response.getStatus().getStatusCode().getValue());
        List<String> names = new ArrayList<String>();
        if (!response.getAssertions().isEmpty()) {
            for (Attribute attribute : response.getAssertions().get(0).getAttributeStatements().get(0).getAttributes()) {
                names.add(attribute.getName());
            }
        }
        return names;
    }

    @Test
    public void consentModesDecideWhatIsReleased() throws Exception {
        ServiceAccessDataModule module = context.getBean(ServiceAccessDataModule.class);
        // A persistent NameID for alice releases only mail and sets her counter to 1.
        assertEquals(Arrays.asList("mail"), released(query(SP1, "alice", NameIDType.PERSISTENT)));
        assertEquals(1, module.getServiceAccessData("alice", SP1).getBackChannelAccessCount());
        // A transient NameID releases mail and cn, and the counter still reads 1, so the transient
        // query is not counted.
        assertEquals(Arrays.asList("mail", "cn"), released(query(SP1, "alice", NameIDType.TRANSIENT)));
        assertEquals(1, module.getServiceAccessData("alice", SP1).getBackChannelAccessCount());
        // carol's persistent query succeeds but releases nothing.
        assertTrue(released(query(SP1, "carol", NameIDType.PERSISTENT)).isEmpty());
    }

    @Test
    public void unknownServiceAndMissingNameIDAreDenied() throws Exception {
        // An unknown Issuer and a query without Subject must each give Responder with a nested
        // RequestDenied.
        for (Response response : Arrays.asList(query("https://unknown.example.org/shibboleth", "alice", NameIDType.PERSISTENT),
                query(SP1, ""))) {
            StatusCode code = response.getStatus().getStatusCode();
            assertEquals(StatusCode.RESPONDER_URI, code.getValue());
            assertEquals(StatusCode.REQUEST_DENIED_URI, code.getStatusCode().getValue());
        }
    }
}
