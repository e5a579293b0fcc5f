/*
 * Checks names, usernames, passwords, e-mail addresses and order numbers against length limits and
 * regular expressions. Loading the class fills a list of forbidden usernames from the "validation"
 * resource bundle, and validateUsername consults that list after its length and character checks.
 * The String-returning checks give null for valid input, an empty string when a rule fails, and
 * the matching forbidden name when one is hit.
 */
package garrerio.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class ValidationUtil {

	public static final List<String> invalidUsernames = new ArrayList<String>();
	
	// reads invalid.username.1, invalid.username.2, ... until the first missing key
	static{
		StringBuilder b = new StringBuilder("invalid.username.");
		int len = b.length();
		int i = 0;
		try{
			while (true) {
				// Resetting to the prefix length drops the previous number, so the next key is
				// invalid.username.2 rather than invalid.username.12.
				b.setLength(len);
				// MSGBUNDLE_VALIDATION is a compile-time constant, so it can be used here although
				// it is declared below. A missing key or bundle throws, which ends the loop.
				invalidUsernames.add(BundleUtil.getMessage(ValidationUtil.MSGBUNDLE_VALIDATION, Locale.getDefault(), b.append(++i).toString()));
			}
		}catch (Exception e) {}
		
	}

	/**
	 * Name of the resource bundle holding validation messages
	 */
	public static final String MSGBUNDLE_VALIDATION = "validation";
	
	public static final int VALIDATION_NAME_SIZE_MIN = 1;
	public static final int VALIDATION_NAME_SIZE_MAX = 30;
	public static final int VALIDATION_USERNAME_SIZE_MIN = 5;
	public static final int VALIDATION_USERNAME_SIZE_MAX = 15;
	/**
	 * Equal to the password minimum, so a generated password of this length meets the size rule.
	 */
	public static final int VALIDATION_PASSWORD_SIZE_GENERATED = 5;
	public static final int VALIDATION_PASSWORD_SIZE_MIN = 5;
	public static final int VALIDATION_PASSWORD_SIZE_MAX = 50;
	
	public static boolean validateStringSize(String s, int min, int max){
		return s != null && s.length() >= min && s.length() <= max;
	}
	
	public static boolean validateStringSimple(String s){
		// Accepts letters of any script plus space, hyphen, apostrophe and period; digits and
		// underscores fail.
		return s != null && s.matches("[\\p{L} \\-'.]+");
	}
	
	public static boolean validateUsernameTypeStringFull(String s){
		// Unlike validateUsernameTypeString, this also rejects strings that begin with two
		// underscores.
		return s != null && s.matches("^(?!__)[\\p{L}0123456789_]+(?!__)");
	}
	
	public static boolean validateUsernameTypeString(String s){
		return s != null && s.matches("[\\p{L}0123456789_]+");
	}
	
	public static boolean validatePasswordTypeString(String s){
		return s != null && s.matches("[\\p{L}0123456789]+");
	}
	
	public static String validateUsername(String s){
		// A size failure returns the empty string, the same as a character failure, so callers
		// cannot tell the two apart.
		if(!validateStringSize(s, VALIDATION_USERNAME_SIZE_MIN, VALIDATION_USERNAME_SIZE_MAX)){
			return "";
		}
		if(!validateUsernameTypeString(s)){
			return "";
		}
		String check = checkInvalidUsernameStrings(s);
		if(check != null){
			return check;
		}
		return null;
	}
	
	public static String checkInvalidUsernameStrings(String s){
		if(s == null){
			return "";
		}
		// The input is lower-cased and trimmed, so list entries match only if they are stored in
		// that form.
		if(invalidUsernames.contains(s.toLowerCase().trim())){
			return s.toLowerCase().trim();
		}
		return null;
	}
	
	public static boolean validatePassword(String s){
		return validateStringSize(s, VALIDATION_PASSWORD_SIZE_MIN, VALIDATION_PASSWORD_SIZE_MAX)
				&& validatePasswordTypeString(s);
	}
	
	public static String validateUsernameAndPassword(String username, String password){
		// The password is checked first, so a bad password returns "" without the username being
		// examined.
		if(!validatePassword(password)){
			return "";
		}
		return validateUsername(username);
	}
	
	public static boolean validateSimpleEmail(String email){
		return (email != null && email.matches("^\\S+@\\S+$"));
	}
	
	public static boolean validateEmailOrUsername(String entry){
		boolean validEmail = ValidationUtil.validateSimpleEmail(entry);
		boolean validUSize = ValidationUtil.validateStringSize(entry, VALIDATION_USERNAME_SIZE_MIN, VALIDATION_USERNAME_SIZE_MAX);
		boolean validUString = ValidationUtil.validateUsernameTypeString(entry);
		
		// Either test is enough, so "a@b" passes as an e-mail although it is too short for a
		// username.
		return validEmail || (validUSize && validUString);		
	}
	
	/**
	 * Removes '#' if starts from and checks that the rest parses to long
	 * @return null if invalid and trimmed order otherwise
	 */
	public static String validateAndTrimOrderNumber(String order){
		if(order == null){
			return null;
		}
		String order2 = order.trim().toLowerCase();
		//too small
		if(order2.length() < 13){
			return null;
		}
		if(order2.startsWith("#")){
			order2 = order2.substring(1);
		}
		try{
			// The parsed value is discarded and only the check matters; parseLong also accepts a
			// leading sign and rejects values beyond the long range, such as twenty digits.
			Long.parseLong(order2);
		} catch (NumberFormatException e) {
			return null;
		}
		return order2;
	}
}
