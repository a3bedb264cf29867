/*
 * Stand-in for the Shibboleth IdP 2's BaseAttribute: an attribute id and its values.
 */
package edu.internet2.middleware.shibboleth.common.attribute;

import java.util.ArrayList;
import java.util.List;

public class BaseAttribute {

    private final String id;

    private final List<Object> values = new ArrayList<Object>();

    public BaseAttribute(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public List<Object> getValues() {
        return values;
    }
}
