/*
 * Binds the two schema types of the profile-handler namespace to their parsers, one for SAML 1 and
 * one for SAML 2 approved attribute queries. Spring calls init when it meets the namespace, and
 * each element is then parsed by the parser registered for its type.
 */
package jp.obtavia.shibboleth.idp.config.profile;

import edu.internet2.middleware.shibboleth.common.config.BaseSpringNamespaceHandler;

import jp.obtavia.shibboleth.idp.config.profile.saml1.SAML1ApprovedAttributeQueryProfileHandlerBeanDefinitionParser;
import jp.obtavia.shibboleth.idp.config.profile.saml2.SAML2ApprovedAttributeQueryProfileHandlerBeanDefinitionParser;

public class UApproveProfileHandlerNamespaceHandler extends BaseSpringNamespaceHandler {
	
	/** Namespace URI. */
    public static final String NAMESPACE = "http://www.obtavia.jp/ns/uapprove-jp/profile-handler";

	/** {@inheritDoc} */
	public void init() {
		registerBeanDefinitionParser(SAML1ApprovedAttributeQueryProfileHandlerBeanDefinitionParser.SCHEMA_TYPE, new SAML1ApprovedAttributeQueryProfileHandlerBeanDefinitionParser());
		registerBeanDefinitionParser(SAML2ApprovedAttributeQueryProfileHandlerBeanDefinitionParser.SCHEMA_TYPE, new SAML2ApprovedAttributeQueryProfileHandlerBeanDefinitionParser());
	}
}
