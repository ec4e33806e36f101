/*
 * Checks SignExample's sign string and its SHA256withRSA signature against a key pair generated in
 * the test.
 */
package com.example.admin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignExampleTest {

    @Test
    public void signStringIsSortedWithoutEmptiesAndItsSignatureVerifies() throws Exception {
        // memo is empty and is dropped; the rest sort by key as amount, billsMID, merOrderId and
        // join as key=value with &.
        JSONObject data = new JSONObject("{\"merOrderId\":\"1\",\"amount\":\"100\",\"memo\":\"\",\"billsMID\":\"M\"}");
        String content = SignExample.buildSignStringFromJson(data);
        assertEquals("amount=100&billsMID=M&merOrderId=1", content);

        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        // The private key is passed as Base64 of its PKCS#8 encoding, and the result is Base64 of
        // the signature, decoded again for the check.
        String sign = SignExample.doSign(content, Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.NO_WRAP));

        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(pair.getPublic());
        verifier.update(content.getBytes(StandardCharsets.UTF_8));
        assertTrue(verifier.verify(Base64.decode(sign, Base64.DEFAULT)));
    }

    @Test(expected = Exception.class)
    public void aPlaceholderKeyThrows() throws Exception {
        // A string that is not a Base64 key makes doSign throw rather than return a value.
        SignExample.doSign("amount=100", "YOUR_TEST_PRIVATE_KEY");
    }
}
