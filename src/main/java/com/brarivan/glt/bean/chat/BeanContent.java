/*
 * Plain data holder for one chat message: scalar fields such as sender name, avatar, text and a
 * type string, plus one nested static class per kind of attached content (image, voice, location,
 * contact card, shared link, group join and kick notices, video, mention list). No class here has
 * explicit constructors or methods. Every field is public and starts as null, 0 or 0.0 until set,
 * so readers must null-check the nested objects they use.
 */
package com.brarivan.glt.bean.chat;

import java.io.Serializable;
import java.util.List;

public class BeanContent {

	public String fromUserNickName;//发送人名称
	public String nickname;//昵称
	public String headerUrl;//头像
	public Img img;
	public String content;
	public BecomeFriends becomeFriends;
	public String friendsNotice;
	public String msgId;
	public String type;//消息类型
	public Voice voice;
	public Map map;
	public Contact contact;
	public ShareUrl shareURL;
	public String receivename;
	public SkyShare skyShare;
	public ApplicationDevNd applicationDevNd;
	/**
	 * Primitive int, so an unset value reads as 0 rather than null.
	 */
	public int kefuType;
	public JoinTheWelcome joinTheWelcome;
	public Kick kick;
	public Autovideo autovideo;
	/**
	 * Null, not an empty list, until a list is assigned.
	 */
	public List<Reminduserlist> reminduserlist;
	public  static  class  Img{
		public String url;
		public String thumbnailUrl;
		/**
		 * Dimensions are kept as strings, so callers must parse them before doing arithmetic.
		 */
		public String width;
		public String height;
	}
	public static class Voice{
		public  String url;
		public  String timeLength;
	}
	public static class Map{
		public String address;
		public double latitude;
		public double longitude;
		public String url;
	}

	/**
	 * The only nested class here that implements Serializable, so it is the only part that can go
	 * through Java serialization on its own.
	 */
	public static class ShareUrl implements Serializable{
		public  String shareTitle;
		public  String shareCompany;
		public  String shareDetail;
		public  String shareImage;
		public  String shareLinkURL;

	}
	public static class SkyShare{
		public  String shareType;
		public  String shareSize;
		public  String shareTitle;
		public  String shareIcon;
	}
	public static class ApplicationDevNd{
		public String applicationDevNdTitle; //标题
		public String applicationDevNdImage;
		public String applicationDevNdLinkURL; //分享链接
	}
	public static class JoinTheWelcome{
		public String ofid;
		public String roomid;
		public String userName;
	}
	public static class Kick{
		public String createrid;
		public String creatername;
		public  String ofid;
		public String ofname;
		public  String roomid;
	}



	public static class Autovideo{
		public String timeLength;
		public String url;
	}

	public static class Contact{
		public  String bm;
		public String name;//名字
		public String cmp;//单位
		public String zw;//职务
		public String email;//邮箱
		public String tel;//电话
		public  String lid;// 唯一ID
		public  String linkType;// 联系人类型
		public  String userHeadPic;// 联系人头像路径
		public String sex;
	}
	/**
	 * Has no fields, so an instance carries meaning only by being non-null.
	 */
	public static class BecomeFriends{
	}
	public static class  Reminduserlist {
		public String userid;
		public String name;
	}
}
