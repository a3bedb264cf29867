/*
 * Checks how ServiceNames picks a name from a JSON object keyed by language code. With no French
 * entry it returns the English one; with neither French nor English, it returns the only name
 * present.
 */
package jp.obtavia.uApprovejp.lcsp;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.Test;

public class ServiceNamesTest {

    private static ServiceNames names(String json) {
        return ServiceNames.createInstance((JSONObject) JSONValue.parse(json));
    }

    @Test
    public void englishThenAnyWhenTheLocaleHasNone() {
        assertEquals("Library", names("{\"en\":\"Library\",\"ja\":\"図書館\"}").getLocalizedServiceName(Locale.FRENCH));
        assertEquals("図書館", names("{\"ja\":\"図書館\"}").getLocalizedServiceName(Locale.FRENCH));
    }
}
