/*
 * Rebuilds the board position after each logged move on a background thread and stores them in a
 * SparseArray keyed by the number of moves played, with key 0 holding the starting layout. execute
 * runs createHistory off the main thread and then notifies the listener on the main thread. The
 * move log must be set before execute. The boards array survives between runs, so a later run only
 * builds keys that are still missing, and getBoards exposes the same array the background task
 * writes to.
 */
package garrerio.android.activity.main.play;

import android.os.AsyncTask;
import android.util.SparseArray;

import garrerio.gameengine.chess.BoardController;
import garrerio.gameengine.chess.ChessConstants;
import garrerio.gameengine.chess.ChessLayouts;
import garrerio.gameengine.chess.ChessMove;
import garrerio.gameengine.chess.element.ChessBoard;
import garrerio.gameengine.chess.exception.InvalidMoveException;
import garrerio.gameengine.chess.exception.InvalidPlayerException;
import garrerio.gameengine.chess.exception.PawnPromotionException;
import garrerio.gameengine.chess.log.ChessMoveLog;
import garrerio.gameengine.chess.util.BoardUtil;

public class HistoryResolver {
    /**
     * Key n holds the position after the first n moves of the log.
     */
    private SparseArray<ChessBoard> boards = new SparseArray<ChessBoard>();

    public SparseArray<ChessBoard> getBoards() {
        return boards;
    }

    private ChessMoveLog moveLog;
    private HistoryResolverListener listener;

    public HistoryResolver(HistoryResolverListener historyResolverListener) {
        listener = historyResolverListener;
    }

    public ChessMoveLog getMoveLog() {
        return moveLog;
    }

    public void setMoveLog(ChessMoveLog moveLog) {
        this.moveLog = moveLog;
    }

    interface HistoryResolverListener {
        void onHistoryCreated();
    }

    public void execute() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                createHistory();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (listener != null)
                    listener.onHistoryCreated();
            }
        }.execute();
    }

    private void createHistory() {
        // Created only once; every later board is cloned from its predecessor.
        if (boards.get(0) == null)
            boards.put(0, ChessLayouts.createDefault());

        if (moveLog == null || moveLog.getMoves().size() == 0)
            return;
        try {
            int counter = 1;
            for (int i = 0; i < moveLog.getMoves().size(); i++) {
                byte colour;
                // Yields white for even indexes and black for odd ones: i=0 white, i=1 black
                // through the i<=1 test, i=2 white, i=3 black.
                if (i != 0 && (i <= 1 || i % 2 != 0))
                    colour = ChessConstants.PLAYER_BLACK;
                else
                    colour = ChessConstants.PLAYER_WHITE;

                // counter always equals i + 1, so position i + 1 is built from position i; keys
                // that already exist are kept and skipped.
                if (boards.get(counter) == null) {
                    ChessBoard newBoard = BoardUtil.cloneBoard(boards.get(i));
                    // Captured pieces are copied onto the new board explicitly in addition to the
                    // clone.
                    BoardController.copyTakenPieces(boards.get(i), newBoard);
                    newBoard.setTurn(colour);
                    ChessMove move = moveLog.getMoves().get(i);

                    // The board is stored before the move is made, so a mate, reported by an
                    // exception after the move, keeps the final position; a refused move or an
                    // engine error removes it again, so no unmoved copy stands for that position
                    // and a later run tries the move again.
                    boards.put(counter, newBoard);

                    try {
                        BoardController.makeMove(newBoard, move.getFrom(), move.getTo(), colour);
                    } catch (PawnPromotionException e) {
                        // When makeMove reports a promotion, the pawn on the target square is
                        // replaced by the piece recorded in the move.
                        BoardController.swapPawn(newBoard, move.getTo(), move.getPromoted());
                    } catch (InvalidMoveException | InvalidPlayerException | RuntimeException e) {
                        boards.remove(counter);
                        throw e;
                    }
                }

                counter++;
            }
        } catch (Exception e) {
        }
    }

}
