/*
 * Starts the example host configuration with and without the service access data setup to check
 * both attribute query handlers built from the plug-in's elements. With the setup each handler
 * reports its own request path; without it, startup fails with a BeanCreationException naming the
 * missing uApprove.serviceAccessDataModule bean.
 */
package jp.obtavia.shibboleth.idp.config.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import edu.internet2.middleware.shibboleth.idp.HostStart;

import org.junit.Test;
import org.springframework.beans.factory.BeanCreationException;
import org.springframework.context.support.GenericApplicationContext;

/** The example's handler elements through the plug-in's registered namespace. */
public class ProfileHandlerConfigurationTest {

    @Test
    public void handlersOfBothVersionsAreCreatedAndInitialized() throws Exception {
        // Loading throws if either handler's initialize rejects a missing module, so getting past
        // this line shows both were wired.
        GenericApplicationContext context = HostStart.load("stubs/example/host.xml", "classpath:uApprove-jp/sad.xml");
        try {
            // Both handlers' initialize() ran, which rejects a missing module.
            assertEquals(Arrays.asList("/saml1/SOAP/AttributeQuery"), context.getBean(
                    jp.obtavia.shibboleth.idp.profile.saml1.ApprovedAttributeQueryProfileHandler.class).getRequestPaths());
            assertEquals(Arrays.asList("/saml2/SOAP/AttributeQuery"), context.getBean(
                    jp.obtavia.shibboleth.idp.profile.saml2.ApprovedAttributeQueryProfileHandler.class).getRequestPaths());
        } finally {
            context.close();
        }
    }

    @Test
    public void handlerWithoutServiceAccessDataModuleFailsAtStart() throws Exception {
        try {
            // Only host.xml is loaded, so the module bean is absent; close and fail run only if
            // loading succeeds.
            HostStart.load("stubs/example/host.xml").close();
            fail();
        } catch (BeanCreationException e) {
            // The message doubles as the assertion text, so a different start-up error shows in
            // the failure report.
            assertTrue(e.getMessage(), e.getMessage().contains("'uApprove.serviceAccessDataModule'"));
        }
    }
}
