package jp.obtavia.idp.saml.xmlobject.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.concurrent.NotThreadSafe;

import jp.obtavia.idp.saml.xmlobject.Description;
import jp.obtavia.idp.saml.xmlobject.RequestedAttributeExtension;

import org.opensaml.core.xml.XMLObject;
import org.opensaml.core.xml.util.XMLObjectChildrenList;
import org.opensaml.saml.common.AbstractSAMLObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mutable and unsynchronized; confine each instance to one thread or synchronize outside.
 */
@NotThreadSafe
public class RequestedAttributeExtensionImpl extends AbstractSAMLObject implements RequestedAttributeExtension {
	
    private final Logger log = LoggerFactory.getLogger(RequestedAttributeExtensionImpl.class);

    private final XMLObjectChildrenList<Description> descriptions;

    private String friendlyName;

	/**
	 * Constructor
	 * 
	 * @param namespaceURI the namespace the element is in
	 * @param elementLocalName the local name of the XML element this Object represents
	 * @param namespacePrefix the prefix for the given namespace
	 */
	protected RequestedAttributeExtensionImpl(final String namespaceURI, final String elementLocalName,
			final String namespacePrefix) {
		super(namespaceURI, elementLocalName, namespacePrefix);
		// XMLObjectChildrenList makes this object the parent of each added Description and rejects
		// one that already has another parent.
		descriptions = new XMLObjectChildrenList<Description>(this);
	}

    /**
     * Get the friendly name.
     * @return the friendlyName.
     */
    public String getFriendlyName() {
    	log.trace("do getFriendlyName().");
        return friendlyName;
    }

    /**
     * Set the friendlyName
     * @param name The friendlyName to set.
     */
    public void setFriendlyName(final String name) {
    	log.trace("do setFriendlyName().");
        // prepareForAssignment drops the cached DOM when the value changes, so the next marshall
        // writes the new FriendlyName.
        friendlyName = prepareForAssignment(friendlyName, name);
    }

    /**
     * Get descriptions of the attribute.
     * @return A List of description.
     */
    public List<Description> getDescriptions() {
    	log.trace("do getDescriptions().");
    	// Returns the live list, not a copy; changes go straight into this object's children.
    	return descriptions;
    }

	/** {@inheritDoc} */
	public List<XMLObject> getOrderedChildren() {
		ArrayList<XMLObject> children = new ArrayList<XMLObject>();
		log.trace("do getOrderedChildren().");

		children.addAll(getDescriptions());

		// Only descriptions are children, since FriendlyName is an attribute; callers get a
		// read-only list.
		return Collections.unmodifiableList(children);

	}
}
