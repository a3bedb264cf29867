/*
 * Stand-in for the uApprove library's AbstractJDBCStorage, which no registry serves: a DataSource
 * and a resource of SQL statements (a properties file), set by Spring.
 */
package ch.SWITCH.aai.uApprove;

import java.io.IOException;
import java.util.Properties;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PropertiesLoaderUtils;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

public abstract class AbstractJDBCStorage {

    private final Logger logger = LoggerFactory.getLogger(AbstractJDBCStorage.class);

    private DataSource dataSource;

    private Resource sqlStatementsResource;

    private Properties sqlStatements;

    private JdbcTemplate jdbcTemplate;

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void setSqlStatements(Resource sqlStatements) {
        this.sqlStatementsResource = sqlStatements;
    }

    /** Loads the SQL statements and creates the JdbcTemplate. */
    public void initialize() {
        try {
            sqlStatements = PropertiesLoaderUtils.loadProperties(sqlStatementsResource);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot load SQL statements from " + sqlStatementsResource, e);
        }
        jdbcTemplate = new JdbcTemplate(dataSource);
    }

    protected JdbcTemplate getJdbcTemplate() {
        return jdbcTemplate;
    }

    protected Properties getSqlStatements() {
        return sqlStatements;
    }

    /** Logs the error and returns. */
    protected void handleDataAccessException(DataAccessException e) {
        logger.error("Database access failed.", e);
    }
}
