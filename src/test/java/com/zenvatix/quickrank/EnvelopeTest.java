/*
 * Seals a JSON payload with a non-ASCII character through EncrDencrHandler and checks that it
 * opens to the same text, then alters the mac and expects decryption to give null.
 */
package com.zenvatix.quickrank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import com.zenvatix.quickrank.Handler.EncrDencrHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EnvelopeTest {

    @Test
    public void payloadComesBackAndATamperedMacIsRefused() throws Exception {
        EncrDencrHandler handler = new EncrDencrHandler();
        String payload = "{\"nopeserta\":\"4190001\",\"password\":\"rahasia ü\"}";
        // Line breaks are removed so the shipment is a single Base64 line.
        String shipment = handler.getEncrypt(payload).replaceAll("\\n", "");
        assertEquals(payload, handler.getDecrypt(shipment));

        JSONObject envelope = new JSONObject(new String(Base64.decode(shipment, Base64.DEFAULT), "UTF-8"));
        // Each copy of the mac's first character becomes 'a', or 'b' when it already was 'a', so
        // the first character always changes.
        envelope.put("mac", envelope.getString("mac").replace(envelope.getString("mac").charAt(0),
                envelope.getString("mac").charAt(0) == 'a' ? 'b' : 'a'));
        assertNull(handler.getDecrypt(Base64.encodeToString(envelope.toString().getBytes("UTF-8"), Base64.NO_WRAP)));
    }
}
