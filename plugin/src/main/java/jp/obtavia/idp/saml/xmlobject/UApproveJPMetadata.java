package jp.obtavia.idp.saml.xmlobject;

import javax.xml.namespace.QName;

/** Constants for the uApprove-jp metadata extension */
public final class UApproveJPMetadata {

    /** Namespace URI */
    public static final String NAMESPACE = "http://www.obtavia.jp/ns/uapprove-jp/metadata";
    
    /** Default namespace prefix */
    public static final String PREFIX = "uajpmd";

    /**
     * Name of the description element; unlike the other names here it has no prefix.
     */
    public static final QName ATTRDESC_NAME = new QName(NAMESPACE, "description");

}
