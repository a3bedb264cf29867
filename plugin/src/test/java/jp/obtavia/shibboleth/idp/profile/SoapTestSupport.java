/*
 * Wraps a SAML message in a SOAP 1.1 envelope and runs it through a profile handler's
 * processRequest with Spring mock servlet objects. It then parses the handler's reply and
 * unmarshalls it with the OpenSAML unmarshaller factory. OpenSAML must already be bootstrapped
 * before post is called, because that factory is read from Configuration; the tests here do this
 * through HostStart.load.
 */
package jp.obtavia.shibboleth.idp.profile;

import java.io.ByteArrayInputStream;

import edu.internet2.middleware.shibboleth.idp.profile.AbstractSAMLProfileHandler;

import org.opensaml.Configuration;
import org.opensaml.ws.soap.soap11.Envelope;
import org.opensaml.ws.transport.http.HttpServletRequestAdapter;
import org.opensaml.ws.transport.http.HttpServletResponseAdapter;
import org.opensaml.xml.XMLObject;
import org.opensaml.xml.parse.BasicParserPool;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.w3c.dom.Element;

/** Posts a SAML message in a SOAP envelope to a profile handler, as the host start does. */
public final class SoapTestSupport {

    private SoapTestSupport() {
    }

    /** @return the SAML message in the body of the handler's SOAP response */
    public static XMLObject post(AbstractSAMLProfileHandler handler, String samlMessage) throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest("POST", "/AttributeQuery");
        request.setContent(("<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body>" + samlMessage
                + "</S:Body></S:Envelope>").getBytes("UTF-8"));
        MockHttpServletResponse response = new MockHttpServletResponse();
        // The response adapter is given false as its secure flag. The handler writes its SOAP
        // reply into the mock response, which is read back below.
        handler.processRequest(new HttpServletRequestAdapter(request), new HttpServletResponseAdapter(response, false));

        Element element = new BasicParserPool().parse(new ByteArrayInputStream(response.getContentAsByteArray()))
                .getDocumentElement();
        Envelope envelope = (Envelope) Configuration.getUnmarshallerFactory().getUnmarshaller(element).unmarshall(element);
        // Only the first child of the Body is returned; a reply with an empty Body makes get(0)
        // throw IndexOutOfBoundsException.
        return envelope.getBody().getUnknownXMLObjects().get(0);
    }
}
