/*
 * Calls ServerAccessor.uploadRequest directly against the local effects server started from
 * EffectsApiStandIn and checks how a refused request surfaces. A mono request that carries only a
 * text parameter and no photo must throw ProcessingException. That exception's message must be the
 * server's description.
 */
package com.sysalor.photolab.data.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sysalor.photolab.data.model.Request;
import com.sysalor.photolab.data.model.RequestParam;

import example.photolab.EffectsApiStandIn;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServerAccessorTest {

    /**
     * Starts the server only once per JVM, because the address stays in the property for later
     * tests.
     */
    @Before
    public void startEffectsServer() throws Exception {
        // the effects API's address is read once, when ServerAccessor is first used
        if (System.getProperty("photolab.baseUrl") == null) {
            System.setProperty("photolab.baseUrl", new EffectsApiStandIn().start());
        }
    }

    @Test
    public void aRequestTheServerRefusesGivesItsDescriptionAsAProcessingError() throws Exception {
        HashMap<String, RequestParam> params = new HashMap<>();
        params.put("text", RequestParam.stringParam("no photo"));
        try {
            ServerAccessor.getInstance().uploadRequest(new Request("mono", params), progress -> { });
            // Reaching this line means no exception was thrown, which fails the test.
            fail();
        } catch (ProcessingException e) {
            assertEquals("Please choose a photo", e.getMessage());
        }
    }
}
