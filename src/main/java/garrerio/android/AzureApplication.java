package garrerio.android;

import android.app.Application;

/**
 * The process's application. The instance is kept from the constructor on, so the content
 * providers' static initialisers can read the package before {@link #onCreate()} runs.
 */
public class AzureApplication extends Application {

	private static AzureApplication instance;

	public AzureApplication() {
		instance = this;
	}

	public static AzureApplication get() {
		return instance;
	}

	/**
	 * Reads the instance set in the constructor, so it throws a NullPointerException if called
	 * before the framework builds the application.
	 */
	public static String getStaticPackage() {
		return instance.getPackageName();
	}
}
