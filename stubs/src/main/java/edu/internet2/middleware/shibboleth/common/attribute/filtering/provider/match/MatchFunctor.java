/*
 * Stand-in for the Shibboleth IdP 2's MatchFunctor: an attribute filter rule.
 */
package edu.internet2.middleware.shibboleth.common.attribute.filtering.provider.match;

import edu.internet2.middleware.shibboleth.common.attribute.filtering.provider.ShibbolethFilteringContext;

public interface MatchFunctor {

    /** @return whether a policy that has this rule as its requirement applies to the request */
    public boolean evaluatePolicyRequirement(ShibbolethFilteringContext filterContext);

    /** @return whether the value of the attribute may be released */
    public boolean evaluatePermitValue(ShibbolethFilteringContext filterContext, String attributeId,
            Object attributeValue);
}
