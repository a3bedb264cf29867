/*
 * Stand-in for the Shibboleth IdP 2's session manager: sessions in memory, under the keys that the
 * host configuration lists them with.
 */
package edu.internet2.middleware.shibboleth.idp.session;

import java.util.HashMap;
import java.util.Map;

public class SessionManager {

    private Map<String, Session> sessions = new HashMap<String, Session>();

    public void setSessions(Map<String, Session> sessions) {
        this.sessions = sessions;
    }

    /** @return the session, or null when there is none */
    public Session getSession(String key) {
        return sessions.get(key);
    }
}
