/*
 * A plain holder of one game character's report data, filled through setters and passed to
 * BrileBex.reportCharacter. Fields stay null, or 0 for the level, until set. gameLevel is an int,
 * so a level held as text must be parsed first.
 */
package com.brilebex.sdk;

/**
 * The game character that the game reports.
 */
public class CharacterInfo {
    private String serverID;
    private String gameUID;
    private String gameNickname;
    private int gameLevel;
    private String extraData;

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getGameUID() {
        return gameUID;
    }

    public void setGameUID(String gameUID) {
        this.gameUID = gameUID;
    }

    public String getGameNickname() {
        return gameNickname;
    }

    public void setGameNickname(String gameNickname) {
        this.gameNickname = gameNickname;
    }

    public int getGameLevel() {
        return gameLevel;
    }

    public void setGameLevel(int gameLevel) {
        this.gameLevel = gameLevel;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }
}
