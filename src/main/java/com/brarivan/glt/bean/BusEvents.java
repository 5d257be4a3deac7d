/*
 * Gathers the payload types that parts of the app post on a greenrobot EventBus, plus a few plain
 * data holders such as paged home-page lists, image file fields and function entries. EventBus
 * picks subscribers by the posted object's class, so each nested class acts as its own channel. A
 * poster creates an instance, fills its constructor arguments or public fields, and posts it.
 * Every registered method whose parameter has that class then receives it. Many classes have no
 * fields at all, and for them the type alone is the message; the classes share no state and need
 * no call order.
 */
package com.brarivan.glt.bean;

import com.brarivan.glt.bean.chat.BeanContent;
import com.brarivan.glt.database.DBMessage;

import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件总线相关
 */
public class BusEvents {

	/**
	 * EventBus calls this only after a BusEvents instance is registered, and only for posted
	 * objects assignable to DBMessage; the body is empty, so delivery here changes nothing.
	 */
	@Subscribe
	public void onEvent(DBMessage pendingNews) {

	}

	/**
	 * Carries a room id and a user id together; the constructor stores both exactly as passed,
	 * null included.
	 */
	public static class RepostBean {
		private String roomId;
		private String userOfId;

		public RepostBean(String roomId, String userOfId) {
			this.roomId = roomId;
			this.userOfId = userOfId;
		}

		public String getRoomId() {
			return roomId;
		}

		public void setRoomId(String roomId) {
			this.roomId = roomId;
		}

		public String getUserOfId() {
			return userOfId;
		}

		public void setUserOfId(String userOfId) {
			this.userOfId = userOfId;
		}
	}

	/**
	 * The field is public and also has a getter and setter, so direct access and the accessors
	 * read the same value.
	 */
	public static class AtAllFriend{
		public BeanContent beanContent;

		public AtAllFriend(BeanContent beanContent) {
			this.beanContent = beanContent;
		}

		public BeanContent getBeanContent() {
			return beanContent;
		}

		public void setBeanContent(BeanContent beanContent) {
			this.beanContent = beanContent;
		}
	}

	/**
	 * Pairs an integer type code with a web user record; this class gives no meaning to the type
	 * values, which the poster and the subscriber must agree on.
	 */
	public static class VideoHandlerBean {
		private int type;
		private BeanWeb.BeanwebUser beanWeb;

		public VideoHandlerBean(int type, BeanWeb.BeanwebUser beanWeb) {
			this.type = type;
			this.beanWeb = beanWeb;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public BeanWeb.BeanwebUser getBeanWeb() {
			return beanWeb;
		}

		public void setBeanWeb(BeanWeb.BeanwebUser beanWeb) {
			this.beanWeb = beanWeb;
		}
	}

	/**
	 * Carries only a message id, which is set at construction.
	 */
	public static class TongZhiRoom{
		public String msgid;

		public TongZhiRoom(String msgid) {
			this.msgid = msgid;
		}
	}

	/**
	 * Has the same single msgid field as TongZhiRoom but no constructor, so msgid stays null until
	 * the poster assigns it.
	 */
	public static class TongZhiRoomSuccess{
		public String msgid;
	}

	/**
	 * code stays 0 until a poster assigns it, since int fields default to zero.
	 */
	public static class WXPayBean{
		public int code;
	}
	
	public static class HomeLocalFiale{
		public int isSuccess;
	}
	
	
	/**
	 * An empty signal event: subscribers learn everything from its class.
	 */
	public static class LoadPicFinish{
	}
	
	public static class MessageChange{
		public String msgId;
		public MessageChange(String msgId){
			this.msgId = msgId;
		}
	}
	
	
	public static class MEssageSuccess{
		public String id;
		public MEssageSuccess(String id){
			this.id = id;
			
		}
	}
	
	/**
	 * Unlike MEssageSuccess, this has no constructor, so id must be assigned after creation or it
	 * stays null.
	 */
	public static class MEssageFailed{
		public String id;
	}
	public static class MoreMessageFailed{
		public String msgId;
		public MoreMessageFailed(String msgId){
			this.msgId =msgId;
		}
	}
	
	/**
	 * 我的项目
	 */
	public static class MyProjectPush{}
	

	/**
	 * This and the following field-less classes are pure signals: a subscriber method taking one
	 * of them runs on each post of that type, with nothing to read from the instance.
	 */
	public static class PushHttp{}
	
	public static class JFupDate{}
	
	public static class ZhifuSuccess{}
	public static class upDateLogin{}
	public static class upGtask{}
	public static class upDateRiCheng{}
	/**
	 * appcode starts null and is filled in by the poster.
	 */
	public static class UpDateGtask{
		public String appcode;
	}
	/**
	 * The explicit empty constructor behaves the same as the default one.
	 */
	public static class PushUIq{
		public PushUIq(){}
	}
	
	/**
	 * PushUI and PushUIDB have the same shape but are separate classes, so a subscriber to one
	 * never receives posts of the other.
	 */
	public static class PushUI{
		public  int code;	
	}
	public static class PushUIDB{
		public  int code;	
	}
	
	public static class CurrentHomePage{
		
	}
	
	public static class ConnectOnError{
	}
	
	public static class netConnectQueryRoom{
		
	}
	public static class ExitApp{
		
	}
	
	public static class AddFreind{
		public int vis;
	}
	
	public static class RefshAddFriend{
		public int isLoad;
	}
	
	/**
	 * All four strings start null, so subscribers should expect any of them to be unset when the
	 * poster fills only some.
	 */
	public static class upDateChatRoomName{
		public String nickName;
		public String name;
		public String msgId;
		public String content;
	}
	
	
	public static class RefshChat{
		public String roomId;
	}
	
	public static class upDateQunzhu{}
	public static class upDateJS{
		public String noload;
		
	}
	public static class upDateGongqiu{}
	
	public static class BottomBar{}
	
	/**
	 * isShow defaults to 0 and delMsg to null; the two are set independently.
	 */
	public static class  upDateChatList{
		public   int isShow;
		public  String delMsg;
		
	}
	public static class  upDateChatListAdd{
	}
	public static class AddNewFreind{
		public int vis;
	}
	public static class LogOut{
		
	}
	
	/**
	 * This generic holder contract is package-private, so only code in this package can implement
	 * it; setWrap returns a Wrapper so calls can be chained.
	 */
	interface Wrapper<T> {
		T getWrap();
		BusEvents.Wrapper<T> setWrap(T t);
	}
	
	public static class YonghuYaoqing{}
	
	/**
	 * TitleBar and NEwTitleBarVis each carry two ints, but they are distinct event types, so which
	 * one is posted decides which subscribers run.
	 */
	public static class TitleBar{
		public int type;
		public int bbustype;
	}
	
	public static class NEwTitleBarVis{
		public int type;
		public int busType;
	}
	
	public static class CheckBind{
		
	}
	
	public static class TirenNoMusic{
		public String roomid;
		
	}
	
	public static class onConnecntWangluo{}
	
	/**
	 * 接口返回的图片类
	 */
	public static class ImgBean {
		/**
		 * The file size is kept as a String like the other fields, so a caller that needs a number
		 * must parse it.
		 */
		private String filepath;
		private String filesize;
		private String fileurl;

		public String getFilepath() {
			return filepath;
		}

		public void setFilepath(String filepath) {
			this.filepath = filepath;
		}

		public String getFilesize() {
			return filesize;
		}

		public void setFilesize(String filesize) {
			this.filesize = filesize;
		}

		public String getFileurl() {
			return fileurl;
		}

		public void setFileurl(String fileurl) {
			this.fileurl = fileurl;
		}

		/**
		 * This second group of fields belongs to the same object as the first; their position
		 * after the getters has no effect on behaviour.
		 */
		private String filename;
		private String filetype;
		private String fileid;

		public String getFilename() {
			return filename;
		}

		public void setFilename(String filename) {
			this.filename = filename;
		}

		public String getFiletype() {
			return filetype;
		}

		public void setFiletype(String filetype) {
			this.filetype = filetype;
		}

		public String getFileid() {
			return fileid;
		}

		public void setFileid(String fileid) {
			this.fileid = fileid;
		}
	}

	/**
	 * Delivers one batch of company entries together with an index. The two-argument constructor
	 * leaves hasNextPage false, so new TaoGongSi(2, list) reports no further page until
	 * setHasNextPage(true) is called. The list reference is stored as passed, so later changes
	 * made to it by the poster are visible to subscribers.
	 */
	public static class TaoGongSi {
		private int index;
		private List<BeanHomePage.GongsiBean> beans;
		private boolean hasNextPage;

		public TaoGongSi(int index, List<BeanHomePage.GongsiBean> beans) {
			this.index = index;
			this.beans = beans;
		}

		public TaoGongSi(int index, List<BeanHomePage.GongsiBean> beans, boolean hasNextPage) {
			this.index = index;
			this.beans = beans;
			this.hasNextPage = hasNextPage;
		}

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public List<BeanHomePage.GongsiBean> getBeans() {
			return beans;
		}

		public void setBeans(List<BeanHomePage.GongsiBean> beans) {
			this.beans = beans;
		}

		public boolean isHasNextPage() {
			return hasNextPage;
		}

		public void setHasNextPage(boolean hasNextPage) {
			this.hasNextPage = hasNextPage;
		}
	}

	/**
	 * Has the same layout as TaoGongSi, for material entries; hasNextPage stays false unless the
	 * three-argument constructor or its setter sets it.
	 */
	public static class TaoCaiLiao {
		private int index;
		private List<BeanHomePage.CaiLiaoBean> beans;
		private boolean hasNextPage;

		public TaoCaiLiao(int index, List<BeanHomePage.CaiLiaoBean> beans) {
			this.index = index;
			this.beans = beans;
		}

		public TaoCaiLiao(int index, List<BeanHomePage.CaiLiaoBean> beans, boolean hasNextPage) {
			this.index = index;
			this.beans = beans;
			this.hasNextPage = hasNextPage;
		}

		public boolean isHasNextPage() {
			return hasNextPage;
		}

		public void setHasNextPage(boolean hasNextPage) {
			this.hasNextPage = hasNextPage;
		}

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public List<BeanHomePage.CaiLiaoBean> getBeans() {
			return beans;
		}

		public void setBeans(List<BeanHomePage.CaiLiaoBean> beans) {
			this.beans = beans;
		}
	}

	/**
	 * Follows the same pattern for talent entries; the two-argument constructor again leaves
	 * hasNextPage false.
	 */
	public static class TaoRenCai {
		private int index;
		private List<BeanHomePage.RenCaiBean> beans;
		private boolean hasNextPage;

		public TaoRenCai(int index, List<BeanHomePage.RenCaiBean> beans) {
			this.index = index;
			this.beans = beans;
		}

		public TaoRenCai(int index, List<BeanHomePage.RenCaiBean> beans, boolean hasNextPage) {
			this.index = index;
			this.beans = beans;
			this.hasNextPage = hasNextPage;
		}

		public boolean isHasNextPage() {
			return hasNextPage;
		}

		public void setHasNextPage(boolean hasNextPage) {
			this.hasNextPage = hasNextPage;
		}

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public List<BeanHomePage.RenCaiBean> getBeans() {
			return beans;
		}

		public void setBeans(List<BeanHomePage.RenCaiBean> beans) {
			this.beans = beans;
		}
	}

	/**
	 * Holds the same element type and members as TaoXinXiBean, yet EventBus treats the two as
	 * separate events, so a subscriber to one never sees posts of the other.
	 */
	public static class ZiXunBean {
		private int index;
		private List<BeanHomePage.XinXiBean> beans;
		private boolean hasNextPage;

		public ZiXunBean(int index, List<BeanHomePage.XinXiBean> beans) {
			this.index = index;
			this.beans = beans;
		}

		public ZiXunBean(int index, List<BeanHomePage.XinXiBean> beans, boolean hasNextPage) {
			this.index = index;
			this.beans = beans;
			this.hasNextPage = hasNextPage;
		}

		public boolean isHasNextPage() {
			return hasNextPage;
		}

		public void setHasNextPage(boolean hasNextPage) {
			this.hasNextPage = hasNextPage;
		}

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public List<BeanHomePage.XinXiBean> getBeans() {
			return beans;
		}

		public void setBeans(List<BeanHomePage.XinXiBean> beans) {
			this.beans = beans;
		}
	}

	/**
	 * Matches ZiXunBean in shape; which of the two classes is posted decides which subscribers
	 * run.
	 */
	public static class TaoXinXiBean {
		private int index;
		private List<BeanHomePage.XinXiBean> beans;
		private boolean hasNextPage;

		public TaoXinXiBean(int index, List<BeanHomePage.XinXiBean> beans) {
			this.index = index;
			this.beans = beans;
		}

		public TaoXinXiBean(int index, List<BeanHomePage.XinXiBean> beans, boolean hasNextPage) {
			this.index = index;
			this.beans = beans;
			this.hasNextPage = hasNextPage;
		}

		public boolean isHasNextPage() {
			return hasNextPage;
		}

		public void setHasNextPage(boolean hasNextPage) {
			this.hasNextPage = hasNextPage;
		}

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public List<BeanHomePage.XinXiBean> getBeans() {
			return beans;
		}

		public void setBeans(List<BeanHomePage.XinXiBean> beans) {
			this.beans = beans;
		}
	}

	/**
	 * 群名改变
	 */
	public static class GroupNameChanged {
		/**
		 * The setters return this, so a poster can build the event in one expression, for example
		 * new GroupNameChanged().setGroupName("A").setRoomId("r1").
		 */
		private String groupName;
		private String roomId;

		public String getGroupName() {
			return groupName;
		}

		public GroupNameChanged setGroupName(String groupName) {
			this.groupName = groupName;
			return this;
		}

		public String getRoomId() {
			return roomId;
		}

		public GroupNameChanged setRoomId(String roomId) {
			this.roomId = roomId;
			return this;
		}
	}


	/**
	 * A plain record with no constructor, so every string starts null and index starts at 0.
	 */
	public static class FunctionBean {
		private String name;
		private int index;
		private String code;
		private String position;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getPosition() {
			return position;
		}

		public void setPosition(String position) {
			this.position = position;
		}
	}

	public static class AddGroupChat{
		/**
		 * The list is created empty along with the object, so subscribers can iterate it without a
		 * null check even if nothing was added.
		 */
		public List<LinkMan> linkManList = new ArrayList<>();
	}

	public static class CityBean{}


	/**
	 * tvName has package access, so code in this package can read it directly as well as through
	 * the getter.
	 */
	public static class CityInfoBean {
		String tvName;

		public CityInfoBean(String tvName) {
			this.tvName = tvName;
		}

		public String getTvName() {
			return tvName;
		}

		public void setTvName(String tvName) {
			this.tvName = tvName;
		}
	}

	/**
	 * content starts null until the poster assigns it.
	 */
	public static class ShowAllDialog{
		public String content;
	}

	public static class URLBean{
		private String url;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}

}
