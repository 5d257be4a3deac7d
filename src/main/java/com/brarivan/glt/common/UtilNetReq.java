/*
 * Static helpers for chat, friend, upload and login calls to the server. Most methods start from
 * UrlManager's default request parameters, add the current user's id from PersonCenter plus
 * call-specific fields, and post them to a server action through a fresh HttpJsonReqeust. When the
 * request finishes, that same request object is handed to an OnNetResultListener on the main
 * thread, so callers read the server's reply from it. Several methods also show or hide the
 * activity's progress indicator around the call. The login and temporary-token methods copy any
 * token returned by the server into MyApplication and PersonCenter, where later requests such as
 * queryChatRoom and CheckDeviceUserBand read it.
 */
package com.brarivan.glt.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cy.app.UtilContext;
import com.torriren.jyhlibrary.JyhLibrary;
import com.torriren.jyhlibrary.http.HttpRequestListener;
import com.torriren.jyhlibrary.http.async.RequestParams;
import com.brarivan.glt.bean.BeanChatRoomMember;
import com.brarivan.glt.bean.BeanParams;
import com.brarivan.glt.http.HttpJsonReqeust;
import com.brarivan.glt.utils.LogUtils;
import com.brarivan.glt.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UtilNetReq {
	/**
	 * Callback for finished requests. It receives the request object itself rather than the
	 * success flag, so the caller must check the outcome and read the parsed reply from that
	 * object.
	 */
	public interface OnNetResultListener {
		void onUIFinish(HttpJsonReqeust datas);
	}
	/**
	 * Asks getMyFriends.action for the friends of the logged-in user, whose id comes from
	 * PersonCenter. The success flag passed to onFinish is dropped, so the listener runs after
	 * both successful and failed requests.
	 */
	public static void getMyGoodFriend(final BaseFromActivity activity, OnNetResultListener listener){
		final HttpJsonReqeust detials = new HttpJsonReqeust(activity);
		RequestParams params = UrlManager.getDefaultRequestParmas();
		params.put("userId",PersonCenter.getInstance(activity).getUserId());
		// Each action URL is a base address from UrlManager followed by the action name, so
		// several methods here reach different actions on the same host.
		detials.postData(UrlManager.URL_BASE_FRIEND_DEFAULT+"getMyFriends.action", params, new HttpRequestListener() {
			@Override
			public void onProgress(long current, long count) {

			}
			@Override
			public void onFinish(boolean success) {
				Runnable runnable=new Runnable() {
					public void run() {
						listener.onUIFinish(detials);
					}
				};
				// runOnUiThread runs the callback at once if onFinish is already on the UI thread,
				// and otherwise queues it there, so the listener can touch views directly.
				activity.runOnUiThread(runnable);
			}
		});
	}
	/**
	 * Uploads a file for chat as a Base64 body under the "im" directory type. The file is read
	 * twice: once for its size and once for its content. This method does not show a progress
	 * indicator, but the callback hides one.
	 */
	public static void uploadFilesChat(final BaseFromActivity activity, File mUpLoadFile, String context, final OnNetResultListener listener){
		// Uses the application-wide context instead of the activity for the request object. The
		// activity is still needed to hide progress and to reach the UI thread.
		final HttpJsonReqeust details=new HttpJsonReqeust(UtilContext.getContext());
		RequestParams params = UrlManager.getDefaultRequestParmas();
		// If reading the file throws, the error is only printed and the post still goes ahead with
		// whichever fields were put before the failure.
		try {
			params.put("filename", mUpLoadFile.getName());//filename为文件名
			params.put("filesize", getFileSize(mUpLoadFile));//filesize文件的大小
			params.put("file",fileToBase64(mUpLoadFile));//文件的base64
			params.put("dirtype", "im");
		} catch (Exception e) {
			e.printStackTrace();
		}
		details.postData(UrlManager.URL_BASE_UPLOAD_DEFAULT+"att/appUploadFile.action", params, new HttpRequestListener() {

			@Override
			public void onProgress(long loaded, long count) {

			}

			@Override
			public void onFinish(boolean success) {
				Runnable runnable=new Runnable() {
					public void run() {
						// Hides progress before notifying the listener, so the indicator is gone
						// even if the listener throws.
						activity.ProgressHide();
						listener.onUIFinish(details);
					}
				};
				activity.runOnUiThread(runnable);
			}
		});
	}
	/**
	 * Same upload flow as uploadFilesChat, but it targets the "businesspic" directory type and
	 * adds a type field of 11.
	 */
	public static void uploadFilesPerson(final BaseFromActivity activity, File mUpLoadFile, String context, final OnNetResultListener listener){
		final HttpJsonReqeust details=new HttpJsonReqeust(UtilContext.getContext());
		RequestParams params = UrlManager.getDefaultRequestParmas();
		try {
			params.put("filename", mUpLoadFile.getName());//filename为文件名
			params.put("filesize", getFileSize(mUpLoadFile));//filesize文件的大小
			params.put("file",fileToBase64(mUpLoadFile));//文件的base64
			params.put("dirtype", "businesspic");
			params.put("type", 11);
		} catch (Exception e) {
			e.printStackTrace();
		}
		details.postData(UrlManager.URL_BASE_UPLOAD_DEFAULT+"att/appUploadFile.action", params, new HttpRequestListener() {

			@Override
			public void onProgress(long loaded, long count) {

			}

			@Override
			public void onFinish(boolean success) {
				Runnable runnable=new Runnable() {
					public void run() {
						activity.ProgressHide();
						listener.onUIFinish(details);
					}
				};
				activity.runOnUiThread(runnable);
			}
		});
	}
	/**
	 * Returns the byte count reported by available() on a freshly opened stream, which for a local
	 * file is its length; because available() returns an int, the result cannot exceed
	 * Integer.MAX_VALUE. A missing file is logged and yields 0. If the file exists but cannot be
	 * opened, the exception propagates to the caller.
	 */
	public static long getFileSize(File f) throws Exception {
		long size = 0;
		if (f.exists()) {
			FileInputStream fis = new FileInputStream(f);
			try {
				size = fis.available();
			} finally {
				// Closed in finally so the stream is released even when available() throws.
				fis.close();
			}
		} else {
			LogUtils.e("获取文件大小", "文件不存在!");
		}
		return size;
	}


	// 将文件转换成Base64字符串
	public static String fileToBase64(File file) {
		// Stays null if opening or reading fails, so callers may receive null instead of an
		// encoded string.
		String base64 = null;
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			// The buffer is sized from available(), and a single read may return fewer bytes. Only
			// the bytes actually read are encoded.
			byte[] bytes = new byte[in.available()];
			// For an empty file the buffer has length zero, read returns 0, and the result is an
			// empty string rather than null.
			int length = in.read(bytes);
			// Base64.DEFAULT wraps lines and ends the output with a line break; for example, a
			// 3-byte file encodes to 4 characters followed by a newline.
			base64 = Base64.encodeToString(bytes, 0, length, Base64.DEFAULT);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The close sits in finally so the stream is released on both the success path and the
			// failure paths; a failure in close is only printed.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return base64;
	}


	/**
	 * 添加聊天数据
	 * @param userId 联系人userId
	 * @param content  内容
	 * @param roomId   群聊id
	 * @param uname    群名称
	 * @param listener
	 */
	public static void sendChatMessage(Context activity, String userId, String content, String roomId,
									   String uname, final OnNetResultListener listener){
		// Takes a plain Context instead of an activity, so the result is delivered through a
		// main-looper Handler rather than runOnUiThread.
		final HttpJsonReqeust details=new HttpJsonReqeust(activity);
		RequestParams params = UrlManager.getDefaultRequestParmas();
		// The server expects senderList as a JSON array. The single BeanParams is serialized with
		// fastjson and parsed back, so the array holds one object whose keys follow BeanParams'
		// properties.
		List<BeanParams> beanParamsesList=new ArrayList<>();
		BeanParams beanParams=new BeanParams();
		beanParams.setUserId(userId);
		// The message content fills both the title and the content fields.
		beanParams.setTitle(content);
		beanParams.setType("5");
		beanParams.setContent(content);
		beanParams.setOpenType("2");
		beanParams.setRoomId(roomId);
		beanParams.setUserName(uname);//群名称
		// Sender id and real name come from the logged-in user. If getBeanUserInfo() returns null,
		// the call throws here, before any request is sent.
		beanParams.setSendUserId(PersonCenter.getInstance(activity).getUserId());
		beanParams.setSendUserName(PersonCenter.getInstance(activity).getBeanUserInfo().getRealName());
		beanParamsesList.add(beanParams);
		String dString = JSON.toJSONString(beanParamsesList);
		final JSONArray senderList= JSONArray.parseArray(dString);
		params.put("senderList",senderList);
		details.postData(UrlManager.URL_BASE_FRIEND_DEFAULT+"messagePushSet.action", params, new HttpRequestListener() {
			@Override
			public void onProgress(long current, long count) {

			}
			@Override
			public void onFinish(boolean success) {
				Runnable runnable=new Runnable() {
					public void run() {
						listener.onUIFinish(details);
					}
				};
				// A Handler on the main looper always queues the callback, even if onFinish
				// already runs on the main thread.
				new Handler(Looper.getMainLooper()).post(runnable);
			}
		});
	}
	/**
	 * @Description 发送@聊天消息
	 * @param activity
	 * @param userId
	 * @param content
	 * @param roomId
	 * @param listener
	 */
	public static void sendChatMessageAtALLFriend(Context activity, String userId, String content, String roomId,
												  String uname,final OnNetResultListener listener){
		// Builds the same single-entry senderList as sendChatMessage, except that extendObj
		// carries a forced-push flag.
		final HttpJsonReqeust details=new HttpJsonReqeust(activity);
		RequestParams params = UrlManager.getDefaultRequestParmas();
		List<BeanParams> beanParamsesList=new ArrayList<>();
		BeanParams beanParams=new BeanParams();
		beanParams.setUserId(userId);
		beanParams.setTitle(content);
		beanParams.setType("5");
		beanParams.setContent(content);
		beanParams.setOpenType("2");
		beanParams.setRoomId(roomId);
		beanParams.setUserName(uname);//群名称
		beanParams.setSendUserId(PersonCenter.getInstance(activity).getUserId());
		beanParams.setSendUserName(PersonCenter.getInstance(activity).getBeanUserInfo().getRealName());
		// extendObj is stored as a JSON string rather than a nested object; here it is
		// {"forcedPush":1}.
		JSONObject jsonObject=new JSONObject();
		jsonObject.put("forcedPush", 1);
		beanParams.setExtendObj(jsonObject.toJSONString());
		beanParamsesList.add(beanParams);
		String dString = JSON.toJSONString(beanParamsesList);
		final JSONArray senderList= JSONArray.parseArray(dString);
		params.put("senderList",senderList);
		details.postData(UrlManager.URL_BASE_FRIEND_DEFAULT+"messagePushSet.action", params, new HttpRequestListener() {
			@Override
			public void onProgress(long current, long count) {

			}
			@Override
			public void onFinish(boolean success) {
				Runnable runnable=new Runnable() {
					public void run() {
						listener.onUIFinish(details);
					}
				};
				new Handler(Looper.getMainLooper()).post(runnable);
			}
		});
	}

	/**
	 * @Description 发送@聊天消息(@关于自己、个人)
	 * @param activity
	 * @param userId
	 * @param content
	 * @param roomId
	 * @param uname		聊天群名称
	 * @param listener
	 */
	public static void sendChatMessageAtFriend(Context activity, String userId, String content, String roomId,
											   String uname,String forcedPushUserList,final OnNetResultListener listener){
		// Same as sendChatMessageAtALLFriend, but it also passes along which users the forced push
		// is aimed at.
		final HttpJsonReqeust details=new HttpJsonReqeust(activity);
		RequestParams params = UrlManager.getDefaultRequestParmas();
		List<BeanParams> beanParamsesList=new ArrayList<>();
		BeanParams beanParams=new BeanParams();
		beanParams.setUserId(userId);
		beanParams.setTitle(content);
		beanParams.setType("5");
		beanParams.setContent(content);
		beanParams.setOpenType("2");
		beanParams.setRoomId(roomId);
		beanParams.setUserName(uname);//群名称
		beanParams.setSendUserId(PersonCenter.getInstance(activity).getUserId());
		beanParams.setSendUserName(PersonCenter.getInstance(activity).getBeanUserInfo().getRealName());
		JSONObject jsonObject=new JSONObject();
		jsonObject.put("forcedPush", 1);
		// forcedPushUserList is placed into extendObj exactly as given, as one string value rather
		// than a JSON array.
		jsonObject.put("forcedPushUserList", forcedPushUserList);
		beanParams.setExtendObj(jsonObject.toJSONString());
		beanParamsesList.add(beanParams);
		String dString = JSON.toJSONString(beanParamsesList);
		final JSONArray senderList= JSONArray.parseArray(dString);
		params.put("senderList",senderList);
		details.postData(UrlManager.URL_BASE_FRIEND_DEFAULT+"messagePushSet.action", params, new HttpRequestListener() {
			@Override
			public void onProgress(long current, long count) {

			}
			@Override
			public void onFinish(boolean success) {
				Runnable runnable=new Runnable() {
					public void run() {
						listener.onUIFinish(details);
					}
				};
				new Handler(Looper.getMainLooper()).post(runnable);
			}
		});
	}
	/**
	 * Asks findUserChatRoom.action for the chat rooms of the logged-in user. There is no progress
	 * indicator, and the listener runs whether or not the request succeeded.
	 */
	public static void queryChatRooms(final BaseFromActivity activity, final OnNetResultListener listener){
		final HttpJsonReqeust detials = new HttpJsonReqeust(activity);
		RequestParams params = UrlManager.getDefaultRequestParmas();
		params.put("userId",PersonCenter.getInstance(activity).getUserId());
		detials.postData(UrlManager.URL_BASE_FRIEND_DEFAULT+"findUserChatRoom.action", params, new HttpRequestListener() {
			@Override
			public void onProgress(long current, long count) {

			}
			@Override
			public void onFinish(boolean success) {
				Runnable runnable=new Runnable() {
					public void run() {
						listener.onUIFinish(detials);
					}
				};
				activity.runOnUiThread(runnable);
			}
		});
	}
	/**
	 * Sends the logged-in user's id together with this device's id and the caller's opt value to
	 * modifyIMUser.action.
	 */
	public static void upDatePushMessage(final BaseFromActivity activity,final int opt, final OnNetResultListener listener){
		final HttpJsonReqeust details = new HttpJsonReqeust(activity);
		RequestParams params = UrlManager.getDefaultRequestParmas();
		params.put("userId",PersonCenter.getInstance(activity).getUserId());
		// The device id is read from the "cid" preference each time it is used. If that preference
		// is unset, the value returned by JyhLibrary is sent as is.
		params.put("deviceId", JyhLibrary.getValueStringInPrefences(activity,"cid"));
		LogUtils.i("本机的唯一标识---:", JyhLibrary.getValueStringInPrefences(activity, "cid" ));
		params.put("opt", opt);
		details.postData(UrlManager.URL_BASE_FRIEND_DEFAULT+"modifyIMUser.action", params, new HttpRequestListener() {
			@Override
			public void onProgress(long current, long count) {

			}
			@Override
			public void onFinish(boolean success) {
				Runnable runnable=new Runnable() {
					public void run() {
						listener.onUIFinish(details);
					}
				};
				activity.runOnUiThread(runnable);
			}
		});
	}
	//查询聊天室
	public static void queryChatRoom(final BaseFromActivity activity, final String chatRoomId, final OnNetResultListener listener){
		// Shows progress before the request; the callback hides it on the UI thread before
		// notifying the listener.
		activity.showProgress("");
		final HttpJsonReqeust details=new HttpJsonReqeust(UtilContext.getContext());
		RequestParams params = UrlManager.getDefaultRequestParmas();
		params.put("chatRoomId",chatRoomId);
		params.put("memberId",PersonCenter.getInstance(activity).getUserId());
		// Attaches the token stored in MyApplication to this request. That token is kept current
		// by the login and temporary-token methods below.
		details.setHttpToken(MyApplication.getmInstance().getToken());
		details.postData(UrlManager.URL_BASE_FRIEND_DEFAULT+"findChatRoom.action", params, new HttpRequestListener() {

			@Override
			public void onProgress(long loaded, long count) {

			}

			@Override
			public void onFinish(boolean success) {
				Runnable runnable=new Runnable() {
					public void run() {
						activity.hideProgress();
						listener.onUIFinish(details);
					}
				};
				activity.runOnUiThread(runnable);
			}
		});
	}

	/**
	 * 修改聊天群名称
	 * @Description
	 * @param activity
	 * @param chatRoomName	新名称
	 * @param chatRoomId	房间ID
	 * @param chatRoomCreaterId		操作人ID
	 * @param chatRoomCreaterName	操作人名称
	 * @param listener	回调
	 */
	public static void updateChatRoom(final BaseFromActivity activity, final String chatRoomName,
									  final String chatRoomId, final String chatRoomCreaterId, final String chatRoomCreaterName,
									  final OnNetResultListener listener){
		// Renames a chat room. The operator fields are filled from the logged-in user in
		// PersonCenter.
		activity.showProgress("");
		final HttpJsonReqeust details=new HttpJsonReqeust(UtilContext.getContext());
		RequestParams params = UrlManager.getDefaultRequestParmas();
		params.put("chatRoomId",chatRoomId);
		params.put("chatRoomName",chatRoomName);
		params.put("operatorId",PersonCenter.getInstance(activity).getUserId());
		params.put("chatRoomCreaterName",PersonCenter.getInstance(activity).getUserName());
		details.postData(UrlManager.URL_BASE_FRIEND_DEFAULT+"updateChatRoom.action", params, new HttpRequestListener() {

			@Override
			public void onProgress(long loaded, long count) {

			}

			@Override
			public void onFinish(boolean success) {
				Runnable runnable=new Runnable() {
					public void run() {
						activity.hideProgress();
						listener.onUIFinish(details);
					}
				};
				activity.runOnUiThread(runnable);
			}
		});
	}

	/**
	 * 修改聊天群公告
	 * @param activity	上下文
	 * @param chatRoomName	群聊名称
	 * @param chatRoomId	群聊ID
	 * @param notice	公告内容
	 * @param listener
	 */
	public static void updateChatRoomGonggao(final BaseFromActivity activity, final String chatRoomName,
											 final String chatRoomId, final String notice, final OnNetResultListener listener){
		// Sends a notice (announcement) update to the same updateChatRoom.action as the rename,
		// with the same room and operator fields plus notice.
		activity.showProgress("");
		final HttpJsonReqeust details=new HttpJsonReqeust(UtilContext.getContext());
		RequestParams params = UrlManager.getDefaultRequestParmas();
		params.put("chatRoomId", chatRoomId);
		params.put("chatRoomName", chatRoomName);
		params.put("operatorId", PersonCenter.getInstance(activity).getUserId());
		params.put("chatRoomCreaterName", PersonCenter.getInstance(activity).getUserName());
		params.put("notice", notice);
		details.postData(UrlManager.URL_BASE_FRIEND_DEFAULT+"updateChatRoom.action", params, new HttpRequestListener() {

			@Override
			public void onProgress(long loaded, long count) {

			}

			@Override
			public void onFinish(boolean success) {
				Runnable runnable=new Runnable() {
					public void run() {
						activity.hideProgress();
						// If the reply carried a token, it is stored in MyApplication before the
						// listener runs, so the listener and any later requests use the new token.
						if (!TextUtils.isEmpty(details.getHttpToken())) {
							MyApplication.getmInstance().setToken(details.getHttpToken());
						}
						listener.onUIFinish(details);
					}
				};
				activity.runOnUiThread(runnable);
			}
		});
	}

	/************************创建房间******************************************/
	public static void createRoom(final BaseFromActivity activity, final OnNetResultListener listener, String chatRoomId,
								   List<BeanChatRoomMember> memberList, final int chatRoomMemberCount, String roomName, int status){
		// Creates a chat room with the creator taken from PersonCenter and the given member list
		// serialized to a JSON array.
		activity.showProgress("");
		final HttpJsonReqeust details = new HttpJsonReqeust(UtilContext.getContext());
		RequestParams params = UrlManager.getDefaultRequestParmas();
		// Round-tripping through fastjson turns the BeanChatRoomMember list into a JSONArray, so
		// memberList is sent as a JSON array of member objects.
		String dString = JSON.toJSONString(memberList);
		final JSONArray member = JSONArray.parseArray(dString);
		params.put("chatRoomName", roomName);
		params.put("chatRoomCreaterId", PersonCenter.getInstance(activity).getUserId());
		params.put("chatRoomCreaterName", PersonCenter.getInstance(activity).getBeanUserInfo().getRealName());
		params.put("chatRoomPass", "123456");
		// Sends one more than the given count; for example, a chatRoomMemberCount of 3 is sent as
		// 4.
		params.put("chatRoomMemberCount", (chatRoomMemberCount+1));
		params.put("memberList", member);
		// The chatRoomId argument is sent under the openFireId key, not as chatRoomId.
		params.put("openFireId", chatRoomId);
		params.put("status", status);
		details.postData(UrlManager.URL_BASE_FRIEND_DEFAULT + "createChatRoomInfo.action", params, new HttpRequestListener() {
			@Override
			public void onProgress(long current, long count) {

			}

			@Override
			public void onFinish(boolean success) {
				Runnable runnable=new Runnable() {
					public void run() {
						activity.hideProgress();
						listener.onUIFinish(details);
					}
				};
				activity.runOnUiThread(runnable);
			}
		});
	}

	/***************添加聊天群成员*******************************************/
	public static void addChatRoomMembers(final BaseFromActivity activity, List<BeanChatRoomMember> beanChatRoomMeberList, final OnNetResultListener listener){
		// Adds members to a room. The operator is the logged-in user, and the members go as a JSON
		// array built the same way as in createRoom.
		activity.showProgress("");
		final HttpJsonReqeust details = new HttpJsonReqeust(UtilContext.getContext());
		RequestParams params = UrlManager.getDefaultRequestParmas();
		params.put("operatorId", PersonCenter.getInstance(activity).getUserId());
		String dString = JSON.toJSONString(beanChatRoomMeberList);
		final JSONArray member = JSONArray.parseArray(dString);
		params.put("memberList", member);
		details.postData(UrlManager.URL_BASE_FRIEND_DEFAULT + "addChatRoomMember.action", params, new HttpRequestListener() {

			@Override
			public void onProgress(long loaded, long count) {

			}

			@Override
			public void onFinish(boolean success) {
				Runnable runnable=new Runnable() {
					public void run() {
						// Any exception from hideProgress is swallowed, so the listener is still
						// notified.
						try {
							activity.hideProgress();
						} catch (Exception e) {
						}
						listener.onUIFinish(details);
					}
				};
				activity.runOnUiThread(runnable);
			}
		});
	}
	/*********删除群聊成员接口*******************************************/
	public static void deleteChatRoomMember(final BaseFromActivity activity, final OnNetResultListener listener, String userId, String chatRoomId){
		// Removes the given user from the given room, with progress shown until the callback runs.
		activity.showProgress("");
		final HttpJsonReqeust details = new HttpJsonReqeust(UtilContext.getContext());
		RequestParams params = UrlManager.getDefaultRequestParmas();
		params.put("userId", userId);
		params.put("chatRoomId", chatRoomId);
		details.postData(UrlManager.URL_BASE_FRIEND_DEFAULT + "delChatRoomMember.action", params, new HttpRequestListener() {
			@Override
			public void onProgress(long current, long count) {

			}
			@Override
			public void onFinish(boolean success) {
				Runnable runnable=new Runnable() {
					public void run() {
						activity.hideProgress();
						listener.onUIFinish(details);
					}
				};
				activity.runOnUiThread(runnable);
			}
		});
	}


	/*************消息免打扰*****************************************************/
	public static void msgMianDaRao(final BaseFromActivity activity, final int status, String roomId, final OnNetResultListener listener){
		// Sends the caller's status for the logged-in member in the given room to
		// messageDistrouble.action. The status value is passed through unchanged.
		activity.showProgress("");
		final HttpJsonReqeust details = new HttpJsonReqeust(activity);
		RequestParams params = UrlManager.getDefaultRequestParmas();
		params.put("memberId",PersonCenter.getInstance(activity).getUserId());
		params.put("chatRoomId", roomId);
		params.put("status", status);
		details.postData(UrlManager.URL_BASE_FRIEND_DEFAULT + "messageDistrouble.action", params, new HttpRequestListener() {

			@Override
			public void onProgress(long current, long count) {

			}
			@Override
			public void onFinish(boolean success) {
				Runnable runnable=new Runnable() {
					public void run() {
						activity.hideProgress();
						listener.onUIFinish(details);
					}
				};
				activity.runOnUiThread(runnable);
			}
		});
	}

	/**获取待办数量	 */
	public static void getDaiBanNum(final BaseFromActivity activity, final OnNetResultListener listener){
		// Asks getDbNotifyCount.action for a count for the logged-in user. There is no progress
		// indicator.
		final HttpJsonReqeust details = new HttpJsonReqeust(activity);
		RequestParams params = UrlManager.getDefaultRequestParmas();
		params.put("userId",PersonCenter.getInstance(activity).getUserId());
		details.postData(UrlManager.URL_BASE_FRIEND_DEFAULT+"getDbNotifyCount.action", params, new HttpRequestListener() {
			@Override
			public void onFinish(boolean success) {
				Runnable runnable=new Runnable() {
					public void run() {
						listener.onUIFinish(details);
					}
				};
				activity.runOnUiThread(runnable);
			}

			@Override
			public void onProgress(long current, long count) {

			}
		});
	}
	public static void getMessageCount(final BaseFromActivity activity, final OnNetResultListener listener){
		final HttpJsonReqeust detials = new HttpJsonReqeust(activity);
		RequestParams params = UrlManager.getDefaultRequestParmas();
		params.put("userId", PersonCenter.getInstance(activity).getUserId());
		// The three status values are sent as one comma-separated string in a single parameter.
		params.put("applyStatus","1,2,3");
		detials.postData(UrlManager.URL_BASE_FRIEND_DEFAULT+"messageCenter.action", params, new HttpRequestListener() {
			@Override
			public void onProgress(long current, long count) {

			}
			@Override
			public void onFinish(boolean success) {
				Runnable runnable=new Runnable() {
					public void run() {
						listener.onUIFinish(detials);
					}
				};
				activity.runOnUiThread(runnable);
			}
		});
	}
	/**
	 * 获取群聊成员详情
	 * @param activity
	 * @param memberId
	 * @param listener
	 */
	public static void getChatLsitPeopleDetails(final BaseFromActivity activity, final String memberId, final OnNetResultListener listener){
		// The memberId argument is sent under the userId key, so any user's details can be
		// requested, not only the logged-in user's.
		final HttpJsonReqeust detials = new HttpJsonReqeust(activity);
		RequestParams params = UrlManager.getDefaultRequestParmas();
		params.put("userId",memberId);
		detials.postData(UrlManager.URL_BASE_FRIEND_DEFAULT+"getUserInfo.action", params, new HttpRequestListener() {
			@Override
			public void onProgress(long current, long count) {

			}
			@Override
			public void onFinish(boolean success) {
				Runnable runnable=new Runnable() {
					public void run() {
						listener.onUIFinish(detials);
					}
				};
				activity.runOnUiThread(runnable);
			}
		});
	}
	/**
	 * Sends the given id and this device's "cid" preference to checkDeviceUserBand.action,
	 * together with the token stored in MyApplication.
	 */
	public static void CheckDeviceUserBand(final BaseFromActivity activity, String unid, final OnNetResultListener listener){
		final HttpJsonReqeust details = new HttpJsonReqeust(activity);
		RequestParams params = UrlManager.getDefaultRequestParmas();
		params.put("userId",unid);
		params.put("deviceId",JyhLibrary.getValueStringInPrefences(activity,"cid"));
		details.setHttpToken(MyApplication.getmInstance().getToken());
		details.postData(UrlManager.URL_BASE_FRIEND_DEFAULT+"checkDeviceUserBand.action", params, new HttpRequestListener() {
			@Override
			public void onProgress(long current, long count) {

			}
			@Override
			public void onFinish(boolean success) {
				Runnable runnable=new Runnable() {
					public void run() {
						listener.onUIFinish(details);
					}
				};
				activity.runOnUiThread(runnable);
			}
		});
	}

	/**
	 * 自动登录token
	 * @param context
	 */
	public static void qutoLogin(final Context context){
		// Logs in again in the background using the stored account id and the "pwd" preference,
		// and keeps only the returned token. It has no listener and no switch to the UI thread.
		final HttpJsonReqeust httpJsonReqeust=new HttpJsonReqeust(context);
		RequestParams params= UrlManager.getDefaultRequestParmas();
		String username = PersonCenter.getInstance(UtilContext.getContext()).getUserofId();
		String password = JyhLibrary.getValueStringInPrefences(UtilContext.getContext(), "pwd");
		params.put("userName",username);
		params.put("passWord",password);
		// postDataLogin is used instead of postData and targets URL_BASE_LOGIN directly, with no
		// action suffix.
		httpJsonReqeust.postDataLogin(UrlManager.URL_BASE_LOGIN, params, new HttpRequestListener() {
			@Override
			public void onProgress(long current, long count) {

			}
			@Override
			public void onFinish(boolean success) {
				// Any exception while saving the token is swallowed. With no token in the reply,
				// both stored tokens keep their old values.
				try {
					if (!StringUtils.isEmpty(httpJsonReqeust.getHttpToken())) {
						MyApplication.getmInstance().setToken(httpJsonReqeust.getHttpToken());
						PersonCenter.getInstance(context).setsToken(httpJsonReqeust.getHttpToken());
					}
				} catch (Exception e) {

				}
			}
		});
	}

	/**
	 * 自动登录token
	 * @param context
	 */
	public static void autoLogin(final BaseFromActivity context, final OnNetResultListener listener){
		// Same login request as qutoLogin, but it also reports the finished request to the
		// listener on the activity's UI thread.
		final HttpJsonReqeust httpJsonReqeust=new HttpJsonReqeust(context);
		RequestParams params= UrlManager.getDefaultRequestParmas();
		String username = PersonCenter.getInstance(UtilContext.getContext()).getUserofId();
		String password = JyhLibrary.getValueStringInPrefences(UtilContext.getContext(), "pwd");
		params.put("userName",username);
		params.put("passWord",password);
		httpJsonReqeust.postDataLogin(UrlManager.URL_BASE_LOGIN, params, new HttpRequestListener() {
			@Override
			public void onProgress(long current, long count) {

			}
			@Override
			public void onFinish(boolean success) {
				// The token is saved on the callback's thread before the listener is posted, so
				// the listener sees the new token. Unlike qutoLogin, this step is not guarded by a
				// try.
				if (!StringUtils.isEmpty(httpJsonReqeust.getHttpToken())) {
					MyApplication.getmInstance().setToken(httpJsonReqeust.getHttpToken());
					PersonCenter.getInstance(context).setsToken(httpJsonReqeust.getHttpToken());
				}
				Runnable runnable=new Runnable() {
					public void run() {
						listener.onUIFinish(httpJsonReqeust);
					}
				};
				context.runOnUiThread(runnable);
			}
		});
	}

	/**
	 * 获取临时token
	 * @param mActivity
	 */
	public static void getLingToken(final Context mActivity) {
		// Requests a temporary token from getTempToken.action on URL_BASE_DEFAULT, adding no
		// fields beyond the defaults.
		final HttpJsonReqeust detail = new HttpJsonReqeust(mActivity);
		RequestParams params = UrlManager.getDefaultRequestParmas();
		detail.postData(UrlManager.URL_BASE_DEFAULT+"getTempToken.action", params, new HttpRequestListener() {

			@Override
			public void onProgress(long current, long count) {

			}
			@Override
			public void onFinish(boolean success) {
				// A non-empty token becomes the current token in MyApplication and is also kept in
				// PersonCenter as the temporary token. With an empty token, nothing changes.
				if (!TextUtils.isEmpty(detail.getHttpToken())) {
					MyApplication.getmInstance().setToken(detail.getHttpToken());
					PersonCenter.getInstance(mActivity).setLinshiToken(detail.getHttpToken());
				}
			}
		});

	}

	/**
	 * 获取QQunioid
	 */
	public static void getQQunioid(final BaseFromActivity activity, String accesstoke,String type) {
		new HttpJsonReqeust(activity);
		HashMap<String, String> params = new HashMap<>();
		params.put("access_token",accesstoke);
		params.put("unionid",type);
	}
}
