/*
 * Declares the persistence operations for per-user ServiceAccessData, addressed by user id and
 * relying party id, where the wildcard id holds a general consent. JDBCStorage implements them
 * over JDBC.
 */
package jp.obtavia.uApprovejp.sad.storage;

import java.util.List;

import jp.obtavia.uApprovejp.sad.ServiceAccessData;

import org.joda.time.DateTime;

public interface Storage {

    /**
     * Initializing method.
     */
    public void initialize();

    public void createServiceAccessData(String userId,
            ServiceAccessData serviceAccessData);

    public ServiceAccessData readServiceAccessData(String userId,
            String relyingPartyId);

    /**
     * When onetime is true it records a one-time consent with checkAlways set, and when false a
     * lasting consent.
     */
    public void updateServiceAccessData(String userId, String relyingPartyId,
            String serviceNames, DateTime consentDate, boolean onetime);

    public void deleteServiceAccessData
    (String userId, String relyingPartyId);

    public void clearServiceAccessData(String userId);

    public boolean containsServiceAccessData(String userId,
            String relyingPartyId);

    public void updateSADBackChannelAccess(String userId,
            String relyingPartyId, ServiceAccessData serviceAccessData);

    /**
     * @param userId 
     * @return the list of ServiceAccessData of the user
     */
    public List<ServiceAccessData> readServiceAccessDatas(String userId);

}
