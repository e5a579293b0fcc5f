/*
 * Answer-invite reply that adds no fields to the games, deleted and players sets it inherits.
 */
package garrerio.pojo;

public class ChessAnswerInviteResponse extends ChessDataResponse {
}
