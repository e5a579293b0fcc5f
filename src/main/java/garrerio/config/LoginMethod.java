/*
 * Ways a user can sign in, chosen per store by Marketplace.
 */
package garrerio.config;

public enum LoginMethod {		

	STANDARD,

	GOOGLE,

	GOOGLEPLUS,

	FACEBOOK
}
