/*
 * Stand-in for the Shibboleth IdP 2's attribute filtering exception.
 */
package edu.internet2.middleware.shibboleth.common.attribute.filtering.provider;

public class FilterProcessingException extends Exception {

    private static final long serialVersionUID = 1L;

    public FilterProcessingException(String message) {
        super(message);
    }
}
