/*
 * Registers the uApprove-jp XMLObject providers with OpenSAML by naming the single classpath
 * configuration resource to load.
 */
package jp.obtavia.idp.saml.xmlobject.impl;

import org.opensaml.core.xml.config.AbstractXMLObjectProviderInitializer;

public class XMLObjectProviderInitializer extends AbstractXMLObjectProviderInitializer {

	// uApprove-jp XMLObject provider configuration
	private static String[] configs = {
			"/uApprove-jp-metadata-config.xml"
		};
	
    @Override
    protected String[] getConfigResources() {
        return configs;
    }

}
