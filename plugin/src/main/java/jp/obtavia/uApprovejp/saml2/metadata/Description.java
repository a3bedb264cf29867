package jp.obtavia.uApprovejp.saml2.metadata;

import javax.xml.namespace.QName;

import org.opensaml.saml2.metadata.ServiceDescription;

/**
 * A localized description of a requested attribute: its text and xml:lang, held as in a
 * ServiceDescription, under the uApprove-jp element name.
 */
public interface Description extends ServiceDescription {
	/** Default <code>description</code> element name. */
	public static final QName DEFAULT_ELEMENT_NAME = UApprovejpMetadata.ATTRDESC_NAME;
}
