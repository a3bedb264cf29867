package jp.obtavia.idp.saml.xmlobject.impl;

import javax.annotation.concurrent.ThreadSafe;

import org.opensaml.saml.saml2.metadata.impl.LocalizedNameMarshaller;

/** A thread-safe Marshaller to marshall uApprove-jp metadata content. */
@ThreadSafe
public class DescriptionMarshaller extends LocalizedNameMarshaller {
}
