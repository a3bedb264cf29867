/*
 * Stand-in for the Shibboleth IdP 2's BaseSpringNamespaceHandler: parses an element with the
 * parser registered for its xsi:type, or for its own name when it has no xsi:type.
 */
package edu.internet2.middleware.shibboleth.common.config;

import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

import org.opensaml.xml.util.XMLHelper;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.BeanDefinitionHolder;
import org.springframework.beans.factory.xml.BeanDefinitionParser;
import org.springframework.beans.factory.xml.NamespaceHandler;
import org.springframework.beans.factory.xml.ParserContext;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class BaseSpringNamespaceHandler implements NamespaceHandler {

    private final Map<QName, BeanDefinitionParser> parsers = new HashMap<QName, BeanDefinitionParser>();

    protected void registerBeanDefinitionParser(QName elementNameOrType, BeanDefinitionParser parser) {
        parsers.put(elementNameOrType, parser);
    }

    public BeanDefinition parse(Element element, ParserContext parserContext) {
        QName type = XMLHelper.getXSIType(element);
        if (type == null) {
            type = XMLHelper.getNodeQName(element);
        }
        BeanDefinitionParser parser = parsers.get(type);
        if (parser == null) {
            parserContext.getReaderContext().fatal("No bean definition parser for " + type, element);
        }
        return parser.parse(element, parserContext);
    }

    /**
     * Returns the definition unchanged and ignores the node, unlike the Shibboleth IdP, which
     * hands it to a decorator registered for the node.
     */
    public BeanDefinitionHolder decorate(Node node, BeanDefinitionHolder definition, ParserContext parserContext) {
        return definition;
    }
}
