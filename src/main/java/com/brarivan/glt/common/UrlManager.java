/*
 * Holds the server hosts, composed base paths and endpoint names used by network calls, plus a
 * helper that creates default request parameters. Hosts are full addresses, base paths are built
 * when the class loads by joining a host with a fixed path, and endpoint names are relative
 * strings. Fields that are not final can be reassigned at run time, while the final ones stay
 * fixed.
 */
package com.brarivan.glt.common;

import com.torriren.jyhlibrary.http.async.RequestParams;

/*
 * 网络请求的接口
 */
public class UrlManager {

	/**
	 * Endpoint names are relative strings; some end in .action and some do not, and each must be
	 * used exactly as written.
	 */
	public static final String URL_VERSION_INFO = "getVersionInfo.action";  // 更新版本接口
	/**
	 * Unlike the other hosts this is a complete login address with fixed path segments, and it is
	 * not final, so code can replace it at run time.
	 */
	public static String URL_BASE_LOGIN="http://man.app.example/rest/login/10003485/1804180932100003/userLogin";//登录接口
	public static final String URL_BASE = "http://man.app.example";
	public static final String URL_BASE_SSO = "http://sso.app.example";
	public static final String URL_BASE_ATT = "http://att.app.example";
/**
 * Two forms of the same cookie host are kept: this one with a leading dot and CookiesMainUrl
 * without it.
 */
public static	String CookiesDomain =".app.example";
public static String CookiesMainUrl  = "app.example";
/**
 * Built from the attachment host plus the upload path when the class loads.
 */
public static String URL_BASE_FileUpLoad =  URL_BASE_ATT + "/upload/uploadFile.action";


	/**
	 * These bases are computed once at class load by appending a fixed path segment to a host;
	 * reassigning one later affects only code that reads it afterwards.
	 */
	public static String URL_BASE_UPLOAD_DEFAULT = URL_BASE + "/";
	public static String URL_BASE_FRIEND_DEFAULT =  URL_BASE_SSO + "/inter/";

	public static String URL_BASE_DEFAULT = URL_BASE + "/appInter/";

	/**
	 * A full page address rather than a relative endpoint name.
	 */
	public static final String URL_TOP_NEWS_DEF = "http://news.app.example/headline/list.html";

	public static final String URL_checkcreate = "checkcreatevip";//校验开通
	public static final String URL_userRegist = "userRegist";//用户注册接口
	public static final String URL_userLogin = "userLogin";//登录接口
	public static final String URL_getHotTopList = "getHotTopList";//首页推荐列表
	public static final String URL_getTopNews = "getTopNews";// 资讯分类
	public static final String URL_forgetPassSendCode = "forgetPassSendCode";//忘记密码先发送短信验证码接口（POST）
	public static final String URL_forgetPassword = "forgetPassword";//忘记密码接口
    public static final String URL_findAboutUsInfo =  "findAboutUsInfo";// 关于我们
	public static final String URL_getPhoneCode = "getPhoneCode.action";
    public static final String URL_findMyVoucher = "findMyVoucher";// 代金卷列表
public static final String	URL_getUserInfo = "getUserInfo.action";

	public static final String URL_findHyInfoList = "findHyInfoList";//  会议列表
	public static final String URL_loadMultipleData = "loadMultipleData.action";// 多数据查询接口
	public static final String URL_findPersonList = "findPersonList";//  获取年会专家/嘉宾/主持人/评委会/全部 列表
public static final String	URL_tdyCreateProPhoto = "tdyCreateProPhoto";//参会证拍照接口
	public static final String URL_getFriendApplyList = "getFriendApplyList.action";//好友申请列表
	public static final String URL_getMyFriends = "getMyFriends.action";
	public static final String URL_modifyIMUser = "modifyIMUser.action";//修改融云用户信息
	public static final String URL_updateMessage = "updateMessage";//标记消息已读 (0未读，1已读)
public static final String	URL_tdyUpdateProPhoto = "tdyUpdateProPhoto";//更改参会证拍摄状态接口
public static final String	URL_projectSignList = "projectSignList";//会议签到列表

	public static final String URL_homeBanner = "getBannerList";//首页优化<br> 广告栏
	public static final String URL_homePagePicture = "homePagePicture";//首页优化<br> 广告

	public static final String URL_updateUserMessage = "updateUserMessage";//签到操作   签到传    register=1      userId= sso通行证id     手机号         userAddress    userName   否则为null

	public static final String URL_getSysMsgList = "getSysMsgList.action";//系统通知列表

	public static final String URL_getNoReadSysCount = "getNoReadSysCount";// 系统未读数量
	public static final String URL_optSysMsg = "optSysMsg.action";//系统通知回复


	public static final String URL_findUserInfo = "findUserInfo";// 查询人员信息（完善信息）
	public static final String URL_tydfindMyInviteList="tydfindMyInviteList";//获取邀请函列表
	public static final String URL_updateAwardRealNum = "updateAwardRealNum";// 中奖名单查询接口更新奖品签收状态
	public static final String URL_findDAwardList = "findDAwardList";// 中奖名单查询接口
	public static final String URL_findMerchantList = "findMerchantList";// 获取商家列表


	public static final String Url_findDywjByAppCode = "findDywjByAppCode.action";// 获取校验码
	public static final String URL_findDbwjListGroup = "findDbwjList.action";//列表
	public static final String URL_IncreaseCollection = "IncreaseCollection";//收藏
	public static final String URL_FindCollection = "FindCollection";//check是否收藏
	public static final String URL_SELECT_VJSP_USER_INFO = "SELECT_VJSP_USER_INFO";// 获取user_No
	public static final String URL_DELETE_VJSP_USER_COLLECT = "DELETE_VJSP_USER_COLLECT";

	public static final String URL_findProPhotoInfo = "findProPhotoInfo";// 根据代金券id查询信息（主要用来跳转到正确页面）
	public static final String URL_findCompanyList = "findCompanyList";// 根据代金券id查询展位

	/**
	 * The group-chat names below cover searching, creating and updating rooms and changing their
	 * members.
	 */
	public static final String URL_SearchChatRoom = "findChatRoom.action";//搜索聊天室
	public static final String URL_createChatRoomInfo = "createChatRoomInfo.action";//创建聊天室 1 为管理员 0 为普通成员
	public static final String URL_findUserChatRoom = "findUserChatRoom.action";//当前用户所建群组和所加入群组
	public static final String URL_delFriend = "delFriend.action";//删除用户
	public static final String URL_UpdateChatRoom = "updateChatRoom.action";//更新群组信息
	public static final String URL_SearchChatRoomMembers = "findChatRoomMember.action";//    搜索当前群组成员
	public static final String URL_AddChatRoomMember = "addChatRoomMember.action";//    添加当前群组成员
	public static final String URL_DeleteChatRoomMember = "delChatRoomMember.action";//    删除当前群组成员

	public static final String URL_findUserList = "findUserList.action";//获取多个用户信息


	/**
	 * Endpoints for error logging and for notification and push configuration.
	 */
	public static final String URL_insertSysErrorLog = "insertSysErrorLog.action";// 系统错误信息入库
	public static final String URL_getNotifyConfig = "getNotifyConfig.action";//消息推送配置信息（完善信息）
	public static final String URL_ProTypeRemindCount = "getUserProTypeRemindCount";//消息推送
	public static final String URL_ProjectRemindCount = "getMyProjectRemindCount";
	public static final String URL_NOTIFY_COUNT = "getDbNotifyCount.action";//待办数量
	public static final String URL_Modify_Notify_Config = "modifyNotifyConfig.action";//待办推送配置修改（完善信息）
	public static final String URL_sendFriendApply = "sendFriendApply.action";//发送好友请求（完善信息）
	public static final String URL_optFriendApply = "optFriendApply.action";//新的朋友（完善信息）

	public static final String URL_unbandUser = "unbandUser";//解绑


	public static final String	URL_sendMobMessageCode = "sendMobMessageCode";//发送验证码





	//消息设置
	public static final String URL_messageCenter="messageCenter.action";
	public static final String URL_messageDistrouble="messageDistrouble.action";
	public static final String URL_messagePushSet="messagePushSet.action";

	public static final String URL_signIn = "signIn";


	public static final String URL_signInList = "signInList";

	//注销
	public static final String URL_offline= "offline.action";
	/**
	 * Endpoints for checking device-user binding and user lists.
	 */
	public static final String URL_checkDeviceUserBand = "checkDeviceUserBand.action";
	public static final String URL_checkUserList = "checkUserList.action";
	public static final String URL_getBBSList = "getBBSList.action";

	public static final String URL_getSignTimes="getSignTimes";


	/**
	 * A full third-party address, not joined to any of the hosts above.
	 */
	public static final String URL_QQ = "https://graph.qq.com/oauth2.0/me";
	public static final String URL_saveMultipleData="saveMultipleData.action";
	//绑定
	public static final String URL_checkPhoNum = "checkPhoNum";
	public static final String URL_bandUser = "bandUser";
	public static final String URL_updateProMemAppStatus="updateProMemAppStatus";
	//页面跳转url
	public static final String URL_getTempToken = "getTempToken.action";

	public static final String URL_webViewList = "webViewList";//在线会议


	//邮件
	public static final String URL_getLVipAndLogin="getLVipAndLogin";
	/**
	 * Unlike the other names this one carries its own leading path segment before the action name.
	 */
	public static final String URL_appUploadFile="att/appUploadFile.action";

	public static final String Url_Yinsi="";

	/**
	 * Each call returns a new RequestParams, so parameters added by one caller do not appear in
	 * another's request.
	 */
	public static RequestParams getDefaultRequestParmas() {
		RequestParams params = new RequestParams();
		// 以JSON格式发送参数
		params.setUseJsonStreamer(true);
		// 不在JSON中附加耗时字段
		params.setElapsedFieldInJsonStreamer(null);
		return params;
	}

}
