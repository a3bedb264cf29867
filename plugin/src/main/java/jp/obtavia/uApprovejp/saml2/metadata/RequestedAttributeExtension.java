package jp.obtavia.uApprovejp.saml2.metadata;

import java.util.List;

import javax.xml.namespace.QName;

import org.opensaml.common.SAMLObject;

/**
 * SAML object with an unqualified FriendlyName attribute and any number of Description children,
 * named in the uApprove-jp metadata namespace.
 */
public interface RequestedAttributeExtension extends SAMLObject {
	/** Name of the element in local name. */
	public static final String DEFAULT_ELEMENT_LOCAL_NAME = "RequestedAttributeExtension";

	/** Default <code>RequestedAttributeExtension</code> element name. */
	public static final QName DEFAULT_ELEMENT_NAME = new QName(UApprovejpMetadata.NAMESPACE, DEFAULT_ELEMENT_LOCAL_NAME,
			UApprovejpMetadata.PREFIX);

	/** Name of the complex type in local name. */
	public static final String TYPE_LOCAL_NAME = "RequestedAttributeExtensionType";

	/** Default <code>RequestedAttributeExtension</code> type. */
	public static final QName TYPE_NAME = new QName(UApprovejpMetadata.NAMESPACE, TYPE_LOCAL_NAME,
			UApprovejpMetadata.PREFIX);

	/** Name of the <code>FriendlyName</code> attribute. */
	public static final String FRIENDLY_NAME_ATTRIB_NAME = "FriendlyName";

	public String getFriendlyName();

	public void setFriendlyName(String friendlyName);

	/**
	 * The returned list holds this element's Description children, which are marshalled in list
	 * order.
	 */
	public List<Description> getDescriptions();

}
