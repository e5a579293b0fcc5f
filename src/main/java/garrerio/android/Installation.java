/*
 * Gives the installation a stable id: the first call writes a random UUID to a file in the app's
 * private files directory, and later calls and later processes read that text back.
 */
package garrerio.android;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * The installation's id: a random UUID written once to a private file.
 */
public final class Installation {

	private static final String INSTALLATION = "INSTALLATION";
	private static String id;

	public static synchronized String id(Context context) {
		// The id is cached per process after the first read, and synchronization stops two threads
		// from both creating the file.
		if (id == null) {
			File file = new File(context.getFilesDir(), INSTALLATION);
			try {
				if (!file.exists()) {
					FileOutputStream out = new FileOutputStream(file);
					out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
					out.close();
				}
				FileInputStream in = new FileInputStream(file);
				byte[] bytes = new byte[(int) file.length()];
				in.read(bytes);
				in.close();
				id = new String(bytes, "UTF-8");
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return id;
	}
}
