/*
 * Stand-in for the Shibboleth IdP 2's AuthenticationMethodInformation: how a user authenticated.
 */
package edu.internet2.middleware.shibboleth.idp.session;

public class AuthenticationMethodInformation {

    private final String authenticationMethod;

    public AuthenticationMethodInformation(String authenticationMethod) {
        this.authenticationMethod = authenticationMethod;
    }

    public String getAuthenticationMethod() {
        return authenticationMethod;
    }
}
