/*
 * Turns an AttributeInMetadata element in the plug-in's namespace into a Spring bean definition
 * for an AttributeInMetadataMatchFunctor. No element attributes are read, since doParse is not
 * overridden and the functor has no properties to set.
 */
package jp.obtavia.shibboleth.common.config.attribute.filtering.match.uapprove;

import javax.xml.namespace.QName;

import jp.obtavia.shibboleth.common.attribute.filtering.provider.match.uapprove.AttributeInMetadataMatchFunctor;

import org.springframework.beans.factory.xml.AbstractSingleBeanDefinitionParser;
import org.w3c.dom.Element;

/** Spring bean definition parser for an AttributeInMetadataMatchFunctor. */
public class AttributeInMetadataMatchFunctorBeanDefinitionParser extends AbstractSingleBeanDefinitionParser {

    /** Schema type. */
    public static final QName SCHEMA_TYPE = new QName(UapproveMatchFunctorNamespaceHandler.NAMESPACE, "AttributeInMetadata");

    protected Class<?> getBeanClass(Element element) {
        return AttributeInMetadataMatchFunctor.class;
    }

    /**
     * With true, Spring generates a bean name when the element has no id, so rules written without
     * an id still register.
     */
    protected boolean shouldGenerateIdAsFallback() {
        return true;
    }
}
