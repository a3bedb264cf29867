/*
 * Satisfies the Storage interface without a database: each data method logs its call at info level
 * and keeps nothing, while initialize does nothing at all. Reads never find anything: a single
 * read gives null, the list read an empty list, and the contains check false. With
 * ServiceAccessDataModule on top, getServiceAccessData returns a fresh unconsented record for any
 * service.
 */
package jp.obtavia.uApprovejp.sad.storage;

import java.util.Collections;
import java.util.List;

import jp.obtavia.uApprovejp.sad.ServiceAccessData;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Null Object Pattern (!= Singleton Pattern)
 *
 */
public class NOPStorage implements Storage {

    private final Logger
    logger = LoggerFactory.getLogger(NOPStorage.class);

    /**
     * Initializing method. (No operation)
     */
    @Override
    public void initialize() {
    }

    @Override
    public void createServiceAccessData(String userId,
            ServiceAccessData serviceAccessData) {
        // Dereferences the record, so a null argument throws even though nothing is stored.
        logger.info("createServiceAccessData({}, {})",
                userId, serviceAccessData.getRelyingPartyId());
    }

    @Override
    public ServiceAccessData readServiceAccessData(String userId,
            String relyingPartyId) {
        logger.info("readServiceAccessData({}, {})",
                userId, relyingPartyId);
        // Null sends ServiceAccessDataModule.consent into its create branch, which is itself a
        // no-op here.
        return null;
    }

    @Override
    public void updateServiceAccessData(String userId, String relyingPartyId,
            String serviceNames, DateTime consentDate, boolean onetime) {
        // Only the two keys are logged; service names, consent date and the one-time flag are
        // dropped.
        logger.info("updateServiceAccessData({}, {})",
                userId, relyingPartyId);
    }

    @Override
    public void deleteServiceAccessData(String userId, String relyingPartyId) {
        logger.info("deleteServiceAccessData({}, {})",
                userId, relyingPartyId);
    }

    @Override
    public void clearServiceAccessData(String userId) {
        logger.info("clearServiceAccessData({})", userId);
    }

    @Override
    public boolean containsServiceAccessData(String userId,
            String relyingPartyId) {
        logger.info("containsServiceAccessData({}, {})",
                userId, relyingPartyId);
        // Always false, so ServiceAccessDataModule treats every record as missing and creates
        // instead of updating.
        return false;
    }

    @Override
    public void updateSADBackChannelAccess(String userId,
            String relyingPartyId, ServiceAccessData serviceAccessData) {
        // The record's last access is never read here, so a null last access does not throw as it
        // would in JDBCStorage.
        logger.info("updateSADBackChannelAccess({}, {})",
                userId, relyingPartyId);
    }

    @Override
    public List<ServiceAccessData> readServiceAccessDatas(String userId) {
        logger.info("readServiceAccessDatas({})",
                userId);
        // The list is immutable; ServiceAccessDataModule only iterates it, giving an empty
        // localized list.
        return Collections.emptyList();
    }

}
