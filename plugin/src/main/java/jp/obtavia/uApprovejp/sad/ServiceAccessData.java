package jp.obtavia.uApprovejp.sad;

import org.joda.time.DateTime;

/**
 * Service Access Data. It is a piece of user consent in most cases.
 */
public class ServiceAccessData {

    /** Wildcard string. */
    public static final String WILDCARD = "*";

    /** Identifier of relying party (SP). */
    private String relyingPartyId;

    /** Skip flag. */
    private boolean checkAlways;

    /** Service names. */
    private String serviceNames;

    /** Date of the last user's consent. */
    private DateTime consentDate;

    /** Date of the last back channel access. */
    private DateTime backChannelLastAccess;

    /** Number of back channel accesses. */
    private int backChannelAccessCount;

    /**
     * Default constroctor.
     */
    public ServiceAccessData() {
        // Nothing to do.
    }

    /**
     * Constructs service access data with specified parameters.
     * 
     * @param relyingPartyId
     *            the identifier of relying party
     */
    public ServiceAccessData(String relyingPartyId) {
        // Placeholder for "nothing stored": no one-time flag, no service names and no consent
        // date, so isConsented is false.
        this(relyingPartyId, false, null, null, null, 0);
    }

    /**
     * Constructs service access data with specified parameters.
     * 
     * @param relyingPartyId
     *            the identifier of relying party
     * @param checkAlways
     *            the flag indicating consent once
     * @param serviceNames
     *            the service names
     * @param consentDate
     *            the date user consented
     */
    public ServiceAccessData(String relyingPartyId, boolean checkAlways,
            String serviceNames, DateTime consentDate) {
        // Back channel fields start empty: no last access and a count of zero.
        this(relyingPartyId, checkAlways, serviceNames, consentDate, null, 0);
    }

    /**
     * Constructs service access data with specified parameters.
     * 
     * @param relyingPartyId
     *            the identifier of relying party
     * @param checkAlways
     *            the flag indicating consent once
     * @param serviceNames
     *            the service names
     * @param consentDate
     *            the date user consented
     */
    public ServiceAccessData(String relyingPartyId, boolean checkAlways,
            String serviceNames, DateTime consentDate, DateTime backChannelLastAccess, int backChannelAccessCount) {
        // Arguments are stored as given, without null checks; isGeneralConsented needs a non-null
        // relying party id.
        this.relyingPartyId = relyingPartyId;
        this.checkAlways = checkAlways;
        this.serviceNames = serviceNames;
        this.consentDate = consentDate;
        this.backChannelLastAccess = backChannelLastAccess;
        this.backChannelAccessCount = backChannelAccessCount;
    }

    /**
     * Get relyingPartyId from [SP].
     * 
     * @return the relyingPartyId
     */
    public String getRelyingPartyId() {
        return relyingPartyId;
    }

    /**
     * Is consented?
     * 
     * @return whether a consent date is set
     */
    public boolean isConsented() {
        // The checkAlways flag plays no part here; only a non-null consent date counts.
        return consentDate != null;
    }

    /**
     * @return the check always flag
     */
    public boolean isCheckAlways() {
        return checkAlways;
    }

    /**
     * Has [user] entered the general consent for the whole of [Federation]?
     * 
     * @return the general user's consent state.
     */
    public boolean isGeneralConsented() {
        // Throws NullPointerException when no relying party id was set, as after the default
        // constructor.
        return relyingPartyId.equals(WILDCARD);
    }

    /**
     * Returns the multilingual service name JSON string.
     * 
     * @return the serialized MLServiceName object
     */
    public String getServiceNames() {
        return serviceNames;
    }

    /**
     * @return the consentDate
     */
    public DateTime getConsentDate() {
        return consentDate;
    }

    /**
     * @return the backChannelLastAccess
     */
    public DateTime getBackChannelLastAccess() {
        return backChannelLastAccess;
    }

    /**
     * @return the backChannelAccessCount
     */
    public int getBackChannelAccessCount() {
        return backChannelAccessCount;
    }

    /**
     * Counts one more back channel access and stamps it with the current time.
     */
    public void updateBackChannelAccess() {
        // Changes only this object; ServiceAccessDataModule.update writes both fields to storage.
        backChannelAccessCount ++;
        backChannelLastAccess = new DateTime();
    }

}
