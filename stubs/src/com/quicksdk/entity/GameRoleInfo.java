// Stand-in for the host aggregator framework's GameRoleInfo: only the members this project calls.
package com.quicksdk.entity;

public class GameRoleInfo {
    private String serverID, gameRoleID, gameRoleName, gameRoleLevel;

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String v) {
        serverID = v;
    }

    public String getGameRoleID() {
        return gameRoleID;
    }

    public void setGameRoleID(String v) {
        gameRoleID = v;
    }

    public String getGameRoleName() {
        return gameRoleName;
    }

    public void setGameRoleName(String v) {
        gameRoleName = v;
    }

    public String getGameRoleLevel() {
        return gameRoleLevel;
    }

    public void setGameRoleLevel(String v) {
        gameRoleLevel = v;
    }
}
