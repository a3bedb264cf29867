package jp.obtavia.uApprovejp.saml2.metadata.impl;

import org.opensaml.saml2.metadata.impl.ServiceDescriptionMarshaller;

/** Marshaller for {@link jp.obtavia.uApprovejp.saml2.metadata.Description}: xml:lang and text. */
public class DescriptionMarshaller extends ServiceDescriptionMarshaller {
}
