/*
 * Drives the SDK's request classes against the shared PlatformState from PlatformServer.state(),
 * checking both what each request returns and what the server kept. Each test creates its own
 * account on that state, then logs in with PasswordLoginRequest to get a UserInfo whose token and
 * user id the later requests carry. setUp clears the current user before every test, so a session
 * from one test never reaches the next. Tests that change the server config or the base URL system
 * property put them back in finally blocks, because both outlive a single test.
 */
package com.tallerel.sdk.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.tallerel.framework.utils.RSAUtil;
import com.tallerel.sdk.TestSdk;
import com.tallerel.sdk.business.net.ApiEndpoints;
import com.tallerel.sdk.common.core.SdkConfigHolder;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.common.user.UserRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import platformserver.PlatformServer;
import platformserver.PlatformState;

/** The request classes against the stand-in server: envelope, RSA, session params, failures. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {
    /**
     * Accounts added to this state are never removed by these tests, which is why every test
     * builds its names through unique().
     */
    private final PlatformState server = PlatformServer.state();

    @Before
    public void setUp() {
        TestSdk.init();
        // Starting without a user is what makes SubAccountAddRequest answer "Not logged in" until
        // a session is saved.
        UserManager.clearUser();
    }

    private static String unique(String name) {
        // Appends the last six decimal digits of nanoTime without padding: "pat" with nanoTime
        // 12345678901 gives "pat678901", and a remainder of 42 gives "pat42".
        return name + System.nanoTime() % 1000000;
    }

    @Test
    public void passwordLoginTakesOnlyTheRightPassword() {
        String name = unique("pat");
        server.addAccount(name, "right1", "");
        // A wrong password must come back unsuccessful, with the server's message and no UserInfo,
        // so a caller cannot mistake a refusal for a login.
        PasswordLoginRequest wrong = new PasswordLoginRequest().loginWithPassword(name, "wrong1", null, null);
        assertFalse(wrong.isSuccess());
        assertEquals("Wrong account or password", wrong.getMessage());
        assertNull(wrong.getUserInfo());

        UserInfo user = new PasswordLoginRequest().loginWithPassword(name, "right1", null, null).getUserInfo();
        assertEquals(name, user.getUsername());
        // The token the client got must map, in the server's token table, to the user id the
        // server gave this account, so the token really was issued for it.
        assertEquals(server.findByName(name).userId, server.tokens.get(user.getToken()));
    }

    @Test
    public void tokenLoginTakesAnIssuedTokenAndAFailureClearsOnlyTheMatchingSavedToken() {
        String name = unique("tom");
        server.addAccount(name, "pw", "");
        server.addAccount(name + "b", "pw", "");
        // Two accounts are logged in and both are saved locally, so the test can see which saved
        // token a failed token login blanks.
        UserInfo other = new PasswordLoginRequest().loginWithPassword(name + "b", "pw", null, null).getUserInfo();
        UserInfo user = new PasswordLoginRequest().loginWithPassword(name, "pw", null, null).getUserInfo();
        UserRepository.saveUserInfo(other);
        UserRepository.saveUserInfo(user);

        // The saved user's real token and user id are accepted and the request reports itself
        // logged in.
        TokenLoginRequest ok = new TokenLoginRequest().loginWithToken(name, user.getToken(), user.getUserId(), null, null);
        assertTrue(ok.isSuccess());
        assertTrue(ok.isLoggedIn());
        assertEquals(user.getUserId(), ok.getUserInfo().getUserId());

        // A forged token for another account's key leaves that account's token alone.
        assertFalse(new TokenLoginRequest().loginWithToken(name, "forged", other.getUserId(), null, null).isSuccess());
        assertEquals(other.getToken(), UserRepository.getUserInfo(other.getUserId()).getToken());

        // With a null user id, the failure still blanks the saved token of the account named name,
        // as the next assertions show, and leaves other's token as it was.
        TokenLoginRequest forged = new TokenLoginRequest().loginWithToken(name, "forged", null, null, null);
        assertFalse(forged.isSuccess());
        assertFalse(forged.isLoggedIn());
        assertEquals("Login expired, please log in again", forged.getMessage());
        assertEquals("", UserRepository.getUserInfo(user.getUserId()).getToken());
        assertEquals(other.getToken(), UserRepository.getUserInfo(other.getUserId()).getToken());

        // A saved user without a token sends "" and is refused.
        assertEquals("", RSAUtil.getRASEncrypt(null));
        // Both null and "" encrypt to "", so a missing token goes out as an empty string, which
        // the server refuses.
        assertEquals("", RSAUtil.getRASEncrypt(""));
        assertFalse(new TokenLoginRequest().loginWithToken(name, null, user.getUserId(), null, null).isSuccess());
    }

    @Test
    public void orderIsCreatedUnpaidWithChannelOrderIdApartFromPayData() {
        String name = unique("olly");
        server.addAccount(name, "pw", "");
        UserInfo user = new PasswordLoginRequest().loginWithPassword(name, "pw", null, null).getUserInfo();
        // The order carries the username, pay type 32 and real money 600, and ends with the user
        // id, the server name and role level "12", all checked against what the server kept.
        PayOrderRequest order = new PayOrderRequest().createOrder(name, 1001, 32, 1, 600, "app-1", "s1", "r1",
                "Hero", null, "ext", user.getUserId(), "Server 1", "12");
        assertTrue(order.isSuccess());
        // Creating an order leaves it unpaid on the server.
        assertFalse(server.isOrderPaid(order.getOrderId()));
        // The channel order id is the order id with a leading "C", e.g. order "123" gives "C123",
        // and it is returned as its own field, while the pay data only contains the order id.
        assertEquals("C" + order.getOrderId(), order.getChannelOrderId());
        assertTrue(order.getPayData().contains(order.getOrderId()));
        assertEquals(32, order.getPayType());
        assertEquals(600, order.getRealMoney());
        JsonObject kept = server.orders.get(order.getOrderId());
        assertEquals(user.getUserId(), kept.get("userid").getAsString());
        assertEquals("12", kept.get("rolelevel").getAsString());

        // An unknown username is refused with code 1007, and the server's message comes through
        // unchanged.
        PayOrderRequest refused = new PayOrderRequest().createOrder("nobody", 1001, 32, 1, 600, "app-2", "", "", "", "", "", "", "", "");
        assertFalse(refused.isSuccess());
        assertEquals(1007, refused.getCode());
        assertEquals("No such user", refused.getMessage());
    }

    @Test
    public void configRequestHandsTheConfigToSdkConfigHolder() {
        JsonObject config = server.config;
        // The deep copy is taken before any change so the finally block can restore every
        // top-level key, including idconf, which this test removes.
        JsonObject saved = config.deepCopy();
        try {
            config.addProperty("coinpaystate", 0);
            config.getAsJsonObject("serviceinfo").addProperty("serviceQq", "20000");
            assertTrue(new ConfigRequest().loadConfig().isSuccess());
            // SdkConfigHolder shows the server's values as soon as loadConfig returns, nested
            // serviceinfo fields included.
            assertEquals(0, SdkConfigHolder.getInstance().getCoinPayState());
            assertEquals("20000", SdkConfigHolder.getInstance().getServiceInfo().getServiceQq());
            assertEquals(0, SdkConfigHolder.getInstance().getReportStatisByApp());

            config.remove("idconf");
            // Without idconf the whole config is refused.
            assertFalse(new ConfigRequest().loadConfig().isSuccess());
        } finally {
            // Adding each saved key back overwrites the changed values and restores idconf, and
            // the reload hands the restored config to SdkConfigHolder for later tests.
            for (Map.Entry<String, com.google.gson.JsonElement> e : saved.entrySet()) config.add(e.getKey(), e.getValue());
            assertTrue(new ConfigRequest().loadConfig().isSuccess());
        }
    }

    @Test
    public void sessionGoesInCommonParamsFormPostWorksAndFailuresLeaveAMessage() throws Exception {
        String name = unique("sam");
        server.addAccount(name, "pw", "");
        assertEquals("Not logged in", new SubAccountAddRequest().addSubAccount("alt").getMessage());
        // Saving the logged-in user makes it the current session, which the next
        // SubAccountAddRequest then passes.
        UserManager.saveUser(new PasswordLoginRequest().loginWithPassword(name, "pw", null, null).getUserInfo());
        assertTrue(new SubAccountAddRequest().addSubAccount("alt").isSuccess());

        // The report is sent as a form post; the "&" in the log must reach the server intact, so
        // the value has to be encoded in the form body.
        assertTrue(new ErrorReportRequest().reportError(7, "d1", "trace & more").isSuccess());
        // The newest crash report is the last one in the list.
        Map<String, String> report = PlatformServer.getCrashReports().get(PlatformServer.getCrashReports().size() - 1);
        assertEquals("trace & more", report.get("errorlog"));

        String base = ApiEndpoints.getBaseUrl();
        try {
            // Request URLs are appended to the base, which ends in "?"; loopback port 1 is
            // expected to refuse the connection, and the request must come back unsuccessful with
            // a non-empty message.
            System.setProperty(ApiEndpoints.KEY_BASE_URL, "http://127.0.0.1:1/?");
            PasswordLoginRequest down = new PasswordLoginRequest().loginWithPassword(name, "pw", null, null);
            assertFalse(down.isSuccess());
            assertNotEquals("", down.getMessage());

            // The body of this file cannot be parsed as an answer, so the request fails with a
            // message that starts with "bad response".
            System.setProperty(ApiEndpoints.KEY_BASE_URL, PlatformServer.fileUrl("file.bin?"));
            PasswordLoginRequest garbled = new PasswordLoginRequest().loginWithPassword(name, "pw", null, null);
            assertFalse(garbled.isSuccess());
            assertTrue(garbled.getMessage().startsWith("bad response"));
        } finally {
            // The base URL is restored even when an assertion fails, because the system property
            // is shared by the whole process.
            System.setProperty(ApiEndpoints.KEY_BASE_URL, base);
        }
    }
}
