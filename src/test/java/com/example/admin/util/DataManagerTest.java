/*
 * Checks DataManager's merchant storage on the Robolectric application context: a saved list read
 * back in order, lookup by name and environment, the per-environment merchant with bundled
 * constants as fallback, and the package name when no plugin apk is among the assets.
 */
package com.example.admin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.example.admin.apps.Consts;
import com.example.admin.model.Merchant;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final DataManager manager = DataManager.getInstance();

    /**
     * Builds a merchant whose TID is "T" plus the MID, so M2 gives TM2 and each field can be
     * traced after saving.
     */
    static Merchant merchant(String name, String environment, String mid) {
        Merchant m = new Merchant();
        m.name = name;
        m.environment = environment;
        m.MID = mid;
        m.TID = "T" + mid;
        return m;
    }

    @Test
    public void merchantListIsSavedAndGetMerchantInfoTakesTheLastMatch() {
        manager.setMerchantList(context, Arrays.asList(merchant("common", "test", "M1"),
                merchant("noSign", "test", "M2"), merchant("common", "test", "M3")));
        List<Merchant> saved = manager.getMerchantList(context);
        assertEquals(3, saved.size());
        assertEquals("M2", saved.get(1).MID);
        assertEquals("TM2", saved.get(1).TID);

        // Two entries match common/test (M1 and M3), and the later one, M3, is returned; with no
        // match the result is a Merchant with null fields, not null.
        assertEquals("M3", manager.getMerchantInfo(context, "common", "test").MID);
        Merchant none = manager.getMerchantInfo(context, "common", "prod");
        assertNull(none.name);
        assertNull(none.MID);
    }

    @Test
    public void getMerchantTakesTheSavedOneElseTheBundledCommonMerchant() {
        assertEquals(Consts.Bills.BILLS_MID_TEST, manager.getMerchant(context, "test").MID);
        assertEquals(Consts.Bills.BILLS_TID_TEST, manager.getMerchant(context, "test").TID);
        assertEquals(Consts.Bills.BILLS_MID_PROD, manager.getMerchant(context, "prod").MID);
        assertEquals(Consts.Bills.BILLS_TID_PROD, manager.getMerchant(context, "prod").TID);

        // Saving a test merchant changes only the test lookup; prod still falls back to the
        // bundled constants.
        manager.setMerchant(context, Arrays.asList(merchant("noSign", "test", "M9")));
        assertEquals("M9", manager.getMerchant(context, "test").MID);
        assertEquals(Consts.Bills.BILLS_MID_PROD, manager.getMerchant(context, "prod").MID);
    }

    @Test
    public void withNoApkAmongTheAssetsThePackageNameStays() {
        // Consts.packageName is static, so this value stays set after the test.
        Consts.packageName = "com.chinaums.current";
        assertEquals("com.chinaums.current", manager.getPackageName(context));
    }
}
