/*
 * Keeps the last role info the game reported in one static slot and hands its fields out as
 * strings. A missing record and a missing field both become an empty string, so callers never see
 * null.
 */
package com.quicksdk.apiadapter.jizhigame;

import com.quicksdk.entity.GameRoleInfo;

/**
 * 游戏最近一次上报的角色信息，没有时各项为 ""
 */
public class CheckGameRoleInfo {

    private static GameRoleInfo roleInfo;

    public static void setGameRoleInfo(GameRoleInfo info) {
        // This replaces the previous record. Passing null clears it, and after that every getter
        // returns an empty string.
        roleInfo = info;
    }

    public static String getGameRoleID() {
        return roleInfo == null ? "" : notNull(roleInfo.getGameRoleID());
    }

    public static String getGameRoleLevel() {
        return roleInfo == null ? "" : notNull(roleInfo.getGameRoleLevel());
    }

    public static String getGameRoleName() {
        return roleInfo == null ? "" : notNull(roleInfo.getGameRoleName());
    }

    public static String getVipLevel() {
        return roleInfo == null ? "" : notNull(roleInfo.getVipLevel());
    }

    private static String notNull(String value) {
        return value == null ? "" : value;
    }
}
