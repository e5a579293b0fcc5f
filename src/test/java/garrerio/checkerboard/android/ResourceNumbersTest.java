package garrerio.checkerboard.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.res.Resources;

/**
 * The committed checkerboard R keeps its numbers: each is the id that aapt gave the resource of
 * that name in the app's resource table.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceNumbersTest {

	@Test
	public void committedNumbersAreTheResourceTable() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int checked = 0;
		for (Class<?> type : R.class.getClasses()) {
			// Styleable holds int arrays and indexes, not resource ids. It is compared as an array
			// below.
			if (type == R.styleable.class) {
				continue;
			}
			for (Field f : type.getFields()) {
				assertEquals(type.getSimpleName() + "/" + f.getName(), f.getInt(null),
						res.getIdentifier(f.getName(), type.getSimpleName(), "garrerio.android"));
				checked++;
			}
		}
		// The fixed count fails the test when a field is added or removed.
		assertEquals(87, checked);
		assertArrayEquals(R.styleable.TakenPiecesUI, garrerio.android.R.styleable.TakenPiecesUI);
	}
}
