/*
 * Stand-in for the Shibboleth IdP 2's profile handler bean definition parser: gives the handler
 * its request paths (its RequestPath child elements) and the host beans the stand-in handlers use.
 */
package edu.internet2.middleware.shibboleth.idp.config.profile.saml2;

import java.util.ArrayList;
import java.util.List;

import org.opensaml.xml.util.XMLHelper;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.xml.AbstractSingleBeanDefinitionParser;
import org.w3c.dom.Element;

public abstract class AbstractSAML2ProfileHandlerBeanDefinitionParser extends AbstractSingleBeanDefinitionParser {

    @Override
    protected void doParse(Element config, BeanDefinitionBuilder builder) {
        List<String> requestPaths = new ArrayList<String>();
        for (Element requestPath : XMLHelper.getChildElementsByTagName(config, "RequestPath")) {
            requestPaths.add(requestPath.getTextContent().trim());
        }
        builder.addPropertyValue("requestPaths", requestPaths);
        builder.addPropertyReference("localEntityId", "shibboleth.EntityId");
        builder.addPropertyReference("metadataProvider", "shibboleth.MetadataProvider");
        builder.addPropertyReference("sessionManager", "shibboleth.SessionManager");
        builder.addPropertyReference("userAttributes", "shibboleth.UserAttributes");
        builder.addPropertyReference("filterRules", "shibboleth.AttributeFilterRules");
    }

    @Override
    protected boolean shouldGenerateIdAsFallback() {
        return true;
    }
}
