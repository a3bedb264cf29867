/*
 * Stand-in for the Shibboleth IdP 2's Session: a user's authentication methods by relying party id.
 */
package edu.internet2.middleware.shibboleth.idp.session;

import java.util.HashMap;
import java.util.Map;

public class Session {

    private Map<String, AuthenticationMethodInformation> authenticationMethods =
            new HashMap<String, AuthenticationMethodInformation>();

    public Map<String, AuthenticationMethodInformation> getAuthenticationMethods() {
        return authenticationMethods;
    }

    public void setAuthenticationMethods(Map<String, AuthenticationMethodInformation> authenticationMethods) {
        this.authenticationMethods = authenticationMethods;
    }
}
