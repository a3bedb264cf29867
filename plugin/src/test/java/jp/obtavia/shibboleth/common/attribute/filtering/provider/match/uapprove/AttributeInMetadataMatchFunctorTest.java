/*
 * Loads the example host configuration with the service access data setup, takes the first
 * configured filter rule and checks it against two SPs' metadata and against none. Values are
 * permitted for mail and cn at the first SP and refused for eduPersonAffiliation there, for mail
 * at the second SP and when peer metadata is null; the rule never holds as a policy requirement.
 */
package jp.obtavia.shibboleth.common.attribute.filtering.provider.match.uapprove;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import edu.internet2.middleware.shibboleth.common.attribute.filtering.provider.ShibbolethFilteringContext;
import edu.internet2.middleware.shibboleth.common.attribute.filtering.provider.match.MatchFunctor;
import edu.internet2.middleware.shibboleth.idp.HostStart;

import org.junit.Test;
import org.opensaml.common.binding.BasicSAMLMessageContext;
import org.opensaml.saml2.metadata.provider.MetadataProvider;
import org.springframework.context.support.GenericApplicationContext;

/** The rule that the example's filter configuration builds through the plug-in's namespace. */
public class AttributeInMetadataMatchFunctorTest {

    @Test
    public void permitsOnlyAttributesThatTheMetadataRequests() throws Exception {
        GenericApplicationContext context = HostStart.load("stubs/example/host.xml", "classpath:uApprove-jp/sad.xml");
        try {
            // The cast holds only if the list's first entry is a MatchFunctor; anything else
            // throws ClassCastException.
            MatchFunctor rule = (MatchFunctor) context.getBean("shibboleth.AttributeFilterRules", List.class).get(0);
            MetadataProvider metadata = context.getBean(MetadataProvider.class);
            BasicSAMLMessageContext<?, ?, ?> request = new BasicSAMLMessageContext();
            // One filtering context wraps this request context, and the test swaps peer metadata
            // on the request between checks.
            ShibbolethFilteringContext filterContext = new ShibbolethFilteringContext(request);

            request.setPeerEntityMetadata(metadata.getEntityDescriptor("https://sp1.example.org/shibboleth"));
            // The functor ignores the value argument, so any string serves.
            assertTrue(rule.evaluatePermitValue(filterContext, "mail", "x"));
            assertTrue(rule.evaluatePermitValue(filterContext, "cn", "x"));
            assertFalse(rule.evaluatePermitValue(filterContext, "eduPersonAffiliation", "x"));
            assertFalse(rule.evaluatePolicyRequirement(filterContext));

            request.setPeerEntityMetadata(metadata.getEntityDescriptor("https://sp2.example.org/shibboleth"));
            // Refused here, so the second SP's metadata requests mail by neither Name nor
            // FriendlyName.
            assertFalse(rule.evaluatePermitValue(filterContext, "mail", "x"));
            request.setPeerEntityMetadata(null);
            // Null metadata takes the functor's early return.
            assertFalse(rule.evaluatePermitValue(filterContext, "mail", "x"));
        } finally {
            context.close();
        }
    }
}
