/*
 * Turns a SAML2AttributeQueryUApprove configuration element into a bean definition for the SAML 2
 * ApprovedAttributeQueryProfileHandler. The inherited parsing fills the standard handler
 * properties. Two uApprove modules are then wired by bean name, and initialize is set as the init
 * method, so Spring checks that wiring once the properties are set.
 */
package jp.obtavia.shibboleth.idp.config.profile.saml2;

import edu.internet2.middleware.shibboleth.idp.config.profile.saml2.AbstractSAML2ProfileHandlerBeanDefinitionParser;

import javax.xml.namespace.QName;

import jp.obtavia.shibboleth.idp.config.profile.UApproveProfileHandlerNamespaceHandler;
import jp.obtavia.shibboleth.idp.profile.saml2.ApprovedAttributeQueryProfileHandler;

import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.w3c.dom.Element;

/** Spring bean definition parser for a ApprovedAttributeQueryProfileHandler. */
public class SAML2ApprovedAttributeQueryProfileHandlerBeanDefinitionParser 
	extends AbstractSAML2ProfileHandlerBeanDefinitionParser {

    /** Schema type. */
    public static final QName SCHEMA_TYPE = new QName(UApproveProfileHandlerNamespaceHandler.NAMESPACE, "SAML2AttributeQueryUApprove");

    
    protected Class getBeanClass(Element element) {
        return ApprovedAttributeQueryProfileHandler.class;
    }

    @Override
    protected void doParse(Element config, BeanDefinitionBuilder builder) {
    	super.doParse(config, builder);
    	builder.addPropertyReference("attributeReleaseModule", "uApprove.attributeReleaseModule");        		
    	builder.addPropertyReference("serviceAccessDataModule", "uApprove.serviceAccessDataModule");
    	// Without this init method, the handler's null checks on both modules would never run.
    	builder.setInitMethodName("initialize");
    }
}
