/*
 * Unchecked error that carries a numeric code and its message parameters instead of a text
 * message, and no message is passed to the superclass. It can be built directly or from an
 * ErrorContents holder, whose fields it takes over.
 */
package garrerio.exception;

import java.util.Arrays;

import lombok.Getter;

/**
 * Lombok generates getters only for the instance fields errorCode and params, not for the static
 * constants.
 */
@Getter
public class ServiceError extends RuntimeException {

	private static final long serialVersionUID = 2534841123094966391L;
	
	/**
	 * The codes run consecutively from 1000 to 1019.
	 */
	public static final int ERROR_UNEXPECTED = 1000;
	public static final int ERROR_NO_CONNECTION = 1001;
	public static final int ERROR_NO_SERVER = 1002;
	public static final int ERROR_EMAIL_EXISTS = 1003;
	public static final int ERROR_NOT_EXISTS = 1004;
	public static final int ERROR_NO_AUTHTOKEN = 1005;
	public static final int ERROR_INVALID_MOVE = 1006;
	public static final int ERROR_NO_GAME_FOUND = 1007;
	public static final int ERROR_NOT_DELETABLE = 1008;
	public static final int ERROR_FREE_GAME_LIMIT = 1009;
	public static final int ERROR_RATED_SAME_PLAYER = 1010;
	public static final int ERROR_GAME_FINISHED = 1011;
	public static final int ERROR_CANNOT_RESIGN = 1012;
	public static final int ERROR_CANNOT_DECLARE = 1013;
	public static final int ERROR_TIMEOUT = 1014;
	public static final int ERROR_LB_USER_NOT_FOUND = 1015;
	public static final int ERROR_LB_USER_NO_RANKING = 1016;
	public static final int ERROR_LB_USER_NO_RANKING_NONPAID = 1017;
	public static final int ERROR_LB_USER_NO_RANKING_NONACTIVE = 1018;
	public static final int ERROR_BANNED = 1019;

	private int errorCode;
	private Object[] params;

	public ServiceError(int errorCode, String...params) {
		this.errorCode = errorCode;
		this.params = params;
	}

	public ServiceError(ErrorContents contents) {
		this.errorCode = contents.errorCode;
		// The array reference is shared with the holder, not copied.
		this.params = contents.params;
	}

	public static class ErrorContents {

		private int errorCode;
		private Object[] params;

		public int getErrorCode() { return errorCode; }

		public void setErrorCode(int errorCode) { this.errorCode = errorCode; }

		public Object[] getParams() { return params; }

		public void setParams(Object[] params) { this.params = params; }

		/**
		 * equals calls this on the other object, so a subclass that narrows it can refuse equality
		 * with a plain holder.
		 */
		public boolean canEqual(Object other) {
			return other instanceof ErrorContents;
		}

		@Override
		public boolean equals(Object o) {
			if(o == this) {
				return true;
			}
			if(!(o instanceof ErrorContents)) {
				return false;
			}
			ErrorContents other = (ErrorContents)o;
			if(!other.canEqual(this)) {
				return false;
			}
			if(getErrorCode() != other.getErrorCode()) {
				return false;
			}
			// The arrays are compared element by element, nested arrays included, and two null
			// arrays count as equal.
			return Arrays.deepEquals(getParams(), other.getParams());
		}

		@Override
		public int hashCode() {
			// The code is combined with a deep hash of params: code 1000 with null params gives
			// (1000 + 31) * 31 + 0 = 31961.
			return (getErrorCode() + 31) * 31 + Arrays.deepHashCode(getParams());
		}

		@Override
		public String toString() {
			return "ServiceError.ErrorContents(errorCode=" + getErrorCode() + ", params="
					+ Arrays.deepToString(getParams()) + ")";
		}
	}
}
