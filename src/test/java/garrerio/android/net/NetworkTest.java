/*
 * Exercises Network.get and Network.post against a ChessServer started for each test, holding one
 * account, ann. Every request goes through call: it clears the shared answer field, sends the
 * request with a listener that puts either the decoded response or ErrorProcessor's message into
 * answer, and waits until answer is non-null. Each test then casts answer to the expected POJO or
 * compares it with an app string. setUp starts the server and tearDown stops it.
 */
package garrerio.android.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.android.volley.Request;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import garrerio.android.AzureApplication;
import garrerio.android.Installation;
import garrerio.android.R;
import garrerio.android.Testing;
import garrerio.android.prefs.Preferences;
import garrerio.android.prefs.PreferencesLogin;
import garrerio.android.prefs.PreferencesURL;
import garrerio.android.util.ResourceUtil;
import garrerio.config.LoginMethod;
import garrerio.exception.ServiceError;
import garrerio.pojo.ChessSyncRequest;
import garrerio.pojo.ChessSyncResponse;
import garrerio.pojo.LoginRequest;
import garrerio.pojo.LoginResponse;
import garrerio.pojo.RegistrationRequest;
import garrerio.pojo.RegistrationResponse;
import garrerio.pojo.UserDetails;
import garrerio.pojo.UsernameCheckResponse;
import garrerio.server.ChessServer;

import java.util.ArrayList;
import java.util.List;

/**
 * Calls through Network to the server stand-in: answers come back as the app's POJOs, refusals as
 * the app's own messages through ErrorProcessor.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

	/**
	 * Created fresh in setUp. Assertions read its accounts map and its received map, which holds
	 * request bodies as strings keyed by path.
	 */
	private ChessServer server;
	/**
	 * Written by the listener in call for both outcomes: a failure is a String, a success is the
	 * response POJO. Null means there is no answer yet, which is what the wait in call tests for.
	 */
	private Object answer;

	@Before
	public void setUp() throws Exception {
		server = Testing.server();
		server.addPlayer("ann", "secret", "ann@example.org");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * body is the request POJO or null, path goes through PreferencesURL.get to form the URL,
	 * authenticate asks for the secured sign-in, and post selects Network.post over Network.get.
	 */
	private <T> void call(Object body, Class<T> type, String path, boolean authenticate, boolean post) throws Exception {
		// Reset here so that a previous step's answer cannot end the wait below at once.
		answer = null;
		RequestListener<T> listener = new RequestListener<T>() {
			@Override
			public void onResponse(T response) {
				answer = response;
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				// A failure becomes the app's message string, so tests compare answer directly
				// with resource strings.
				answer = ErrorProcessor.getMessage(error, null);
			}
		};
		if (post) {
			Network.post(body, type, listener, PreferencesURL.get(path), authenticate);
		} else {
			Network.get(body, type, listener, PreferencesURL.get(path), authenticate);
		}
		Testing.waitFor(() -> answer != null);
	}

	@Test
	public void adminCallsAnswerWithTheAppsPojos() throws Exception {
		LoginRequest login = new LoginRequest();
		login.setUsername("ann");
		login.setPassword("secret");
		// Details come from the device's user details, with the standard login method; the
		// server's copy of this body is checked below for the installation id.
		login.setDetails(PreferencesLogin.createUserDetails());
		login.getDetails().setLoginMethod(LoginMethod.STANDARD);
		call(login, LoginResponse.class, PreferencesURL.ADMIN_AUTHENTICATE, false, true);
		assertEquals("ann", ((LoginResponse) answer).getUsername());
		// The apx in the response must equal the one the server holds for ann.
		assertEquals(server.accounts.get("ann").apx, ((LoginResponse) answer).getApx());
		assertEquals("ann", ((LoginResponse) answer).getPlayers().iterator().next().getUsername());
		// the installation id went with the details, the same on every call
		assertTrue(server.received.get(PreferencesURL.ADMIN_AUTHENTICATE).contains(Installation.id(AzureApplication.get())));

		// The check path ends in the username. "ANN" in capitals still reports ann as existing.
		call(null, UsernameCheckResponse.class, PreferencesURL.ADMIN_USERCHECK + "ANN", false, false);
		assertTrue(((UsernameCheckResponse) answer).isExists());
	}

	@Test
	public void securedCallsSignInWithTheApx() throws Exception {
		// Makes ann the logged-in player before the secured call (authenticate true).
		Testing.login(server.accounts.get("ann"));
		call(new ChessSyncRequest(), ChessSyncResponse.class, PreferencesURL.CHESS_SYNC, true, true);
		// The sync response's config carries the server URL, which must equal the test server's
		// own URL.
		assertEquals(server.url(), ((ChessSyncResponse) answer).getConfig().getServerURL());

		// another device logged in since: the server no longer knows this apx
		server.accounts.get("ann").apx = "other";
		call(new ChessSyncRequest(), ChessSyncResponse.class, PreferencesURL.CHESS_SYNC, true, true);
		// The refusal comes back as the other-device message from resources, not as a raw Volley
		// error.
		assertEquals(AzureApplication.get().getString(R.string.error_otherdevice), answer);
	}

	@Test
	public void aNewLoginSignsInWithItsOwnApx() throws Exception {
		ChessServer.Account ann = server.accounts.get("ann");
		Testing.login(ann);
		call(new ChessSyncRequest(), ChessSyncResponse.class, PreferencesURL.CHESS_SYNC, true, true);

		// ann logs in again on this device, which the server answers with a new apx
		ann.apx = "ann-apx2";
		// Stores the new apx locally, so the next call must succeed with it rather than fail as in
		// the previous test.
		PreferencesLogin.setValues("ann", null, ann.player, ann.apx, LoginMethod.STANDARD);
		call(new ChessSyncRequest(), ChessSyncResponse.class, PreferencesURL.CHESS_SYNC, true, true);
		// String.valueOf(answer) is the failure message, so a failed call shows its error text.
		assertTrue(String.valueOf(answer), answer instanceof ChessSyncResponse);
	}

	@Test
	public void aRetriedRequestLeavesTheNextOneItsOwnRetryAndTimeout() throws Exception {
		List<Request<?>> finished = new ArrayList<Request<?>>();
		// Collects each finished request in order, so index 0 and index 1 are the two calls below.
		Network.getRequestQueue().addRequestFinishedListener(finished::add);
		call(null, UsernameCheckResponse.class, PreferencesURL.ADMIN_USERCHECK + "ann", false, false);
		// the first request timed out once, which its policy counts as Volley's network does
		finished.get(0).getRetryPolicy().retry(new TimeoutError());

		call(null, UsernameCheckResponse.class, PreferencesURL.ADMIN_USERCHECK + "ann", false, false);
		// The second request must start with retry count 0 and the configured network_timeout,
		// untouched by the retry counted on the first request.
		assertEquals(0, finished.get(1).getRetryPolicy().getCurrentRetryCount());
		assertEquals(AzureApplication.get().getResources().getInteger(R.integer.network_timeout),
				finished.get(1).getRetryPolicy().getCurrentTimeout());
	}

	@Test
	public void serviceErrorAndNoServerGiveTheAppsMessages() throws Exception {
		RegistrationRequest registration = new RegistrationRequest();
		registration.setUsername("anna");
		registration.setDetails(new UserDetails());
		registration.getDetails().setEmail("ann@example.org");
		// ann already holds this email, so the server refuses; ResourceUtil.getError maps the
		// refusal to the email-exists message.
		call(registration, RegistrationResponse.class, PreferencesURL.ADMIN_REGISTRATION, false, true);
		assertEquals(ResourceUtil.getError(ServiceError.ERROR_EMAIL_EXISTS), answer);

		// With the server stopped the request cannot connect, and the no-connection message comes
		// back.
		server.stop();
		call(null, UsernameCheckResponse.class, PreferencesURL.ADMIN_USERCHECK + "ann", false, false);
		assertEquals(ResourceUtil.getError(ServiceError.ERROR_NO_CONNECTION), answer);
		// The stored server URL is still set after the failed call.
		assertNotNull(Preferences.getString("rconf_serverURL"));
	}
}
