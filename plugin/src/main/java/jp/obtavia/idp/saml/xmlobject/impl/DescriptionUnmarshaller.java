package jp.obtavia.idp.saml.xmlobject.impl;

import javax.annotation.concurrent.ThreadSafe;

import org.opensaml.saml.saml2.metadata.impl.LocalizedNameUnmarshaller;

/**
 * A thread-safe Unmarshaller to unmarshall uApprove-jp metadata content.
 * */
@ThreadSafe
public class DescriptionUnmarshaller extends LocalizedNameUnmarshaller {
}
