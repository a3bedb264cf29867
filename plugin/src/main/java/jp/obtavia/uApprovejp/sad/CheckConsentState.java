/*
 * Asks whether a principal must give consent for a relying party.
 */
package jp.obtavia.uApprovejp.sad;

public interface CheckConsentState {

	public boolean requiresConsent(String principalName, String relyingPartyId);

}
