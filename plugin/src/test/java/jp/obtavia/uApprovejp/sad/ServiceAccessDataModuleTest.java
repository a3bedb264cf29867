/*
 * Exercises ServiceAccessDataModule through its consent, clear, update and listing methods.
 * Results are read back with getConsentMode, getServiceAccessData and the localized list. The
 * module is taken by bean name from a context built from the example host file and sad.xml; each
 * test loads a new context and closes it afterwards. The last test builds a module by hand on
 * NOPStorage and shows that nothing written to it is read back.
 */
package jp.obtavia.uApprovejp.sad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Locale;

import edu.internet2.middleware.shibboleth.idp.HostStart;

import jp.obtavia.uApprovejp.consent.ConsentMode;
import jp.obtavia.uApprovejp.sad.storage.NOPStorage;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.GenericApplicationContext;

/** Consent records through the module as the plug-in's bean file wires it, on H2. */
public class ServiceAccessDataModuleTest {

    private static final String USER = "erin";

    private static final String SP = "https://sp1.example.org/shibboleth";

    private static final String OTHER_SP = "https://sp2.example.org/shibboleth";

    private GenericApplicationContext context;

    private ServiceAccessDataModule module;

    @Before
    public void setUp() throws Exception {
        context = HostStart.load("stubs/example/host.xml", "classpath:uApprove-jp/sad.xml");
        // The bean is fetched by name, so renaming it in sad.xml breaks every test here.
        module = context.getBean("uApprove.serviceAccessDataModule", ServiceAccessDataModule.class);
    }

    @After
    public void tearDown() {
        context.close();
    }

    @Test
    public void consentForOneServiceIsRecordedAndUpdated() {
        // The third argument is the service name as JSON keyed by language code.
        module.consent(USER, SP, "{\"en\":\"Library\"}", new DateTime());
        assertEquals(ConsentMode.THIS_SERVICE, module.getConsentMode(USER, SP));
        // Consent for SP does not extend to OTHER_SP.
        assertEquals(ConsentMode.NOT_CONSENT, module.getConsentMode(USER, OTHER_SP));

        // A second consent for the same relying party replaces the stored name rather than adding
        // a record. The list still has one entry, and it shows the new name.
        module.consent(USER, SP, "{\"en\":\"New library\"}", new DateTime());
        List<LocalizedServiceAccessData> records = module.getServiceAccessDatas(USER, Locale.ENGLISH);
        assertEquals(1, records.size());
        assertEquals("New library", records.get(0).getServiceName());
    }

    @Test
    public void oneTimeThenGeneralConsent() {
        module.consentOnetime(USER, SP, new DateTime());
        assertEquals(ConsentMode.ONE_TIME, module.getConsentMode(USER, SP));

        // After general consent, both relying parties report GENERAL, including SP with its
        // one-time record. The list then shows a single record, marked as general.
        module.consentGeneral(USER, new DateTime());
        assertEquals(ConsentMode.GENERAL, module.getConsentMode(USER, SP));
        assertEquals(ConsentMode.GENERAL, module.getConsentMode(USER, OTHER_SP));
        List<LocalizedServiceAccessData> records = module.getServiceAccessDatas(USER, Locale.ENGLISH);
        assertEquals(1, records.size());
        assertTrue(records.get(0).isGeneralConsented());
    }

    @Test
    public void clearingRemovesGeneralAndServiceRecords() {
        module.consentGeneral(USER, new DateTime());
        module.consent(USER, SP, null, new DateTime());
        // Clearing for SP removes both the general record and the SP record, leaving an empty
        // list.
        module.clearServiceAccessData(USER, SP);
        assertTrue(module.getServiceAccessDatas(USER, Locale.ENGLISH).isEmpty());

        module.consentGeneral(USER, new DateTime());
        module.consent(USER, SP, null, new DateTime());
        // clearRelyingPartyConsent removes only the SP record, so the wildcard record is left
        // first in the list.
        module.clearRelyingPartyConsent(USER, SP);
        assertEquals(ServiceAccessData.WILDCARD, module.getServiceAccessDatas(USER, Locale.ENGLISH).get(0).getRelyingPartyId());
        module.consent(USER, SP, null, new DateTime());
        // clearGeneralConsent removes only the wildcard record, leaving exactly one record, for
        // SP.
        module.clearGeneralConsent(USER);
        assertEquals(SP, module.getServiceAccessDatas(USER, Locale.ENGLISH).get(0).getRelyingPartyId());
        assertEquals(1, module.getServiceAccessDatas(USER, Locale.ENGLISH).size());
    }

    @Test
    public void listIsLocalizedAndShowsBackChannelAccess() {
        module.consent(USER, SP, "{\"en\":\"Library\",\"ja\":\"図書館\"}", new DateTime());
        // With Locale.JAPANESE the ja name is picked over the en one.
        LocalizedServiceAccessData record = module.getServiceAccessDatas(USER, Locale.JAPANESE).get(0);
        assertEquals("図書館", record.getServiceName());
        // Before any back-channel access, both the count and the last access time are shown as
        // N/A.
        assertEquals("N/A", record.getBackChannelAccessCountString());
        assertEquals("N/A", record.getBackChannelLastAccessString());

        ServiceAccessData data = module.getServiceAccessData(USER, SP);
        // The record is changed in memory and is only stored by update. After that, the count
        // reads 1 and the time is no longer N/A.
        data.updateBackChannelAccess();
        module.update(USER, data);
        record = module.getServiceAccessDatas(USER, Locale.JAPANESE).get(0);
        assertEquals("1", record.getBackChannelAccessCountString());
        assertFalse("N/A".equals(record.getBackChannelLastAccessString()));
    }

    @Test
    public void userWithoutRecordHasNotConsented() {
        // A user with no record still gets an object: it is not consented and carries the
        // requested relying party id.
        ServiceAccessData data = module.getServiceAccessData(USER, SP);
        assertFalse(data.isConsented());
        assertEquals(SP, data.getRelyingPartyId());
        assertEquals(ConsentMode.NOT_CONSENT, module.getConsentMode(USER, SP));
    }

    @Test
    public void nopStorageReportsNothing() {
        // This module is built by hand rather than taken from the context.
        ServiceAccessDataModule nop = new ServiceAccessDataModule();
        nop.setStorage(new NOPStorage());
        nop.consent(USER, SP, null, new DateTime());
        nop.consentGeneral(USER, new DateTime());
        assertEquals(ConsentMode.NOT_CONSENT, nop.getConsentMode(USER, SP));
        assertTrue(nop.getServiceAccessDatas(USER, Locale.ENGLISH).isEmpty());
    }
}
