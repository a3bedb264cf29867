package jp.obtavia.uApprovejp.saml2.metadata.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.obtavia.uApprovejp.saml2.metadata.Description;
import jp.obtavia.uApprovejp.saml2.metadata.RequestedAttributeExtension;

import org.opensaml.common.impl.AbstractSAMLObject;
import org.opensaml.xml.XMLObject;
import org.opensaml.xml.util.XMLObjectChildrenList;

public class RequestedAttributeExtensionImpl extends AbstractSAMLObject implements RequestedAttributeExtension {
	/** Description child elements of this requested Attribute */
	private final XMLObjectChildrenList<Description> descriptions;

	/** FriendlyName of this requested Attribute */
	private String friendlyName;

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
	protected RequestedAttributeExtensionImpl(final String namespaceURI, final String elementLocalName,
			final String namespacePrefix) {
		super(namespaceURI, elementLocalName, namespacePrefix);
		// The list is owned by this object, so each added Description gets this element as its
		// parent. A Description already held by another parent is rejected.
		descriptions = new XMLObjectChildrenList<Description>(this);
	}

	/** {@inheritDoc} */
	public String getFriendlyName() {
		return friendlyName;
	}

	/** {@inheritDoc} */
	public void setFriendlyName(String friendlyName) {
		// prepareForAssignment drops the cached DOM when the value changes, so the next marshal
		// writes the new FriendlyName.
		this.friendlyName = prepareForAssignment(this.friendlyName, friendlyName);
	}

	/** {@inheritDoc} */
	public List<Description> getDescriptions() {
		// Returns the live child list, not a copy, so edits change what gets marshalled.
		return this.descriptions;
	}

	/** {@inheritDoc} */
	public List<XMLObject> getOrderedChildren() {
		// Returns a read-only snapshot, so later edits to the descriptions do not show up in a
		// list already returned.
		List<XMLObject> children = new ArrayList<XMLObject>();
		children.addAll(getDescriptions());
		return Collections.unmodifiableList(children);
	}
}
