// Stand-in for the QuickSDK host's GameRoleInfo: the game role the host fills and hands to the
// adapter with pay and role reports.
package com.quicksdk.entity;

public class GameRoleInfo {
    private String serverID;
    private String gameRoleID;
    private String gameRoleName;
    private String gameRoleLevel;
    private String vipLevel;

    public String getServerID() { return serverID; }
    public void setServerID(String serverID) { this.serverID = serverID; }

    public String getGameRoleID() { return gameRoleID; }
    public void setGameRoleID(String gameRoleID) { this.gameRoleID = gameRoleID; }

    public String getGameRoleName() { return gameRoleName; }
    public void setGameRoleName(String gameRoleName) { this.gameRoleName = gameRoleName; }

    public String getGameRoleLevel() { return gameRoleLevel; }
    public void setGameRoleLevel(String gameRoleLevel) { this.gameRoleLevel = gameRoleLevel; }

    public String getVipLevel() { return vipLevel; }
    public void setVipLevel(String vipLevel) { this.vipLevel = vipLevel; }
}
