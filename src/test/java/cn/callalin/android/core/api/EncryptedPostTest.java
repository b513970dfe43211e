/*
 * Sends one encrypted POST end to end: with a logged-in user and a push tag set,
 * SlaveApi.activeUser posts to the host that MasterApi.fetchSlaveInfo returns, and the test picks
 * out the recorded call to the active route. It checks the body was marked encoded with the tnpn2
 * Content-Encoding header, and that the tags the server read from that body for the user's token
 * equal the push manager's tag list.
 */
package cn.callalin.android.core.api;

import cn.callalin.android.account.AccountFacade;
import cn.callalin.android.core.config.CoreTesting;
import cn.callalin.android.account.data.AuthUser;
import cn.callalin.android.message.api.MasterApi;
import cn.callalin.android.message.api.SlaveApi;
import cn.callalin.android.push.PushManager;
import cn.callalin.android.stub.MessageRoutes;
import cn.callalin.android.stub.StandInServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * httpPostEncrypted (SlaveApi.activeUser): the body goes out through Riddle and the server reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class EncryptedPostTest {
    @Rule
    public final StandInServer server = new StandInServer();
    private MessageRoutes messages;

    @Before
    public void setUp() throws Exception {
        messages = MessageRoutes.install(server);
        CoreTesting.setUp();
    }

    @Test
    public void encryptedBodyReachesTheServer() throws Exception {
        AuthUser user = new AuthUser();
        user.setAuthToken("token-active");
        user.setValidDuration(60000);
        AccountFacade.setUser(user);
        PushManager.getInstance().addTag("kemu1");

        new SlaveApi(new MasterApi().fetchSlaveInfo().getHost()).activeUser();

        // Keeps the last recorded call to the active route, since fetchSlaveInfo records its own
        // call first; if none was made it stays null and the next line throws.
        StandInServer.Call active = null;
        for (StandInServer.Call call : server.calls()) {
            if (MessageRoutes.ACTIVE.equals(call.path)) {
                active = call;
            }
        }
        assertTrue(active.encoded);
        assertEquals("tnpn2", active.headers.getFirst("Content-Encoding"));
        List<String> tags = messages.activeTags("token-active");
        assertEquals(PushManager.getInstance().listTags(), tags);
        assertTrue(tags.contains("kemu1"));
    }
}
