package garrerio.checkerboard.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.graphics.Picture;
import android.view.View.MeasureSpec;

/**
 * A piece's raw SVG is parsed and rendered into a picture of the drawing's size, once per style;
 * the board that draws them measures square within its parent's room.
 */
@RunWith(RobolectricTestRunner.class)
public class PieceContainerTest {

	@Test
	public void rawPieceRendersOnceAtItsSize() {
		Context ctx = RuntimeEnvironment.getApplication();
		Picture king = PieceContainer.getPiece("wk", "chess_default", ctx);
		// The drawing's own size, 100 × 100.
		assertEquals(100, king.getWidth());
		assertEquals(100, king.getHeight());
		// The same object: a piece is rendered once per name and style.
		assertSame(king, PieceContainer.getPiece("wk", "chess_default", ctx));
	}

	@Test
	public void boardIsSquareWithinTheSmallerSide() {
		CheckerboardUI board = new CheckerboardUI(RuntimeEnvironment.getApplication(), BoardStyle.DEFAULT, "chess_default");
		// A width of exactly 300 and a height of at most 200 give a side of 200, the smaller one.
		board.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(200, MeasureSpec.AT_MOST));
		assertEquals(200, board.getMeasuredWidth());
		assertEquals(200, board.getMeasuredHeight());
		// Both exact, 300 and 400: the side is 300.
		board.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY));
		assertEquals(300, board.getMeasuredWidth());
		assertEquals(300, board.getMeasuredHeight());
	}
}
