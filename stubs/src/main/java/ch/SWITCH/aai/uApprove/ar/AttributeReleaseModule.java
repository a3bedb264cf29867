/*
 * Stand-in for the uApprove library's AttributeReleaseModule, which no registry serves: a user's
 * attribute release consents per relying party, read from the table of uApprove-ar-schema.sql.
 */
package ch.SWITCH.aai.uApprove.ar;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

public class AttributeReleaseModule {

    private static final String READ_CONSENTS = "SELECT attributeId, valuesHash FROM AttributeReleaseConsent"
            + " WHERE userId = ? AND relyingPartyId = ?";

    private JdbcTemplate jdbcTemplate;

    private boolean compareAttributeValues;

    public void setDataSource(DataSource dataSource) {
        jdbcTemplate = new JdbcTemplate(dataSource);
    }

    public void setCompareAttributeValues(boolean compareAttributeValues) {
        this.compareAttributeValues = compareAttributeValues;
    }

    public boolean isCompareAttributeValues() {
        return compareAttributeValues;
    }

    public List<AttributeReleaseConsent> getAttributeReleaseConsents(String principalName, String relyingPartyId) {
        return jdbcTemplate.query(READ_CONSENTS, new RowMapper<AttributeReleaseConsent>() {
            public AttributeReleaseConsent mapRow(ResultSet rs, int rowNum) throws SQLException {
                return new AttributeReleaseConsent(rs.getString("attributeId"), rs.getString("valuesHash"));
            }
        }, principalName, relyingPartyId);
    }
}
