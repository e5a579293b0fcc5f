/*
 * Bundles a player's profile, game results, board standing, languages and linked account ids.
 */
package garrerio.pojo.data;

import java.util.List;

import lombok.Data;

@Data
public class PlayerPOJO {
    public String username;
    public String firstName;
    public String lastName;
    /**
     * Wrapper types allow null, so an unset number or flag differs from zero or false.
     */
    public Integer countryId;
    public Boolean gender;
    public Integer rating;
    public Integer win;
    public Integer loss;
    public Integer draw;
    public Integer boardRating;
    public Integer boardPos;
    public String about;

    public List<String> languages;
    public String facebookId;
    public String googleId;

    public Integer userType;
}
