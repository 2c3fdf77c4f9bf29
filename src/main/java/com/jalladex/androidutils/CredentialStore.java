/*
 * Stores each email's password as an AccountManager account whose type is the app's package name,
 * looked up by name through findAccount. It also encrypts and decrypts strings with AES in CBC
 * mode, using a key stretched or cut to 32 characters by padKey. encrypt returns the Base64
 * ciphertext together with the Base64 IV, and decrypt needs both of these plus the same key
 * string.
 */
package com.jalladex.androidutils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.utils.StringUtils;
import com.jalladex.utils.tuple.Pair;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CredentialStore {
	
	/**
	 * Clears only the passwords and keeps the accounts; failures such as a missing permission are
	 * logged and swallowed.
	 */
	public static void clearAllPasswords(@NonNull Context context) {
		final String packageName = context.getPackageName();
		final AccountManager accountManager = AccountManager.get(context);
		try {
			Account[] accounts = accountManager.getAccountsByType(packageName);
			for (Account account : accounts) {
				accountManager.clearPassword(account);
			}
		}
		catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds a new account carrying the password when none matches the email; otherwise it replaces
	 * the stored password. The boolean from addAccountExplicitly is not checked.
	 */
	public static void storePassword(@NonNull Context context, @NonNull String email, @NonNull String password) {
		final String packageName = context.getPackageName();
		final AccountManager accountManager = AccountManager.get(context);
		
		Account account = findAccount(context, email);
		
		if (account == null) {
			account = new Account(email, packageName);
			accountManager.addAccountExplicitly(account, password, null);
		}
		else {
			accountManager.setPassword(account, password);
		}
	}
	
	/**
	 * No IV is passed to init, so the cipher makes a new random one on each call and the same text
	 * encrypts differently each time. The pair holds the ciphertext first and the IV second.
	 */
	@NonNull
	public static Pair<String, String> encrypt(@NonNull String clear, @NonNull String key) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		Key k = buildKey(padKey(key));
		final Cipher c;
		c = Cipher.getInstance("AES/CBC/PKCS5PADDING");
		c.init(Cipher.ENCRYPT_MODE, k);
		byte[] encodedBytes = c.doFinal(clear.getBytes("utf-8"));
		
		final byte[] iv = c.getIV();
		return new Pair<String, String>(
		   Base64.encodeToString(encodedBytes, Base64.DEFAULT),
		   Base64.encodeToString(iv, Base64.DEFAULT)
		);
	}
	
	/**
	 * An empty stored password is treated the same as no account and gives null.
	 */
	@Nullable
	public static String getStoredPassword(@NonNull Context context, @NonNull String email) {
		final AccountManager accountManager = AccountManager.get(context);
		try {
			Account account = findAccount(context, email);
			if (account != null) {
				String password = accountManager.getPassword(account);
				if (!StringUtils.isNullOrEmpty(password)) {
					return password;
				}
			}
		}
		catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * The key must be the same string given to encrypt and the IV the second value of its pair; a
	 * wrong key or IV usually ends in BadPaddingException.
	 */
	@NonNull
	public static String decrypt(@NonNull String b64enc, @NonNull String key, @NonNull String iv) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		Key k = buildKey(padKey(key));
		
			final Cipher c;
		c = Cipher.getInstance("AES/CBC/PKCS5PADDING");
			c.init(Cipher.DECRYPT_MODE, k, new IvParameterSpec(Base64.decode(iv, Base64.DEFAULT)));
			byte[] decodedBytes = c.doFinal(Base64.decode(b64enc, Base64.DEFAULT));
			return new String(decodedBytes, "utf-8");
	}
	
	/**
	 * Exact name match within this package's account type; the first match wins.
	 */
	@Nullable
	private static Account findAccount(@NonNull Context context, @NonNull String email) {
		final String packageName = context.getPackageName();
		final AccountManager accountManager = AccountManager.get(context);
		final Account[] accounts = accountManager.getAccountsByType(packageName);
		
		for (final Account account : accounts) {
			if (StringUtils.areEqual(account.name, email)) {
				return account;
			}
		}
		return null;
	}
	
	/**
	 * Repeats the key up to exactly 32 characters: "abc" gives ten copies (30 characters) plus
	 * "ab". Keys longer than 32 are cut to their first 32 characters, and an empty key becomes 32
	 * spaces.
	 */
	@NonNull
	private static String padKey(@NonNull String key) {
		
		StringBuilder keyBuilder = new StringBuilder();
		int fillLength = 32;
		
		if (key.length() == 0) {
			for (int i = 0; i < fillLength; i++) {
				keyBuilder.append(" ");
			}
		}
		else {
			int keyLength = key.length();
			// repeat the key until the fill length is reached
			for (int i = 0; i < fillLength; ) {
				int count = Math.min(keyLength, fillLength - i);
				keyBuilder.append(key.substring(0, count));
				i += count;
			}
		}
		
		return keyBuilder.toString();
	}
	
	
	/**
	 * Uses the platform's default charset, so the key is 32 bytes only when every character
	 * encodes to a single byte.
	 */
	private static Key buildKey(@NonNull String key) {
		return new SecretKeySpec(key.getBytes(), "AES/CBC/PKCS5PADDING");
	}
}
