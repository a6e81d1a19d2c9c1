package cn.uc.gamesdk.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZipUtilTest {

    @Test
    public void compressedTextComesBack() throws Exception {
        String text = "2026-12-11 10:00:00.000`page.login`close`12`0`0`\r\n";
        assertEquals(text, ZipUtil.uncompress(ZipUtil.compress(text)));
        assertEquals(" ", ZipUtil.compress(" "));
        assertNull(ZipUtil.uncompress("bm90IGd6aXA="));
    }
}
