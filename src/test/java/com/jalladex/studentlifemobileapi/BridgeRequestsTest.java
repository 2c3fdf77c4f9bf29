package com.jalladex.studentlifemobileapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.CampusWallThread;
import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.Session;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.UserFavorite;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.tuple.Pair;
import com.jalladex.utils.tuple.StoreServicePair;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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

/** One kind of request each, through the bridge to the stand-in, logged in as Ann (user 1). */
@RunWith(RobolectricTestRunner.class)
public class BridgeRequestsTest {
	private CampusApiStandIn standIn;
	private SLMAPIBridge bridge;
	
	@Before
	public void logIn() throws Exception {
		// Started before the bridge is built so that the login below has a server to answer it.
		standIn = CampusApiStandIn.start(8765, "stubs/seed.json");
		// Login completes asynchronously, so the test waits on the status codes queued here rather
		// than on a return value.
		final BlockingQueue<Integer> sessionChanges = new LinkedBlockingQueue<>();
		// Only sessionChanged is used; the error callbacks do nothing, so failures show only in
		// each request's own result.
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
		// BigInteger with signum 1 reads the 16 digest bytes as a positive number, and %032x pads
		// it to 32 lowercase hex digits, so a digest that starts with a zero byte still gives 32
		// characters.
		byte[] digest = MessageDigest.getInstance("MD5").digest("campus123".getBytes(StandardCharsets.UTF_8));
		bridge.connectMD5(null, null, null, "ann@campus.edu", String.format("%032x", new BigInteger(1, digest)));
		// 201 marks the created session; poll returns null after 10 seconds, which fails the
		// assertion instead of hanging the test.
		assertEquals(Integer.valueOf(201), sessionChanges.poll(10, TimeUnit.SECONDS));
	}
	
	@After
	public void logOut() {
		// Logging out before stopping the server lets the logout request still reach it.
		bridge.logout();
		standIn.stop();
	}
	
	/**
	 * Blocks until the callback has its result: the parsed resource (null on failure), the HTTP
	 * status and a String.
	 */
	private static <R> StoreServicePair<R, Integer, String> answer(AbstractRequestCallBack<R> callback) {
		return callback.waitAndGetResult();
	}
	
	/**
	 * start and end go straight to getStores as the bounds of a page, and search narrows the list
	 * before paging.
	 */
	private List<String> storeNames(int start, int end, @Nullable String search) {
		GetRequestCallBack<ResourcesListResource<Store>> stores = new GetRequestCallBack<>();
		bridge.getStores(1, null, null, null, start, end, search, stores);
		List<String> names = new ArrayList<>();
		for (Store store : answer(stores).getFirst().getList()) names.add(store.name);
		return names;
	}
	
	/**
	 * Reads threads 1 to 50 as one page, enough to hold every id these tests look for.
	 */
	private List<Integer> campusWallThreadIds() {
		GetRequestCallBack<ResourcesListResource<CampusWallThread>> threads = new GetRequestCallBack<>();
		bridge.getCampusWallThreads(1, 50, null, null, false, threads);
		List<Integer> ids = new ArrayList<>();
		for (CampusWallThread thread : answer(threads).getFirst().getList()) ids.add(thread.id);
		return ids;
	}
	
	@Test
	public void aListComesPageByPageAndNarrowedByASearch() {
		// With three seeded stores in this order, the bounds 1 to 2 give the first two and 3 to 4
		// give only the third.
		assertEquals(Arrays.asList("Campus Bookstore", "Chess Club"), storeNames(1, 2, null));
		assertEquals(Arrays.asList("Hiking Club"), storeNames(3, 4, null));
		// The lowercase "club" matches "Chess Club" and "Hiking Club" but not "Campus Bookstore",
		// so the search ignores case.
		assertEquals(Arrays.asList("Chess Club", "Hiking Club"), storeNames(1, 20, "club"));
	}
	
	@Test
	public void oneObjectComesByItsIdAndAnUnknownIdIsNotFound() {
		GetRequestCallBack<Event> hike = new GetRequestCallBack<>();
		bridge.getEvent(1, 2, hike);
		assertEquals("Mount Royal Hike", answer(hike).getFirst().title);
		
		GetRequestCallBack<Event> none = new GetRequestCallBack<>();
		bridge.getEvent(1, 999, none);
		// An unknown id yields no resource, only 404 in the status slot.
		assertEquals(Integer.valueOf(404), answer(none).getSecond());
	}
	
	@Test
	public void aCreatedPostIsListedUntilItIsDeleted() {
		PostRequestCallBack<CampusWallThread> created = new PostRequestCallBack<>();
		bridge.postCampusWallThread(1, "Lost my keys near the gym", null, created);
		CampusWallThread post = answer(created).getFirst();
		assertEquals("Lost my keys near the gym", post.message);
		// The new id shows up in a separate list read, so the post was kept by the server and not
		// just echoed back.
		assertTrue(campusWallThreadIds().contains(post.id));
		
		DeleteRequestCallBack<CampusWallThread> deleted = new DeleteRequestCallBack<>();
		bridge.deleteCampusWallThread(post.id, deleted);
		// 204 means the delete succeeded with no body.
		assertEquals(Integer.valueOf(204), answer(deleted).getSecond());
		assertFalse(campusWallThreadIds().contains(post.id));
	}
	
	@Test
	public void anUpdateIsKept() {
		PutRequestCallBack<User> renamed = new PutRequestCallBack<>();
		bridge.putUserFirstName("Annie", renamed);
		assertEquals("Annie", answer(renamed).getFirst().firstname);
		GetRequestCallBack<User> me = new GetRequestCallBack<>();
		bridge.getCurrentUser(me);
		assertEquals("Annie", answer(me).getFirst().firstname);
	}
	
	@Test
	public void aLikeIsCountedOnceAndTakenBack() {
		PutRequestCallBack<CampusWallThread> liked = new PutRequestCallBack<>();
		// true likes thread 2, and user_like 1 marks the current user's own like.
		bridge.putCampusWallThreadLike(2, true, liked);
		CampusWallThread thread = answer(liked).getFirst();
		assertEquals(1, thread.user_like);
		
		PutRequestCallBack<CampusWallThread> unliked = new PutRequestCallBack<>();
		// null withdraws the like; the count then drops by exactly one from the liked state, so
		// the like was counted once.
		bridge.putCampusWallThreadLike(2, null, unliked);
		assertEquals(0, answer(unliked).getFirst().user_like);
		assertEquals(thread.likes - 1, answer(unliked).getFirst().likes);
	}
	
	@Test
	public void joiningAndLeavingAGroupChangesTheMembership() {
		PutRequestCallBack<SocialGroup> joined = new PutRequestCallBack<>();
		// true joins group 2, and the separate GET below confirms the server kept the membership.
		bridge.putSocialGroupMembership(2, true, joined);
		assertTrue(answer(joined).getFirst().is_member);
		GetRequestCallBack<SocialGroup> group = new GetRequestCallBack<>();
		bridge.getSocialGroup(2, group);
		assertTrue(answer(group).getFirst().is_member);
		
		PutRequestCallBack<SocialGroup> left = new PutRequestCallBack<>();
		bridge.putSocialGroupMembership(2, false, left);
		assertFalse(answer(left).getFirst().is_member);
	}
	
	@Test
	public void favouritesAreTheUsersOwn() {
		GetRequestCallBack<ResourcesListResource<UserFavorite>> before = new GetRequestCallBack<>();
		bridge.getUserFavorites(false, before);
		// The starting count is read first so the final check does not depend on how many
		// favourites the seed holds.
		int count = answer(before).getFirst().getList().size();
		
		PostRequestCallBack<ResourcesListResource<UserFavorite>> added = new PostRequestCallBack<>();
		// The pair's second value, 6, comes back as obj_id of the first favourite in the answer.
		bridge.postUserFavorite(Arrays.asList(new Pair<>(2, 6)), added);
		assertEquals(6, answer(added).getFirst().getList().get(0).obj_id);
		GetRequestCallBack<ResourcesListResource<UserFavorite>> after = new GetRequestCallBack<>();
		bridge.getUserFavorites(false, after);
		assertEquals(count + 1, answer(after).getFirst().getList().size());
	}
}
