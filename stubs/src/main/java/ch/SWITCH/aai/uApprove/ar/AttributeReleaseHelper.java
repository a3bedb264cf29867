/*
 * Stand-in for the uApprove library's AttributeReleaseHelper, which no registry serves.
 */
package ch.SWITCH.aai.uApprove.ar;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;

import edu.internet2.middleware.shibboleth.common.attribute.BaseAttribute;

public final class AttributeReleaseHelper {

    private AttributeReleaseHelper() {
    }

    /**
     * Removes from the map each attribute that has no consent and, when comparing values, each
     * whose values' hash differs from the consented one.
     */
    public static void resolveApprovedAttributes(Map<String, BaseAttribute> attributes,
            List<AttributeReleaseConsent> consents, boolean compareAttributeValues) {
        Iterator<BaseAttribute> iterator = attributes.values().iterator();
        while (iterator.hasNext()) {
            BaseAttribute attribute = iterator.next();
            boolean approved = false;
            for (AttributeReleaseConsent consent : consents) {
                if (consent.getAttributeId().equals(attribute.getId())
                        && (!compareAttributeValues || consent.getValuesHash().equals(hashValues(attribute.getValues())))) {
                    approved = true;
                }
            }
            if (!approved) {
                iterator.remove();
            }
        }
    }

    /** @return the hex SHA-256 of the values, each followed by ';' */
    public static String hashValues(Collection<?> values) {
        StringBuilder joined = new StringBuilder();
        for (Object value : values) {
            joined.append(value).append(';');
        }
        return DigestUtils.sha256Hex(joined.toString());
    }
}
