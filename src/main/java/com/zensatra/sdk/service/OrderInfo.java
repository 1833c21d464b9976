/*
 * Serializable data holder for one purchase order: the CP order number, the product and
 * third-party product ids, role and server, amount, title, extra parameters passed to the game,
 * and the user, channel and game identifiers. Each getter and setter only reads or assigns its
 * field. The fields are also public, so they can be set directly.
 */
package com.zensatra.sdk.service;

import java.io.Serializable;

public class OrderInfo implements Serializable{

	/**
	 * A fixed serialVersionUID keeps previously serialized orders readable after changes that keep
	 * the fields compatible. Without it, Java derives an id from the class structure, and any edit
	 * would make old data unreadable.
	 */
	public static final long serialVersionUID = 1295435496369843072L;
	
	public String cpOrder;		// 游戏CP方订单号
    public String productId;		// 商品ID
    public String roleId;			// 角色ID
    public int serverId;			// 服务器ID
    /**
     * The amount is held as text rather than as a number, so this class does no parsing or
     * rounding.
     */
    public String amount;			// 金额
    public String title;			// 商品标题
    public String extraParams;		// 送游戏的额外参数
    public String userId;			// 用户ID
    public String channel;			// 渠道
    public String appId;			// 游戏ID
    public int gameId;			// 游戏ID
    public String thirdProductId; // 第三方商品ID
    
	public String getCpOrder() {
		return cpOrder;
	}
	public void setCpOrder(String cpOrder) {
		this.cpOrder = cpOrder;
	}
	public String getProductId() {
		return productId;
	}
	public String getThirdProductId() {
		return thirdProductId;
	}
	public void setThirdProductId(String thirdProductId) {
		this.thirdProductId = thirdProductId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public String getRoleId() {
		return roleId;
	}
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
	public int getServerId() {
		return serverId;
	}
	public void setServerId(int serverId) {
		this.serverId = serverId;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getExtraParams() {
		return extraParams;
	}
	public void setExtraParams(String extraParams) {
		this.extraParams = extraParams;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getChannel() {
		return channel;
	}
	public void setChannel(String channel) {
		this.channel = channel;
	}
	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public int getGameId() {
		return gameId;
	}
	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

}
