/*
 * Calls HttpRequest's methods against the BackendServer, which is started and reset before each
 * test. A Result holder records what a callback received, and await turns the asynchronous
 * callbacks into a blocking wait by running main-looper work until done is set. signIn chains
 * sendCode and login with the server's issued code. On failure it throws an AssertionError worded
 * as "code message", which the wrong-code test parses. Other tests cover a cleared login, which
 * must open SLoginActivity, and a list answer decoded by ResponseListCallback.
 */
package com.dravabex.seller.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dravabex.seller.controller.LoginController;
import com.dravabex.seller.login.SLoginActivity;
import com.dravabex.seller.model.SimpleModel;
import com.dravabex.seller.model.TaskData;
import com.dravabex.seller.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import stubserver.BackendServer;

/** The answer envelope as HttpRequest's callbacks decode it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
    /**
     * The phone number used both to request the code and to log in.
     */
    private static final String MOBILE = "13800000000";
    private BackendServer server;

    /** What a callback was given: the data on success, else the code and message. */
    private static class Result<T> {
        /**
         * Set last in both callback paths, so await stops only after data or code and message are
         * filled.
         */
        boolean done;
        T data;
        int code;
        String message;
    }

    private static <T> ResponseObjectCallback<T> objectCallback(Class<T> clazz, final Result<T> result) {
        return new ResponseObjectCallback<T>(clazz) {
            @Override
            public void onSuccess(T response) {
                result.data = response;
                result.done = true;
            }

            @Override
            public void onFail(int code, String message) {
                result.code = code;
                result.message = message;
                result.done = true;
            }
        };
    }

    /**
     * Runs main-looper work and sleeps 10 ms in a loop for up to 10 seconds, then fails with "no
     * answer" if no callback has run.
     */
    private static void await(Result<?> result) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!result.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer", result.done);
    }

    /**
     * A null code logs in with the code the server issued, and any other value is sent as it is.
     */
    private User signIn(String code) throws InterruptedException {
        Result<SimpleModel> sent = new Result<>();
        HttpRequest.getInstance().sendCode(MOBILE, objectCallback(SimpleModel.class, sent));
        await(sent);
        // code stays 0 unless onFail ran with a nonzero code, so 0 here means the code was sent.
        assertEquals(0, sent.code);
        Result<User> login = new Result<>();
        HttpRequest.getInstance().login(MOBILE, code == null ? server.codeFor(MOBILE) : code, objectCallback(User.class, login));
        await(login);
        if (login.data == null) {
            // The message is the code and the server's text separated by one space, as the
            // wrong-code test expects.
            throw new AssertionError(login.code + " " + login.message);
        }
        return login.data;
    }

    @Before
    public void setUp() {
        // Each test starts from freshly reset server data.
        server = BackendServer.ensureStarted();
        server.reset();
    }

    @Test
    public void signInDeliversTheUserOfTheEnvelope() throws InterruptedException {
        User user = signIn(null);
        assertEquals("101", user.getId());
        assertFalse(user.getToken().isEmpty());
        assertFalse(user.getRongCloudToken().isEmpty());
    }

    @Test
    public void aWrongCodeGivesTheServersCodeAndMessage() throws InterruptedException {
        try {
            signIn("000000");
        } catch (AssertionError e) {
            // Splits at the first space only, so a message containing spaces stays whole; the code
            // may be -5 or -6.
            String[] answer = e.getMessage().split(" ", 2);
            int code = Integer.parseInt(answer[0]);
            assertTrue("code " + code, code == -5 || code == -6);
            assertFalse(answer[1].isEmpty());
            return;
        }
        // Reached only when signIn did not throw, that is, the wrong code was accepted.
        throw new AssertionError("signed in with a wrong code");
    }

    @Test
    public void anExpiredLoginOpensSignIn() throws InterruptedException {
        // With the user cleared, getMyData fails with ERROR_TOKEN and the app starts
        // SLoginActivity from the application context.
        LoginController.INSTANCE.clearUser();
        Result<TaskData> data = new Result<>();
        HttpRequest.getInstance().getMyData(objectCallback(TaskData.class, data));
        await(data);
        assertEquals(ResponseCode.ERROR_TOKEN, data.code);
        assertEquals(SLoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aListAnswerIsDecodedIntoTheList() throws InterruptedException {
        // Saving the signed-in user lets the request carry its token.
        LoginController.INSTANCE.saveUser(signIn(null));
        final Result<List<String>> texts = new Result<>();
        // ResponseListCallback decodes the data array into a list of strings, here the two
        // description lines of goods 3001.
        HttpRequest.getInstance().getGoodsDescriptions("3001", new ResponseListCallback<String>(String.class) {
            @Override
            public void onSuccess(List<String> response) {
                texts.data = response;
                texts.done = true;
            }

            @Override
            public void onFail(int code, String message) {
                texts.code = code;
                texts.done = true;
            }
        });
        await(texts);
        assertNotNull("failed with " + texts.code, texts.data);
        assertEquals(Arrays.asList("面料：羊毛30% 聚酯纤维70%", "版型：修身，建议选常穿尺码"), texts.data);
    }
}
