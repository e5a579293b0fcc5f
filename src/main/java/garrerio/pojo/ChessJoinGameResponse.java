/*
 * Join reply that adds no fields to the inherited games, deleted and players sets.
 */
package garrerio.pojo;

public class ChessJoinGameResponse extends ChessDataResponse {
}
