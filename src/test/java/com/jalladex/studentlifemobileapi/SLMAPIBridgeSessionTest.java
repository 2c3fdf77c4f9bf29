package com.jalladex.studentlifemobileapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.Session;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.tuple.StoreServicePair;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import campusapi.CampusApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SLMAPIBridgeSessionTest {
	private CampusApiStandIn standIn;
	private final BlockingQueue<Integer> sessionChanges = new LinkedBlockingQueue<>();
	private SLMAPIBridge bridge;
	
	@Before
	public void startTheStandIn() throws Exception {
		// the port of wl_config's com.jalladex.ws.url
		standIn = CampusApiStandIn.start(8765, "stubs/seed.json");
		bridge = new SLMAPIBridge(RuntimeEnvironment.getApplication(), new SLMAPIBridge.SLMAPIBridgeCallback() {
			@Override
			public void userVerifyErrorOccurred() {}
			
			@Override
			public void userRestrictedErrorOccurred() {}
			
			@Override
			public void networkErrorOccurred() {}
			
			@Override
			public void sessionChanged(@Nullable Session session, int httpStatusCode) {
				sessionChanges.add(httpStatusCode);
			}
		});
	}
	
	@After
	public void stopTheStandIn() {
		bridge.kill();
		standIn.stop();
	}
	
	private StoreServicePair<User, Integer, String> currentUser() {
		GetRequestCallBack<User> callback = new GetRequestCallBack<>();
		bridge.getCurrentUser(callback);
		return callback.waitAndGetResult();
	}
	
	@Test
	public void connectsOnlyWithTheRightPasswordThenGetsTheUserAndLogsOut() throws Exception {
		bridge.connect(null, null, null, "ann@campus.edu", "wrong password");
		assertEquals(Integer.valueOf(401), sessionChanges.poll(10, TimeUnit.SECONDS));
		assertFalse(bridge.isSessionValid());
		
		bridge.connect(null, null, null, "ann@campus.edu", "campus123");
		assertEquals(Integer.valueOf(201), sessionChanges.poll(10, TimeUnit.SECONDS));
		assertTrue(bridge.isSessionValid());
		User ann = currentUser().getFirst();
		assertNotNull(ann);
		assertEquals("Ann", ann.firstname);
		
		bridge.logout();
		assertEquals(Integer.valueOf(204), sessionChanges.poll(10, TimeUnit.SECONDS));
		assertFalse(bridge.isSessionValid());
		StoreServicePair<User, Integer, String> refused = currentUser();
		assertNull(refused.getFirst());
		assertEquals(Integer.valueOf(401), refused.getSecond());
	}
}
