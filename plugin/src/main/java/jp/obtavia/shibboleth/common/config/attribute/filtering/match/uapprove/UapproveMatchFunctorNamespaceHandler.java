/*
 * Registers the parser for the attribute-in-metadata match functor under the uApprove-jp filter
 * namespace, so Spring elements of that schema type go to
 * AttributeInMetadataMatchFunctorBeanDefinitionParser.
 */
package jp.obtavia.shibboleth.common.config.attribute.filtering.match.uapprove;

import edu.internet2.middleware.shibboleth.common.config.BaseSpringNamespaceHandler;

public class UapproveMatchFunctorNamespaceHandler extends BaseSpringNamespaceHandler {
    
    /** Namespace URI. */
    public static final String NAMESPACE = "http://www.obtavia.jp/ns/uapprove-jp/afp/mf";
    
    /** {@inheritDoc} */
    public void init() {
        registerBeanDefinitionParser(AttributeInMetadataMatchFunctorBeanDefinitionParser.SCHEMA_TYPE, new AttributeInMetadataMatchFunctorBeanDefinitionParser());
    }
}
