/*
 * Drives WeltaNiaApi through a plain Robolectric activity and a stub GameServer on port 18765, the
 * port the SDK config names for certification. setUp registers one BREventListener that records
 * each callback as "name code [detail]"; its onProtocolEnd calls onInit on success. Every test
 * therefore starts after showProtocol and init have both reported. Each test then calls one API
 * method and checks the last event, toasts, dialogs or INFO log lines. Login answers come from a
 * background HTTP call, so awaitEvents idles the main looper until the expected number of events
 * has arrived.
 */
package com.weltania.android.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.util.Log;

import com.pelmetia.sdk.certification.SYCertificationConfig;
import com.pelmetia.sdk.certification.http.HttpCallBack;
import com.pelmetia.sdk.certification.http.HttpUtils;
import com.pelmetia.sdk.core.ConfigInfo;
import com.sun.net.httpserver.Headers;
import com.weltania.android.bean.WeltaNiaPay;
import com.weltania.android.bean.WeltaNiaRole;
import com.weltania.android.bean.WeltaNiaState;
import com.weltania.android.bean.WeltaNiaUser;
import com.weltania.android.event.BREventListener;
import com.weltania.android.platform.WeltaNiaPlatform;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stub.GameServer;

/** The BR SDK driven as SodaWELTANIA drives it, through LongMaoChannel and the Pelmetia SDK. */
@RunWith(RobolectricTestRunner.class)
public class WeltaNiaApiTest {
    private static GameServer server;
    /**
     * Each listener callback appends one line here, which the tests read through last() and count
     * in awaitEvents.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Set by every login callback, so it is null after a failed login.
     */
    private WeltaNiaUser user;
    private Activity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new GameServer(Files.createTempDirectory("br").toFile()).start(18765);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        // This activity is the one the platform reports back, as protocolThenInitReadsTheSdkConfig
        // asserts.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        WeltaNiaApi.getInstance().setEventListener(new BREventListener() {
            @Override
            public void onProtocolEnd(WeltaNiaState state) {
                events.add("protocol " + state.getCode());
                // Init runs only after the protocol succeeds, which gives the fixed order
                // "protocol", then "init".
                if (state.getCode() == WeltaNiaState.Code.success) {
                    WeltaNiaApi.getInstance().onInit();
                }
            }

            @Override
            public void onInitFinished(WeltaNiaState state) {
                events.add("init " + state.getCode());
            }

            @Override
            public void onLoginFinished(WeltaNiaState state, WeltaNiaUser loggedIn) {
                user = loggedIn;
                events.add("login " + state.getCode() + " " + state.getMsg());
            }

            @Override
            public void onLogoutFinished(WeltaNiaState state) {
                events.add("logout " + state.getCode());
            }

            @Override
            public void onUpRoleFinished(WeltaNiaState state, WeltaNiaRole role) {
                events.add("role " + state.getCode() + " " + role.getRoleName());
            }

            @Override
            public void onPayFinished(WeltaNiaState state, WeltaNiaPay pay) {
                events.add("pay " + state.getCode() + " " + pay.getProductName());
            }

            @Override
            public void onExitFinished(WeltaNiaState state) {
                events.add("exit " + state.getCode());
            }
        });
        // Runs the whole protocol-then-init chain before each test.
        WeltaNiaApi.getInstance().showProtocol();
    }

    @Test
    public void protocolThenInitReadsTheSdkConfig() {
        assertEquals(Arrays.asList("protocol success", "init success"), events);
        assertSame(activity, WeltaNiaPlatform.getActivity());
        assertEquals("http://127.0.0.1:18765/pelmetia/certification", SYCertificationConfig.CERTIFICATION_URL);
        // The game id is read from the SDK config during init.
        assertEquals("1001", ConfigInfo.getInstance().getConfigInfo().get("cp_game_id"));
    }

    @Test
    public void loginGetsTheUidFromTheCertificationServer() throws Exception {
        WeltaNiaApi.getInstance().onLogin();
        // The third event follows protocol and init; the login state's message is also "login
        // success".
        awaitEvents(3);
        assertEquals("login success login success", last());
        List<String> requests = server.requests();
        // The certification request's form body carries a token of 32 hex digits.
        assertTrue(requests.get(requests.size() - 1).matches("POST /pelmetia/certification token=[0-9a-f]{32}"));
        // The request is signed, and the platform's app secret stays off the client.
        Headers headers = server.headersOf("/pelmetia/certification");
        assertTrue(headers.containsKey("x-fx-app-id") && headers.containsKey("x-sign"));
        assertFalse(headers.containsKey("x-fx-app-secret"));
        assertTrue(user.getUid().matches("u[0-9a-f]{12}"));
        // The token is "BTywshuyou_" plus the uid; SodaUnityContextTest's token regex depends on
        // this shape.
        assertEquals("BTywshuyou_" + user.getUid(), user.getToken());
        // The Soda server's auth knows the session token.
        assertTrue(post(server.baseUrl() + "/soda/auth", user.getToken()).contains("\"state\":1"));

        String url = SYCertificationConfig.CERTIFICATION_URL;
        // The stub does not serve this path, so login fails with message "HTTP 404", the fourth
        // event, and user becomes null.
        SYCertificationConfig.CERTIFICATION_URL = server.baseUrl() + "/pelmetia/nothing";
        try {
            WeltaNiaApi.getInstance().onLogin();
            awaitEvents(4);
        } finally {
            SYCertificationConfig.CERTIFICATION_URL = url;
        }
        assertEquals("login failure HTTP 404", last());
        assertNull(user);
    }

    @Test
    public void roleUploadIsCheckedByCheckUtils() {
        // A valid role uploads, while the name "Null" fails CheckUtils and shows its role-name
        // toast.
        WeltaNiaApi.getInstance().onUpRole(role("hero"));
        assertEquals("role success hero", last());
        WeltaNiaApi.getInstance().onUpRole(role("Null"));
        assertEquals("role failure Null", last());
        assertEquals("角色名传入不规范", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payIsCheckedThenAnsweredUnpaid() {
        // With a role level the order passes the check, and the stub answers "not paid"; that
        // failure shows no toast and is written only to INFO logs.
        WeltaNiaApi.getInstance().onPay(pay().setRoleLevel("10"));
        assertEquals("pay failure gems", last());
        assertEquals(0, ShadowToast.shownToastCount());
        assertTrue(logged("支付失败:cpOrderId_BR") && logged("errMsg_not paid"));
        // An order without a role level fails CheckUtils.
        WeltaNiaApi.getInstance().onPay(pay());
        assertEquals("pay failure gems", last());
        assertEquals("订单角色等级传入不规范", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutThenExitCancelledKeepsTheGame() {
        WeltaNiaApi.getInstance().onLogout();
        assertEquals("logout success", last());
        WeltaNiaApi.getInstance().onExit();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Pressing the negative button cancels the exit; idling lets the dismissal run, and no
        // exit event is recorded.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertEquals("logout success", last());
        assertTrue(logged("退出失败:errMsg_cancel"));
    }

    /**
     * Every role field is filled in, so only the name decides whether CheckUtils passes.
     */
    private static WeltaNiaRole role(String name) {
        return new WeltaNiaRole().setRoleId("r1").setRoleName(name).setRoleLevel("10").setServerId("1")
                .setServerName("s1").setBalance("0").setCreateTime("1700000000").setPartyId("").setPartyName("")
                .setVipLevel("0").setRolePower("120").setRoleEvent(WeltaNiaRole.Event.online)
                .setReincarnation("").setProfession("").setGender(WeltaNiaRole.Gender.male);
    }

    /**
     * Builds an order without a role level, so callers add one with setRoleLevel to pass
     * CheckUtils.
     */
    private static WeltaNiaPay pay() {
        return new WeltaNiaPay().setExtInfo("o1").setProductId("o1").setProductName("gems").setProductDesc("60 gems")
                .setProductCount("1").setProductPrice("600").setCurrencyName("钻石").setExchangeRate("1")
                .setRoleId("r1").setRoleName("hero").setServerId("1").setServerName("s1");
    }

    private String last() {
        return events.get(events.size() - 1);
    }

    /**
     * Waits up to 100 rounds of 100 ms and returns without an error on timeout; the next assertion
     * on the events then fails instead.
     */
    private void awaitEvents(int count) throws InterruptedException {
        for (int i = 0; i < 100 && events.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    /**
     * Only INFO lines count, which is the level where the SDK logs pay and exit failures.
     */
    private static boolean logged(String part) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.type == Log.INFO && item.msg.contains(part)) return true;
        }
        return false;
    }

    /**
     * Posts a form with only a token and returns the success body, or "status content" on failure.
     * The result is polled for up to 10 s and is null if no answer arrives.
     */
    private static String post(String url, String token) throws InterruptedException {
        final String[] answer = new String[1];
        HashMap<String, String> form = new HashMap<>();
        form.put("token", token);
        HttpUtils.doPost(url, form, new HashMap<String, String>(), "test", new HttpCallBack() {
            @Override
            public void doSuccess(String result) {
                answer[0] = result;
            }

            @Override
            public void doFailure(String content, int status) {
                answer[0] = status + " " + content;
            }
        });
        for (int i = 0; i < 100 && answer[0] == null; i++) {
            Thread.sleep(100);
        }
        return answer[0];
    }
}
