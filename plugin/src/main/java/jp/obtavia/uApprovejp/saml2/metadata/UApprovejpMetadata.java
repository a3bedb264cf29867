/*
 * Namespace URI and prefix shared by the extension's element and type names.
 */
package jp.obtavia.uApprovejp.saml2.metadata;

import javax.xml.namespace.QName;

public final class UApprovejpMetadata {
	public static final String NAMESPACE = "http://www.obtavia.jp/ns/uapprove-jp/metadata";
	public static final String PREFIX = "uajpmd";

	/**
	 * Built without a prefix, unlike the other names.
	 */
	public static final QName ATTRDESC_NAME = new QName(NAMESPACE, "description");
}
