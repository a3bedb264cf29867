package jp.obtavia.uApprovejp.saml2.metadata.impl;

import org.opensaml.saml2.metadata.impl.ServiceDescriptionUnmarshaller;

/** Unmarshaller for {@link jp.obtavia.uApprovejp.saml2.metadata.Description}: xml:lang and text. */
public class DescriptionUnmarshaller extends ServiceDescriptionUnmarshaller {
}
