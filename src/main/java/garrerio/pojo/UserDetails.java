/*
 * Gathers a user's profile, social login ids and tokens, marketplace, push type and device details
 * into one mutable bean whose accessors, equality and toString Lombok generates.
 */
package garrerio.pojo;

import garrerio.config.LoginMethod;
import garrerio.config.Marketplace;
import garrerio.config.PushType;

import java.util.List;

import lombok.Data;

@Data
public class UserDetails {

    private String firstName;
    private String lastName;
    private String about;
    /**
     * Like country, versionCode and sdk, this uses a wrapper type rather than a primitive, so it
     * stays null when no value is supplied.
     */
    private Boolean gender;
    private String email;
    private List<String> languages;
    private Integer country;
    private String facebookId;
    private String facebookToken;
    private String googleId;
    private String googleToken;
    private LoginMethod loginMethod;
    private Marketplace marketplace;
    private PushType pushType;
    private String locale;
    private Integer versionCode;
    private Integer sdk;
    private String modelName;
    private String installation;

}
