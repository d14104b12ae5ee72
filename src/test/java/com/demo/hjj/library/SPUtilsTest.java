/*
 * Checks that SPUtils stores strings and booleans, returns the given default for removed keys, and
 * that CacheUtils entries respect their lifetime in seconds and can be removed. Both run in the
 * Robolectric application context.
 */
package com.demo.hjj.library;

import com.demo.hjj.library.base.BaseApplication;
import com.demo.hjj.library.utils.CacheUtils;
import com.demo.hjj.library.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SPUtilsTest {

    @Test
    public void storesReadsAndRemoves() {
        SPUtils.put("config", "{\"a\":1}");
        assertEquals("{\"a\":1}", SPUtils.get("config", ""));
        SPUtils.put("showYesterday", "2020-05-01");
        assertEquals("2020-05-01", SPUtils.get("showYesterday", ""));
        SPUtils.put("YSXY", false);
        // The default true is ignored because false was stored.
        assertFalse(SPUtils.get("YSXY", true));
        SPUtils.remove("config");
        // After removal the supplied default "" is returned.
        assertEquals("", SPUtils.get("config", ""));
    }

    @Test
    public void cacheExpiresAndIsRemoved() {
        // A lifetime of 0 seconds has already expired when read back immediately, so the read
        // returns null.
        CacheUtils.get(BaseApplication.getContext()).put("app_start", "1", 0);
        assertNull(CacheUtils.get(BaseApplication.getContext()).getAsString("app_start"));
        // With 600 seconds the value survives an immediate read, so only remove makes the later
        // read null.
        CacheUtils.get(BaseApplication.getContext()).put("version", "version", 600);
        assertEquals("version", CacheUtils.get(BaseApplication.getContext()).getAsString("version"));
        CacheUtils.get(BaseApplication.getContext()).remove("version");
        assertNull(CacheUtils.get(BaseApplication.getContext()).getAsString("version"));
    }
}
