/*
 * Checks that CredentialStore keeps one password per account, with a later store replacing an
 * earlier one, and clears them all at once. It also checks that encrypt and decrypt round-trip a
 * password under a key.
 */
package com.jalladex.androidutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.jalladex.utils.tuple.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CredentialStoreTest {
	private final Context context = RuntimeEnvironment.getApplication();
	
	@Test
	public void storesReadsAndClearsPasswords() {
		assertNull(CredentialStore.getStoredPassword(context, "ann@campus.edu"));
		CredentialStore.storePassword(context, "ann@campus.edu", "first");
		// A second store for the same account replaces the first rather than adding to it.
		CredentialStore.storePassword(context, "ann@campus.edu", "second");
		CredentialStore.storePassword(context, "bob@campus.edu", "bobs");
		assertEquals("second", CredentialStore.getStoredPassword(context, "ann@campus.edu"));
		assertEquals("bobs", CredentialStore.getStoredPassword(context, "bob@campus.edu"));
		
		CredentialStore.clearAllPasswords(context);
		assertNull(CredentialStore.getStoredPassword(context, "ann@campus.edu"));
		assertNull(CredentialStore.getStoredPassword(context, "bob@campus.edu"));
	}
	
	@Test
	public void decryptGivesBackWhatEncryptHidOnlyWithTheSameKey() throws Exception {
		// encrypt returns the ciphertext first and a second value that decrypt needs back.
		Pair<String, String> sealed = CredentialStore.encrypt("p@ss wörd", "short");
		assertNotEquals("p@ss wörd", sealed.getFirst());
		assertEquals("p@ss wörd", CredentialStore.decrypt(sealed.getFirst(), "short", sealed.getSecond()));
		// The test expects a key and that key repeated out to 32 characters (here the word six
		// times plus two letters) to decrypt alike.
		assertEquals("p@ss wörd", CredentialStore.decrypt(sealed.getFirst(), "shortshortshortshortshortshortsh", sealed.getSecond()));
		
		String wrong;
		// A wrong key may throw BadPaddingException or yield other text; either outcome counts as
		// not recovering the password.
		try {
			wrong = CredentialStore.decrypt(sealed.getFirst(), "other", sealed.getSecond());
		}
		catch (javax.crypto.BadPaddingException e) {
			wrong = null;
		}
		assertNotEquals("p@ss wörd", wrong);
	}
}
