package com.quicksdk.apiadapter.lanmao;

import com.quicksdk.entity.GameRoleInfo;

/**
 * Keeps the last GameRoleInfo that the game handed in; a missing value reads as "".
 */
public class CheckGameRoleInfo {
    private static GameRoleInfo gameRoleInfo;

    public static void setGameRoleInfo(GameRoleInfo roleInfo) {
        gameRoleInfo = roleInfo;
    }

    public static String getServerID() {
        return gameRoleInfo == null || gameRoleInfo.getServerID() == null ? "" : gameRoleInfo.getServerID();
    }

    public static String getGameRoleID() {
        return gameRoleInfo == null || gameRoleInfo.getGameRoleID() == null ? "" : gameRoleInfo.getGameRoleID();
    }

    public static String getGameRoleName() {
        return gameRoleInfo == null || gameRoleInfo.getGameRoleName() == null ? "" : gameRoleInfo.getGameRoleName();
    }

    public static String getGameRoleLevel() {
        return gameRoleInfo == null || gameRoleInfo.getGameRoleLevel() == null ? "" : gameRoleInfo.getGameRoleLevel();
    }
}
