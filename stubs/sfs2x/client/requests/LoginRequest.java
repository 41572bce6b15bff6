/*
 * Stand-in for the SmartFoxServer 2X client API (LoginRequest): user name, password, zone and login
 * params. The getters are for the game-server stand-in and tests.
 */
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;

public class LoginRequest implements IRequest {

    private String userName;
    private String password;
    private String zoneName;
    private ISFSObject params;

    public LoginRequest(String userName, String password, String zoneName, ISFSObject params) {
        this.userName = userName;
        this.password = password;
        this.zoneName = zoneName;
        this.params = params;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getZoneName() {
        return zoneName;
    }

    public ISFSObject getParams() {
        return params;
    }
}
