/*
 * Extends ChessDataResponse with username and apx strings; with callSuper=false, equality ignores
 * the inherited fields.
 */
package garrerio.pojo;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@ToString
@EqualsAndHashCode(callSuper=false)
public class LoginResponse extends ChessDataResponse{
    private String username;
    private String apx;

}// LoginResponse
