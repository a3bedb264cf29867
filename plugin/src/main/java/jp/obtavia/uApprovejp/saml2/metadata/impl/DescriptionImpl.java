package jp.obtavia.uApprovejp.saml2.metadata.impl;

import java.util.List;

import jp.obtavia.uApprovejp.saml2.metadata.Description;

import org.opensaml.common.impl.AbstractSAMLObject;
import org.opensaml.saml2.metadata.LocalizedString;
import org.opensaml.xml.LangBearing;
import org.opensaml.xml.XMLObject;
import org.opensaml.xml.util.DatatypeHelper;

/**
 * Holds one localized description string as content and has no child elements.
 */
public class DescriptionImpl extends AbstractSAMLObject implements Description {
	/** The <code>Description</code> element content. */
	private LocalizedString description;

	/**
	 * Constructor.
	 * 
	 * @param namespaceURI
	 *            the namespace the element is in
	 * @param elementLocalName
	 *            the local name of the XML element this Object represents
	 * @param namespacePrefix
	 *            the prefix for the given namespace
	 */
	protected DescriptionImpl(final String namespaceURI, final String elementLocalName, final String namespacePrefix) {
		super(namespaceURI, elementLocalName, namespacePrefix);
	}

	/** {@inheritDoc} */
	public LocalizedString getDescription() {
		return description;
	}

	/** {@inheritDoc} */
	public void setDescription(final LocalizedString newDescription) {
		// prepareForAssignment drops the cached DOM when the value changes, so the next marshal
		// rebuilds the element.
		description = prepareForAssignment(description, newDescription);
		boolean hasXMLLang = false;
		if (description != null && !DatatypeHelper.isEmpty(description.getLanguage())) {
			hasXMLLang = true;
		}
		// Declares the xml namespace only while a non-empty language is set, and removes it when
		// the value or its language is cleared.
		manageQualifiedAttributeNamespace(LangBearing.XML_LANG_ATTR_NAME, hasXMLLang);
	}

	/** {@inheritDoc} */
	public List<XMLObject> getOrderedChildren() {
		// Null tells the marshaller there are no child elements.
		return null;
	}
}
