package com.obmetro.jobs;

import static org.junit.Assert.*;

import com.obmetro.sdk.entity.response.ResponseLoginData;
import com.obmetro.sdk.handler.DataCacheHandler;
import com.obmetro.testing.SdkTestCase;

import org.junit.Test;

public class InfraProbeTest extends SdkTestCase {
    @Test
    public void initThenGuestLogin() {
        long t = System.currentTimeMillis();
        initSdk();
        System.out.println("init ms " + (System.currentTimeMillis() - t));
        ResponseLoginData data = loginAsGuest();
        System.out.println("login ms " + (System.currentTimeMillis() - t) + " uid=" + data.getUid() + " type=" + data.getUserType());
        assertTrue(DataCacheHandler.isTourist());
        for (Object r : server.requests()) System.out.println("REQ " + r);
    }

    @Test
    public void registerThenRelogin() {
        initSdk();
        ResponseLoginData data = register();
        System.out.println("reg uid=" + data.getUid() + " name=" + data.getUserName());
        assertEquals(USER, data.getUserName());
    }
}
