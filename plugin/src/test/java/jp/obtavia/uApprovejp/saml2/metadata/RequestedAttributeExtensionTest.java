/*
 * Tests the plug-in's RequestedAttributeExtension metadata objects through the OpenSAML 2 builder,
 * marshaller and unmarshaller factories. One test reads the extension from the example metadata
 * file, marshals it back, parses the output again, and compares the friendly name and
 * language-tagged descriptions at each step. Two more tests cover an element with no descriptions
 * and an object built with no FriendlyName.
 */
package jp.obtavia.uApprovejp.saml2.metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import edu.internet2.middleware.shibboleth.idp.HostStart;

import org.junit.BeforeClass;
import org.junit.Test;
import org.opensaml.Configuration;
import org.opensaml.common.xml.SAMLConstants;
import org.opensaml.saml2.metadata.EntitiesDescriptor;
import org.opensaml.saml2.metadata.EntityDescriptor;
import org.opensaml.saml2.metadata.LocalizedString;
import org.opensaml.xml.XMLObject;
import org.opensaml.xml.parse.BasicParserPool;
import org.opensaml.xml.util.XMLHelper;
import org.w3c.dom.Element;

/** The metadata extension objects through the registered OpenSAML 2 configuration. */
public class RequestedAttributeExtensionTest {

    @BeforeClass
    public static void bootstrap() throws Exception {
        // Registration goes into OpenSAML's global Configuration, so doing it once for the class
        // serves every test.
        HostStart.bootstrap();
    }

    private static XMLObject unmarshall(InputStream in) throws Exception {
        Element element = new BasicParserPool().parse(in).getDocumentElement();
        return Configuration.getUnmarshallerFactory().getUnmarshaller(element).unmarshall(element);
    }

    /**
     * Flattens each description to language:text, such as en:To send you notices, so that whole
     * lists can be compared with equals.
     */
    private static List<String> descriptions(RequestedAttributeExtension extension) {
        List<String> result = new ArrayList<String>();
        for (Description description : extension.getDescriptions()) {
            LocalizedString text = description.getDescription();
            result.add(text.getLanguage() + ":" + text.getLocalString());
        }
        return result;
    }

    @Test
    public void parsesAndRoundTrips() throws Exception {
        // The path is resolved against the working directory, so the test must run from where the
        // stubs folder lies.
        EntitiesDescriptor entities = (EntitiesDescriptor) unmarshall(new FileInputStream("stubs/example/metadata.xml"));
        EntityDescriptor sp = entities.getEntityDescriptors().get(0);
        // Takes the first entity's SAML 2 SP role and the first extension of this element type in
        // its Extensions.
        RequestedAttributeExtension extension = (RequestedAttributeExtension) sp
                .getSPSSODescriptor(SAMLConstants.SAML20P_NS).getExtensions()
                .getUnknownXMLObjects(RequestedAttributeExtension.DEFAULT_ELEMENT_NAME).get(0);
        List<String> expected = Arrays.asList("en:To send you notices", "ja:お知らせの送付のため");
        assertEquals("mail", extension.getFriendlyName());
        assertEquals(expected, descriptions(extension));

        // Dropping the cached DOM of the object and its children, and detaching it from its
        // parent, makes the marshaller build a new element. The round trip therefore tests
        // marshalling rather than returning the DOM parsed from the file.
        extension.releaseDOM();
        extension.releaseChildrenDOM(true);
        extension.setParent(null);
        Element element = Configuration.getMarshallerFactory().getMarshaller(extension).marshall(extension);
        String xml = XMLHelper.nodeToString(element);
        assertEquals("mail", element.getAttributeNS(null, "FriendlyName"));
        // The ja description must keep its xml:lang attribute on output; on failure, the assertion
        // message shows the XML.
        assertTrue(xml, xml.contains("xml:lang=\"ja\""));

        // Parsing the marshalled text again must give the same friendly name and descriptions.
        RequestedAttributeExtension copy = (RequestedAttributeExtension) unmarshall(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        assertEquals("mail", copy.getFriendlyName());
        assertEquals(expected, descriptions(copy));
    }

    @Test
    public void extensionWithoutDescriptionHasEmptyList() throws Exception {
        String xml = "<uajpmd:RequestedAttributeExtension xmlns:uajpmd=\"" + UApprovejpMetadata.NAMESPACE
                + "\" FriendlyName=\"cn\"/>";
        RequestedAttributeExtension extension = (RequestedAttributeExtension) unmarshall(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        // An element with no Description children gives an empty list, not null.
        assertTrue(extension.getDescriptions().isEmpty());
    }

    @Test
    public void extensionWithoutFriendlyNameWritesNone() throws Exception {
        // The object is built through the registered builder with no attribute set.
        RequestedAttributeExtension extension = (RequestedAttributeExtension) Configuration.getBuilderFactory()
                .getBuilder(RequestedAttributeExtension.DEFAULT_ELEMENT_NAME)
                .buildObject(RequestedAttributeExtension.DEFAULT_ELEMENT_NAME);
        Element element = Configuration.getMarshallerFactory().getMarshaller(extension).marshall(extension);
        // An unset FriendlyName writes no attribute, and parsing that output gives null rather
        // than an empty string.
        assertFalse(element.hasAttributeNS(null, "FriendlyName"));
        String xml = XMLHelper.nodeToString(element);
        assertNull(((RequestedAttributeExtension) unmarshall(new ByteArrayInputStream(xml.getBytes("UTF-8")))).getFriendlyName());
    }
}
