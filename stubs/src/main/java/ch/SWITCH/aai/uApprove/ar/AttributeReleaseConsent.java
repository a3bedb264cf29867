/*
 * Stand-in for the uApprove library's AttributeReleaseConsent, which no registry serves: the id
 * of an attribute that a user consented to release, and a hash of the values consented to.
 */
package ch.SWITCH.aai.uApprove.ar;

public class AttributeReleaseConsent {

    private final String attributeId;

    private final String valuesHash;

    public AttributeReleaseConsent(String attributeId, String valuesHash) {
        this.attributeId = attributeId;
        this.valuesHash = valuesHash;
    }

    public String getAttributeId() {
        return attributeId;
    }

    public String getValuesHash() {
        return valuesHash;
    }
}
