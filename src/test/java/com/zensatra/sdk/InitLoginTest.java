package com.zensatra.sdk;

import static org.junit.Assert.assertEquals;

import com.zensatra.sdk.open.JZYXSDK;

import org.junit.Test;

public class InitLoginTest extends SdkTestBase {

    @Test
    public void initThenLoginThroughThePage() {
        initSdk();
        assertEquals("[initSuccess:success]", events.list.toString());
        loginByPage("u1");
        assertEquals("loginSuccess:u1", events.list.get(1));
        assertEquals(true, JZYXSDK.isLogin());
    }

    @Test
    public void secondTestGetsAFreshSdk() {
        initSdk();
        assertEquals("[initSuccess:success]", events.list.toString());
        assertEquals(1, SERVER.requests("sdk/device/init").size());
    }
}
