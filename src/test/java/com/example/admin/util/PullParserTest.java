/*
 * Parses a three-entry merchants XML built in memory, with a fresh stream for each call, through
 * PullParser's single-merchant lookup and its full list.
 */
package com.example.admin.util;

import static org.junit.Assert.assertEquals;

import com.example.admin.model.Merchant;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PullParserTest {
    private static final String XML = "<?xml version=\"1.0\" encoding=\"utf-8\"?><merchants>"
            + entry("A", "common", "test", "M1") + entry("B", "common", "test", "M2") + entry("C", "noSign", "prod", "M3")
            + "</merchants>";

    private static String entry(String title, String name, String environment, String mid) {
        return "<merchant><title>" + title + "</title><name>" + name + "</name><environment>" + environment
                + "</environment><MID>" + mid + "</MID><TID>T" + mid + "</TID></merchant>";
    }

    private static InputStream xml() {
        return new ByteArrayInputStream(XML.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void getMerchantTakesTheFirstFullMatchElseTheLastParsed() {
        // Entries A and B both match common/test, and the first, A, is returned.
        Merchant first = PullParser.getMerchant(xml(), "common", "test");
        assertEquals("A", first.title);
        assertEquals("M1", first.MID);
        assertEquals("TM1", first.TID);
        // No entry is common/prod, so the last parsed entry, C, is returned instead of null.
        assertEquals("C", PullParser.getMerchant(xml(), "common", "prod").title);
    }

    @Test
    public void getMerchantListHasEveryEntry() {
        // Entries come back in document order with every field, TID included.
        List<Merchant> list = PullParser.getMerchantList(xml());
        assertEquals(3, list.size());
        assertEquals("B", list.get(1).title);
        assertEquals("noSign", list.get(2).name);
        assertEquals("prod", list.get(2).environment);
        assertEquals("TM3", list.get(2).TID);
    }
}
