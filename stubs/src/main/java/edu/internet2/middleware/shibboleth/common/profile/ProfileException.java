/*
 * Stand-in for the Shibboleth IdP 2's ProfileException: a profile handler's failure.
 */
package edu.internet2.middleware.shibboleth.common.profile;

public class ProfileException extends Exception {

    private static final long serialVersionUID = 1L;

    public ProfileException(String message) {
        super(message);
    }

    public ProfileException(String message, Throwable cause) {
        super(message, cause);
    }
}
