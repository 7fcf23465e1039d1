/*
 * Keeps the role last given by the game in one static field and reads its fields as strings. Both
 * a missing role and a null field read as an empty string; setting null clears the role.
 */
package com.quicksdk.apiadapter.lanmao;

import com.quicksdk.entity.GameRoleInfo;

/**
 * Keeps the last GameRoleInfo that the game handed in; a missing value reads as "".
 */
public class CheckGameRoleInfo {
    /**
     * Shared by the whole process; the last setGameRoleInfo call wins.
     */
    private static GameRoleInfo gameRoleInfo;

    public static void setGameRoleInfo(GameRoleInfo roleInfo) {
        gameRoleInfo = roleInfo;
    }

    public static String getServerID() {
        return orEmpty(gameRoleInfo == null ? null : gameRoleInfo.getServerID());
    }

    public static String getGameRoleID() {
        return orEmpty(gameRoleInfo == null ? null : gameRoleInfo.getGameRoleID());
    }

    public static String getGameRoleName() {
        return orEmpty(gameRoleInfo == null ? null : gameRoleInfo.getGameRoleName());
    }

    public static String getGameRoleLevel() {
        return orEmpty(gameRoleInfo == null ? null : gameRoleInfo.getGameRoleLevel());
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
