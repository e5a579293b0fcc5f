/*
 * Produces random strings drawn from a fixed 61-character alphabet, and SHA-1 hex digests of text.
 * A shared SecureRandom, created once in the static initializer, feeds each character: four random
 * bytes are packed into an int, reduced modulo the alphabet size and used as an index.
 */
package garrerio.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public final class PasswordUtil {

	private static final String RANDOM_STRING_CHARACTERS = "abcdefghijklmnopqrstuvqxyzABCDEFGHIJKLMNOPQRSTUVWXYZ123456789";
	private static final char[] RANDOM_CHARS = RANDOM_STRING_CHARACTERS.toCharArray();
	
    /**
     * Stays null if SHA1PRNG is unavailable, because the initializer only prints the exception.
     */
    private static SecureRandom random;

    static {
        try {
			random = SecureRandom.getInstance("SHA1PRNG");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
    }
    
    public static String generateRandomString(int length, boolean lowerCase) {
    	char[] pwd = new char[length];
    	try{
            byte intbytes[] = new byte[4];
            for (int i = 0; i < length; i++) {
            	random.nextBytes(intbytes);
				// Java's % keeps the sign, so a negative int gives a remainder in -60..0 and
				// Math.abs maps it to 0..60; for example, four 0xFF bytes give -1, index 1, which
				// is 'b'.
				pwd[i] = RANDOM_CHARS[Math.abs(getIntFromByte(intbytes) % RANDOM_CHARS.length)];
			}
    	} catch (Exception e) {}
    	return lowerCase ? new String(pwd).toLowerCase() : new String(pwd);
    }
	
	public static String generateHash(String from){
		String s = null;
		try {
	        MessageDigest digest = java.security.MessageDigest.getInstance("SHA1");
	        digest.update(from.getBytes());
	        // Signum 1 reads the digest as a positive number, and toString(16) writes no leading
	        // zeros, so the hex can be shorter than 40 digits.
	        s = new BigInteger(1, digest.digest()).toString(16);
		} catch (NoSuchAlgorithmException e) {}
		return s;
    }
	
	private static int getIntFromByte(byte[] bytes) {
        int pos = 0;
        int returnNumber = 0;
        // Bytes are packed big-endian; masking with 0xFF stops sign extension, so byte 0x80
        // contributes 128, not -128.
        returnNumber += byteToInt(bytes[pos++]) << 24;
        returnNumber += byteToInt(bytes[pos++]) << 16;
        returnNumber += byteToInt(bytes[pos++]) << 8;
        returnNumber += byteToInt(bytes[pos++]) << 0;
        return returnNumber;
    }
	private static int byteToInt(byte b) {
        return b & 0xFF;
    }
    
    private PasswordUtil(){}
}
