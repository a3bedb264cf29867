package jp.obtavia.uApprovejp.consent;

import static org.junit.Assert.assertEquals;

import jp.obtavia.uApprovejp.sad.ServiceAccessData;

import org.joda.time.DateTime;
import org.junit.Test;

/** The order in which ConsentMode weighs a record's date, wildcard and check-always flag. */
public class ConsentModeTest {

    @Test
    public void dateComesFirstAndWildcardBeforeCheckAlways() {
        assertEquals(ConsentMode.NOT_CONSENT, ConsentMode.getConsentMode(new ServiceAccessData("*", true, null, null)));
        assertEquals(ConsentMode.GENERAL, ConsentMode.getConsentMode(new ServiceAccessData("*", true, null, new DateTime())));
    }
}
