/*
 * Checks LogicWiFi's lgShowByteArray formatting and lgSaveByteToFileWithPath. The text has the
 * form " [shown/total] DEC->{ values }" or HEX; bytes are read as unsigned (-1 gives 255 or ff),
 * hex has no leading zeros, and at most 100 values are shown, followed by "..." and a count of the
 * rest.
 */
package com.zenvevan.lgwifilib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** The SDK's byte helpers. */
@RunWith(RobolectricTestRunner.class)
public class LogicWiFiTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final LogicWiFi wifi = LogicWiFi.getInstance();

    @Test
    public void bytesShownAndSaved() throws Exception {
        assertEquals(" [3/3] DEC->{ 255 10 0 }", wifi.lgShowByteArray(new byte[]{-1, 10, 0}, false, true));
        File file = new File(folder.getRoot(), "bytes.bin");
        wifi.lgSaveByteToFileWithPath(new byte[]{1, 2, 3}, file.getPath());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void atMostAHundredBytesShownInHexWithTheRestCounted() {
        byte[] data = new byte[250];
        data[0] = -1;
        data[1] = 10;
        data[100] = 7;
        String shown = wifi.lgShowByteArray(data, true, false);
        assertTrue(shown.startsWith(" [100/250] HEX->{ ff a 0 "));
        // The values between { and ... are counted to prove the cut falls at 100.
        assertEquals(100, shown.substring(shown.indexOf("{") + 1, shown.indexOf("...")).trim().split(" +").length);
        // 250 - 100 = 150 bytes are left out and counted.
        assertTrue(shown.contains("150"));
        // data[100] is the 101st byte, so its 7 must not appear.
        assertFalse(shown.contains(" 7 "));
    }
}
