package garrerio.checkerboard.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.graphics.Picture;

/**
 * A piece's raw SVG is parsed and rendered into a picture of the drawing's size, once per style.
 */
@RunWith(RobolectricTestRunner.class)
public class PieceContainerTest {

	@Test
	public void rawPieceRendersOnceAtItsSize() {
		Context ctx = RuntimeEnvironment.getApplication();
		Picture king = PieceContainer.getPiece("wk", "chess_default", ctx);
		assertEquals(100, king.getWidth());
		assertEquals(100, king.getHeight());
		assertSame(king, PieceContainer.getPiece("wk", "chess_default", ctx));
	}
}
