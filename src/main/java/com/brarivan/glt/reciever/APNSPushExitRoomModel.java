/*
 * Group-membership change carried as a JSON string in the push extension and parsed by
 * PushBroadcastReceiver for message type 11. The receiver acts only when delMemId equals the
 * current user's id, then branches on objType. For delete and destruction it removes the room
 * locally and shows delMsg. For add it joins the room and stores groupName.
 */
package com.brarivan.glt.reciever;

public class APNSPushExitRoomModel {

	private String delMsg;//删除消息
	private String groupId;//群组
	private String createrId;//用户id
	private String createrName;//用户名字

	private String delMemId;//删除的用户id
	private String delMemName;//删除的用户名字
	/**
	 * Compared with equals() on the exact lowercase words; any other value, including null,
	 * changes nothing.
	 */
	private String objType;//add 是添加、delete 是删除、destruction 是解散
	
	/**
	 * Read only in the add branch, where it becomes the stored room name.
	 */
	private String groupName;

	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getObjType() {
		return objType;
	}
	public void setObjType(String objType) {
		this.objType = objType;
	}

	public String getDelMsg() {
		return delMsg;
	}
	public void setDelMsg(String delMsg) {
		this.delMsg = delMsg;
	}

	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}


	public String getCreaterId() {
		return createrId;
	}
	public void setCreaterId(String createrId) {
		this.createrId = createrId;
	}
	public String getCreaterName() {
		return createrName;
	}
	public void setCreaterName(String createrName) {
		this.createrName = createrName;
	}
	public String getDelMemId() {
		return delMemId;
	}
	public void setDelMemId(String delMemId) {
		this.delMemId = delMemId;
	}
	public String getDelMemName() {
		return delMemName;
	}
	public void setDelMemName(String delMemName) {
		this.delMemName = delMemName;
	}
}
