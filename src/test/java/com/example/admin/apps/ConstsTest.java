/*
 * Checks the parse methods of Consts' nested Environment, Merchant and Device. Each maps a name to
 * its constant whatever its case and returns null for an unknown name or for null. "prepaidCard"
 * mapping to PREPAIDCARD shows that mixed case matches too.
 */
package com.example.admin.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ConstsTest {

    @Test
    public void parseMatchesIgnoringCaseAndGivesNullForAnythingElse() {
        assertEquals(Consts.Environment.PROD, Consts.Environment.parseEnvironment("PROD"));
        assertEquals(Consts.Environment.TEST, Consts.Environment.parseEnvironment("test"));
        assertNull(Consts.Environment.parseEnvironment("dev"));
        // Null must come back as null rather than throw.
        assertNull(Consts.Environment.parseEnvironment(null));

        assertEquals(Consts.Merchant.NOSIGN, Consts.Merchant.parseMerchant("nosign"));
        assertEquals(Consts.Merchant.PREPAIDCARD, Consts.Merchant.parseMerchant("prepaidCard"));
        assertNull(Consts.Merchant.parseMerchant("vip"));
        assertNull(Consts.Merchant.parseMerchant(null));

        assertEquals(Consts.Device.PAD, Consts.Device.parseDevice("Pad"));
        assertEquals(Consts.Device.DEBUG, Consts.Device.parseDevice("debug"));
        assertNull(Consts.Device.parseDevice("watch"));
        assertNull(Consts.Device.parseDevice(null));
    }
}
