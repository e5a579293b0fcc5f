/*
 * Subclasses MainActivity without adding or overriding any member.
 */
package garrerio.android.activity.main;

public class ChessMainActivity extends MainActivity {
}
