package com.zensatra.sdk;

import static org.junit.Assert.assertEquals;

import com.zensatra.sdk.open.JZYXSDK;

import org.junit.Test;

public class LoginTest extends SdkTestBase {

    @Test
    public void accountLoginThroughThePage() {
        initSdk();
        assertEquals("[initSuccess:success]", events.list.toString());
        loginByPage("u1");
        assertEquals("loginSuccess:u1", events.list.get(1));
        assertEquals(true, JZYXSDK.isLogin());
    }
}
