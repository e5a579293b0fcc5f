/*
 * Every field is public and a wrapper type, so any may be null; the provider's queries read a null
 * result as a current game and a null player id as an open seat.
 */
package garrerio.pojo.data;

import java.util.Date;

import lombok.Data;

/**
 * A chess game as the server sends it and the games table stores it.
 */
@Data
public class GameChessPOJO {
    public Long id;
    public Integer version;
    public Date created;
    public String playerWhiteId;
    public Integer playerWhiteRating;
    public String playerBlackId;
    public Integer playerBlackRating;
    public Integer timeLimit;
    public String board;
    /**
     * Stored as 0 or 1; the provider's queries take 1 as black to move.
     */
    public Boolean nextMove;
    public Date lastMove;
    public Date lastMoveWhite;
    public Date lastMoveBlack;
    public String moveLog;
    public String taken;
    public String invited;
    public String result;
    public String resultComment;
    public Boolean promotionInProgress;
    public Date completed;
    public Integer level;
    public String drawOffer;
    public String chat;
    public Integer gameType;
    public Integer minRating;
    public Integer maxRating;
    public String opponent;
    public Integer opponentCountryId;
}
