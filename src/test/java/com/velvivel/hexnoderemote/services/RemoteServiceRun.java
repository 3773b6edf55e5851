package com.velvivel.hexnoderemote.services;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteServiceRun {

    @Test
    public void run() throws Exception {
        RemoteService service = RemoteServiceTest.start();
        RemoteServiceTest.awaitStopped(service, 0);
        service.onDestroy();
    }
}
