/*
 * Declares the SAML object for a RequestedAttributeExtension element in the uApprove-jp metadata
 * namespace, carrying an optional FriendlyName attribute and a list of Description children; the
 * builder, marshaller and unmarshaller in the impl package create, write and read it.
 */
package jp.obtavia.idp.saml.xmlobject;

import java.util.List;

import javax.xml.namespace.QName;

import org.opensaml.saml.common.SAMLObject;

public interface RequestedAttributeExtension extends SAMLObject {

    /**
     * Element local name that the builder's no-argument buildObject call uses.
     */
    public static final String DEFAULT_ELEMENT_LOCAL_NAME = "RequestedAttributeExtension";

    /** Default element name */
    public static final QName DEFAULT_ELEMENT_NAME = new QName(UApproveJPMetadata.NAMESPACE,
            DEFAULT_ELEMENT_LOCAL_NAME, UApproveJPMetadata.PREFIX);

    /** Name of the XSI type */
    public static final String TYPE_LOCAL_NAME = "RequestedAttributeExtensionType";

    /** QName of the XSI type */
    public static final QName TYPE_NAME = new QName(UApproveJPMetadata.NAMESPACE, TYPE_LOCAL_NAME,
            UApproveJPMetadata.PREFIX);

    /** FriendlyName attribute. */
    public static final String FRIENDLY_NAME_ATTRIB_NAME = "FriendlyName";

    public String getFriendlyName();

    public void setFriendlyName(String name);

    public List<Description> getDescriptions();

}
