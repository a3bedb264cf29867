/*
 * Stand-in for the Shibboleth IdP 2 itself: bootstraps OpenSAML 2 with the plug-in's object
 * providers, creates one Spring context from the configuration files named on the command line
 * (namespace-aware, without schema validation), and serves each profile handler at its request
 * paths over HTTP on localhost, at the port of the system property host.port (default 8080).
 */
package edu.internet2.middleware.shibboleth.idp;

import java.io.IOException;
import java.net.InetSocketAddress;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.opensaml.DefaultBootstrap;
import org.opensaml.xml.ConfigurationException;
import org.opensaml.xml.XMLConfigurator;
import org.opensaml.ws.transport.http.HttpServletRequestAdapter;
import org.opensaml.ws.transport.http.HttpServletResponseAdapter;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.io.FileSystemResourceLoader;

import edu.internet2.middleware.shibboleth.common.profile.ProfileException;
import edu.internet2.middleware.shibboleth.idp.profile.AbstractSAMLProfileHandler;

public final class HostStart {

    /** The plug-in's OpenSAML 2 object provider configuration. */
    private static final String PLUGIN_OBJECT_PROVIDERS = "/uApprove-jp-saml2-metadata-config.xml";

    private HostStart() {
    }

    public static void main(String[] args) throws Exception {
        GenericApplicationContext context = load(args);
        ServletContextHandler servlets = new ServletContextHandler();
        for (final AbstractSAMLProfileHandler handler : context.getBeansOfType(AbstractSAMLProfileHandler.class).values()) {
            for (String requestPath : handler.getRequestPaths()) {
                servlets.addServlet(new ServletHolder(new HttpServlet() {
                    private static final long serialVersionUID = 1L;

                    protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
                        try {
                            handler.processRequest(new HttpServletRequestAdapter(request),
                                    new HttpServletResponseAdapter(response, request.isSecure()));
                        } catch (ProfileException e) {
                            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
                        }
                    }
                }), requestPath);
            }
        }
        Server server = new Server(new InetSocketAddress("localhost", Integer.getInteger("host.port", 8080)));
        server.setHandler(servlets);
        server.start();
        server.join();
    }

    /** Bootstraps OpenSAML 2 with the plug-in's object providers. */
    public static void bootstrap() throws ConfigurationException {
        DefaultBootstrap.bootstrap();
        new XMLConfigurator().load(HostStart.class.getResourceAsStream(PLUGIN_OBJECT_PROVIDERS));
    }

    /** @return the started Spring context of the configuration files, after bootstrapping OpenSAML 2 */
    public static GenericApplicationContext load(String... configurationFiles) throws ConfigurationException {
        bootstrap();
        GenericApplicationContext context = new GenericApplicationContext();
        context.setResourceLoader(new FileSystemResourceLoader());
        XmlBeanDefinitionReader reader = new XmlBeanDefinitionReader(context);
        reader.setValidationMode(XmlBeanDefinitionReader.VALIDATION_NONE);
        reader.setNamespaceAware(true);
        reader.loadBeanDefinitions(configurationFiles);
        context.refresh();
        return context;
    }
}
