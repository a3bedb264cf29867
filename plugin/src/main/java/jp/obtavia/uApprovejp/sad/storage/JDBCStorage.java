/*
 * Stores each user's ServiceAccessData as database rows keyed by user id and relying party id. It
 * runs SQL looked up by key in the inherited statement properties, through the inherited
 * JdbcTemplate. Both read methods share one row mapper that turns a row into a ServiceAccessData.
 * Every method passes a DataAccessException to handleDataAccessException; methods that return a
 * value then fall back to null, false or an empty list. Inserts pass only the consent fields, and
 * back channel values are passed only by updateSADBackChannelAccess.
 */
package jp.obtavia.uApprovejp.sad.storage;

import ch.SWITCH.aai.uApprove.AbstractJDBCStorage;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import jp.obtavia.uApprovejp.sad.ServiceAccessData;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.simple.ParameterizedRowMapper;

/**
 * ServiceAccessData persistance layer with JDBC database.
 *
 */
public class JDBCStorage extends AbstractJDBCStorage implements Storage {

    private final Logger logger = LoggerFactory.getLogger(JDBCStorage.class);

    /**
     * Row mapper class for mapping database results to java objects.
    */
    private static final class ServiceAccessDataMapper
    implements ParameterizedRowMapper<ServiceAccessData> {

        @Override
        public ServiceAccessData mapRow(ResultSet rs, int rowNum)
        throws SQLException {
            String relyingPartyId = rs.getString("relyingPartyId");
            boolean checkAlways = rs.getBoolean("checkAlways");
            String serviceNames = rs.getString("serviceNames");
            DateTime consentDateDT = new DateTime(rs.getTimestamp("consentDate"));
            int backChannelAccessCount = rs.getInt("backChannelAccessCount");
            DateTime backChannelLastAccessDT;
            // The last-access timestamp is read only when the count is positive, so a zero-count
            // row maps to a null date and LocalizedServiceAccessData shows N/A for both values.
            if (backChannelAccessCount > 0) {
                backChannelLastAccessDT = new DateTime(rs.getTimestamp("backChannelLastAccess"));
            } else backChannelLastAccessDT = null;
            return new ServiceAccessData(relyingPartyId, checkAlways,
                    serviceNames, consentDateDT, backChannelLastAccessDT, backChannelAccessCount);
        }
    }

    /**
     * Holds no state, so a single instance serves both read methods.
     */
    private final ServiceAccessDataMapper serviceAccessDataMapper = new ServiceAccessDataMapper();

    /**
     * @param userId
     * @param serviceAccessData
     */
    @Override
    public void createServiceAccessData(String userId, ServiceAccessData serviceAccessData) {
        try {
            // The consent date must be non-null, since toDate is called on it before the insert.
            // Only user, relying party, flag, names and date are bound, in that order, so the
            // statement's placeholders must follow the same order.
            Date consentDate = serviceAccessData.getConsentDate().toDate();
            getJdbcTemplate().update(
                    getSqlStatements().getProperty("createServiceAccessData"),
                    new Object[] {
                            userId,
                            serviceAccessData.getRelyingPartyId(),
                            serviceAccessData.isCheckAlways(),
                            serviceAccessData.getServiceNames(),
                            consentDate });
        } catch (DataAccessException e) {
            handleDataAccessException(e);
        }
    }

    /**
     * @param userId
     * @param relyingPartyId
     * @return
     */
    @Override
    public ServiceAccessData readServiceAccessData(String userId, String relyingPartyId) {
        try {
            return getJdbcTemplate().queryForObject(
                    getSqlStatements().getProperty("readServiceAccessData"),
                    serviceAccessDataMapper, new Object[] { userId, relyingPartyId });
        } catch (EmptyResultDataAccessException e) {
            // No matching row gives null, which ServiceAccessDataModule.consent uses to choose an
            // insert over an update. This catch must come before the DataAccessException one
            // because it is a subclass.
            return null;
        } catch (DataAccessException e) {
            handleDataAccessException(e);
            // Other failures also give null once the handler returns, so callers cannot tell them
            // apart from a missing row.
            return null;
        }
    }

    /**
     * @param userId
     * @param relyingPartyId
     * @param serviceNames
     * @param consentDate
     * @param onetime 
     */
    @Override
    public void updateServiceAccessData(String userId, String relyingPartyId, String serviceNames,
            DateTime consentDate, boolean onetime) {
        try {
            // The flag picks the reset statement for one-time consent (consentOnetime passes true
            // and null names) and the update statement otherwise (consent passes false and the
            // service names). Both bind the flag first, then names, date, user and relying party,
            // and consentDate must be non-null.
            if (onetime) {
                getJdbcTemplate().update(
                        getSqlStatements().getProperty("resetServiceAccessData"),
                        new Object[] { onetime, serviceNames, consentDate.toDate(),
                                userId, relyingPartyId });
            } else {
                getJdbcTemplate().update(
                    getSqlStatements().getProperty("updateServiceAccessData"),
                    new Object[] { onetime, serviceNames, consentDate.toDate(),
                            userId, relyingPartyId });
            }
        } catch (DataAccessException e) {
            handleDataAccessException(e);
        }
    }

    /**
     * @param userId
     * @param relyingPartyId
     */
    @Override
    public void deleteServiceAccessData(String userId, String relyingPartyId) {
        try {
            getJdbcTemplate().update(
                    getSqlStatements().getProperty("deleteServiceAccessData"),
                    new Object[] { userId, relyingPartyId });
        } catch (DataAccessException e) {
            handleDataAccessException(e);
        }
    }

    /**
     * @param userId
     */
    @Override
    public void clearServiceAccessData(String userId) {
        try {
            // Binds only the user id. consentGeneral calls it before inserting the new wildcard
            // row.
            getJdbcTemplate().update(
                    getSqlStatements().getProperty("clearServiceAccessDatas"),
                    new Object[] { userId});
        } catch (DataAccessException e) {
            handleDataAccessException(e);
        }
    }

    /**
     * @param userId
     * @param relyingPartyId
     * @return
     */
    @Override
    public boolean containsServiceAccessData(String userId, String relyingPartyId) {
        try {
            int result = getJdbcTemplate().queryForInt(
                    getSqlStatements().getProperty("containsServiceAccessData"),
                    new Object[] { userId, relyingPartyId });
            // Any positive count means present. On failure it returns false, so
            // getServiceAccessData may fall back to a fresh unconsented ServiceAccessData.
            return result > 0;
        } catch (DataAccessException e) {
            handleDataAccessException(e);
            return false;
        }
    }

    /**
     * @param userId
     * @param relyingPartyId
     * @param serviceAccessData
     */
    @Override
    public void updateSADBackChannelAccess(String userId, String relyingPartyId,
            ServiceAccessData serviceAccessData) {
        try {
            // Requires a non-null last-access date, as set by
            // ServiceAccessData.updateBackChannelAccess. The object's already incremented count is
            // bound as a value.
            Date lastAccess = serviceAccessData.getBackChannelLastAccess().toDate();
            getJdbcTemplate().update(
                    getSqlStatements().getProperty("updateSADBackChannelAccess"),
                    new Object[] { lastAccess,
                                   serviceAccessData.getBackChannelAccessCount(),
                                   userId, relyingPartyId });
        } catch (DataAccessException e) {
            handleDataAccessException(e);
        }
    }

    /**
     * @param userId
     * @return
     */
    @Override
    public List<ServiceAccessData> readServiceAccessDatas(String userId) {
        try {
            return getJdbcTemplate().query(
                    getSqlStatements().getProperty("readServiceAccessDatas"),
                    serviceAccessDataMapper, new Object[] { userId });
        } catch (EmptyResultDataAccessException e) {
            // Both catches give an empty list, so getServiceAccessDatas builds an empty result
            // instead of failing.
            return Collections.emptyList();
        } catch (DataAccessException e) {
            handleDataAccessException(e);
            return Collections.emptyList();
        }
    }

}
