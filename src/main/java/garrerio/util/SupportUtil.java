/*
 * Collects static helpers: random strings and SHA-1 hex digests built the same way as in
 * PasswordUtil, millisecond countdowns to a deadline some days after a date, parsing a trailing
 * number, filling '?' placeholders, and joining or copying object arrays. The timeLeft overloads
 * chain together: the two-argument form supplies the current time, the three-argument form
 * computes the deadline, and the Date-pair form subtracts and clamps.
 */
package garrerio.util;

import java.lang.reflect.Array;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;

public final class SupportUtil {

	private static final char[] RANDOM_CHARS = "abcdefghijklmnopqrstuvqxyzABCDEFGHIJKLMNOPQRSTUVWXYZ123456789".toCharArray();
	private static SecureRandom random;

	static {
		try {
			random = SecureRandom.getInstance("SHA1PRNG");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	public static String generateHash(String from) {
		String s = null;
		try {
			MessageDigest digest = java.security.MessageDigest.getInstance("SHA1");
			digest.update(from.getBytes());
			s = new BigInteger(1, digest.digest()).toString(16);
		} catch (NoSuchAlgorithmException e) {
		}
		return s;
	}

	public static String generateRandomString(int length, boolean lowerCase) {
		char[] pwd = new char[length];
		try {
			byte intbytes[] = new byte[4];
			for (int i = 0; i < length; i++) {
				random.nextBytes(intbytes);
				pwd[i] = RANDOM_CHARS[Math.abs(getIntFromByte(intbytes) % RANDOM_CHARS.length)];
			}
		} catch (Exception e) {
		}
		return lowerCase ? new String(pwd).toLowerCase() : new String(pwd);
	}

	public static long timeLeft(Date from, Date to) {
		// A deadline already passed gives a negative difference, which is clamped so callers never
		// get a negative count; from 10:00 to 09:00 yields 0.
		long diffMillis = (to.getTime() - from.getTime());
		if(diffMillis < 0){
			diffMillis = 0;
		}
		return diffMillis;
	}
	
	public static long timeLeft(Date lastMove, int dayLimit) {
		return timeLeft(lastMove, dayLimit, new Date());
	}
	
	public static long timeLeft(Date lastMove, int dayLimit, Date current) {
		GregorianCalendar g = new GregorianCalendar();
		g.setTime(lastMove);
		// add, unlike roll, carries over month and year boundaries in the default time zone;
		// lastMove Monday 12:00 with dayLimit 3 gives Thursday 12:00, and a current time of
		// Wednesday 12:00 then returns 86,400,000.
		g.add(GregorianCalendar.DAY_OF_YEAR, dayLimit);
		return timeLeft(current, g.getTime());
	}

	private static int getIntFromByte(byte[] bytes) {
		int pos = 0;
		int returnNumber = 0;
		returnNumber += byteToInt(bytes[pos++]) << 24;
		returnNumber += byteToInt(bytes[pos++]) << 16;
		returnNumber += byteToInt(bytes[pos++]) << 8;
		returnNumber += byteToInt(bytes[pos++]) << 0;
		return returnNumber;
	}

	private static int byteToInt(byte b) {
		return b & 0xFF;
	}
	
	public static int getLastIntFromString(String string) {
		int i = 0;
		try{
			// Parses the text after the last space, so "Game 12" gives 12; with no space
			// lastIndexOf returns -1 and the whole string is parsed. Any failure, including null
			// or non-numeric text, yields 0.
			i = Integer.parseInt(string.substring(string.lastIndexOf(' ')+1));
		} catch (Exception e){}
		return i;
	}
	
	/**
	 * Replaces first '?' (each character individually) in given string with given parameters in order
	 *
	 * @param s source
	 * @param args arguments to add to string
	 */
	public static String replaceArgs(String s, Object[] args) {
		String r = s;
		if (s == null) {
			r = null;
		} else {
			for (Object o : args) {
				// Each pass replaces the leftmost remaining '?', so "? vs ?" with [a, b] becomes
				// "a vs b"; quoteReplacement keeps $ and \ in the values literal.
				r = r.replaceFirst("\\?", Matcher.quoteReplacement(o.toString()));
			}
		}
		return r;
	}
	
	/**
	 * Joins two arrays (output array is new instance array)
	 */
	public static Object[] combineArrays(Object[] array1, Object[] array2) {
		Object[] joinedArray;
		// When either input is null, the other is copied, and two nulls give null.
		if(array1 == null)
			joinedArray = clone(array2);
		else if(array2 == null)
			joinedArray = clone(array1);
		else {
			// The result takes array1's runtime component type, so array2's elements must fit it
			// or arraycopy throws ArrayStoreException; lengths 2 and 3 give a five-slot array with
			// array2 starting at index 2.
			joinedArray = (Object[]) Array.newInstance(array1.getClass().getComponentType(), array1.length + array2.length);
			System.arraycopy(array1, 0, joinedArray, 0, array1.length);
			System.arraycopy(array2, 0, joinedArray, array1.length, array2.length);
		}
		return joinedArray;
	}
	
	/**
	 * Clones array
	 */
	public static Object[] clone(Object[] array) {
    	// array.clone() is shallow: the new array holds the same element references.
    	return array == null ? null : array.clone();
    }
}
