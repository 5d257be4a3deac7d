/*
 * Adapts a list of chat messages into rows for a ListView, with four row kinds: notice lines, one
 * card layout for the MESSAGE_TYPE_FABAO type, and a left or right bubble layout for received or
 * sent messages. getView inflates or recycles a row, fills a ChatViewHolder, and then binds the
 * sender name, the send-status icon, the avatar, the time header and a type-specific body such as
 * text, image, voice, card, map, file, video or call prompt. The message list is shared with the
 * caller and is mutated by add, update, the resend helpers and the card's dismiss button. Failed
 * sends are resent through SendMessage for text or through a resendListener the host must
 * register. Mutators named without a notify leave the refresh to the caller through noticeData.
 */
package com.brarivan.glt.messagepage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.cy.app.UtilContext;
import com.torriren.jyhlibrary.JyhLibrary;
import com.torriren.jyhlibrary.controls.imageview.RoundedImageView;
import com.torriren.jyhlibrary.imageloader.ImageLoaderEx;
import com.torriren.jyhlibrary.imageloader.core.DisplayImageOptions;
import com.torriren.jyhlibrary.imageloader.core.listener.SimpleImageLoadingListener;
import com.brarivan.glt.R;
import com.brarivan.glt.bean.BeanPeopleInfo;
import com.brarivan.glt.bean.BusEvents;
import com.brarivan.glt.bean.chat.BeanMessage;
import com.brarivan.glt.common.MyApplication;
import com.brarivan.glt.common.NewWebActivity;
import com.brarivan.glt.common.PersonCenter;
import com.brarivan.glt.database.DBChatListItem;
import com.brarivan.glt.database.DBGroupMessage;
import com.brarivan.glt.database.DBMessage;
import com.brarivan.glt.freindpage.ContactsInfoActivity;
import com.brarivan.glt.utils.AppConfig;
import com.brarivan.glt.utils.CornersTransform;
import com.brarivan.glt.utils.LogUtils;
import com.brarivan.glt.utils.RecordHelper;
import com.brarivan.glt.utils.ScreenUtil;
import com.brarivan.glt.utils.StringUtils;
import com.brarivan.glt.utils.UtilDate;
import com.brarivan.glt.widget.MaskImageView;
import com.brarivan.glt.widget.cache.VideoLoader;
import com.brarivan.glt.widget.keyboard.common.SimpleCommonUtils;
import com.brarivan.glt.xmpp.SendMessage;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天记录适配器 （音频、 图片、 文字、联系人、地图、视频）
 */
public class ChatAdapter extends BaseAdapter {

	/**
	 * Backing rows in display order. The constructor and setMessages store the caller's list
	 * reference rather than a copy, so the caller and this adapter see each other's additions and
	 * removals.
	 */
	public List<BeanMessage> list = new ArrayList<BeanMessage>();


    /**
     * Player used only by playVoice. It is null when nothing is playing through that path and is
     * released and nulled when a playing clip is stopped.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Shared by every image and map load so that each first-time image completion can be announced
     * once on the event bus.
     */
    private SimpleImageLoadingListener loadingListener;

	private ChatActivity mActivity;
	private DisplayImageOptions options;
	/**
	 * Created lazily on the first getView call, because the constructor does not build it.
	 */
	private VideoLoader videoLoader;//视频加载
	/**
	 * Holds each image URI whose load has already been announced. Only the keys matter, and the
	 * map is created on the first completed load.
	 */
	private Map<String, String> urlMap;
    private RecordHelper mRecorder;

    /**
     * Must be set through setResendListener before a failed non-text message is tapped. Otherwise
     * the resend call throws inside an empty catch and nothing is resent.
     */
    private resendListener resendListener;

	/**
	 * The list is stored as given, so a null list yields zero rows from getCount until setMessages
	 * supplies one.
	 */
	public ChatAdapter(final ChatActivity context, DisplayImageOptions options, List<BeanMessage> msgList) {
		mActivity = context;
		this.options = options;
		this.list = msgList;
		notifyDataSetChanged();
		// Posts BusEvents.LoadPicFinish only the first time a given URI completes. Later reloads
		// of the same image, for example when a recycled row shows it again, post nothing.
		loadingListener = new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (urlMap == null) {
					urlMap = new HashMap<String, String>();
				}
				if (!urlMap.containsKey(imageUri)) {
					urlMap.put(imageUri, "");
					EventBus.getDefault().post(new BusEvents.LoadPicFinish());
				}
			}
		};
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the other list-indexing methods are never called for it
		// by the ListView.
		return list == null ? 0 : list.size();
	}

	@Override
	public BeanMessage getItem(int position) {
		// Returns the list element directly. An out-of-range position throws
		// IndexOutOfBoundsException from the list.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an id follows the slot rather than the message when rows are
		// inserted or removed.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every value getItemViewType returns, which is 0 through 3. ListView only
		// hands back a convertView inflated for the same type, and that keeps the holder fields
		// matched to the layout.
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		// The type decision mirrors the inflate branches in getView. kick, remind, joinTheWelcome
		// and becomeFriends give 2 for the centered notice. MESSAGE_TYPE_FABAO gives 3. Any other
		// type gives 1 when sent (right layout) or 0 when received (left layout). Changing one
		// place without the other lets a recycled row carry the wrong holder fields.
		String typeString = list.get(position).getType();
		if (typeString.equals("kick") || typeString.equals("remind") || typeString.equals("joinTheWelcome") || typeString.equals("becomeFriends")) {
			return 2;
		}else if(typeString.equals("MESSAGE_TYPE_FABAO")) {
			return 3;
		}else {
			if (list.get(position).isSend()) {
				return 1;
			} else {
				return 0;
			}
		}

	}

	/**
	 * A message whose msgId is already present is ignored rather than replaced. Otherwise the list
	 * is searched with BeanMessage.equals and the message is either stored in place or appended,
	 * and the list is then refreshed.
	 */
	public void update(BeanMessage message) {
		for (BeanMessage bb : list) {
			if (bb.getMsgId().equals(message.getMsgId())) {
				return;
			}
		}
		int index = list.indexOf(message);
		if (index < 0) {
			list.add(message);
		} else {
			list.set(index, message);
		}
		notifyDataSetChanged();
	}

	/**
	 * Replaces the backing list reference and refreshes immediately.
	 */
	public void setMessages(List<BeanMessage> message) {
		list = message;
		notifyDataSetChanged();
	}
	/**
	 * Same as setMessages but without a refresh. The caller must call noticeData, or another notify,
	 * before the ListView lays out again; ListView throws when the item count changes without a
	 * notification.
	 */
	public void setMessagesWithoutNotify(List<BeanMessage> message) {
		list = message;
	}

	/**
	 * Appends only if no row has the same msgId, then refreshes. Any exception during the scan or
	 * append, such as a null list or a row without a msgId, is printed and the message is dropped.
	 */
	public void add(BeanMessage message){
		Log.i("fasongshuju", "sssssss1111111"+message.getMsgId());
		try {
			for (BeanMessage bb : list) {
				if (bb.getMsgId().equals(message.getMsgId())) {
					return;
				}
			}
			list.add(message);
			notifyDataSetChanged();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	/**
	 * Same duplicate check as add but without a refresh, so the caller must trigger one, as with
	 * setMessagesWithoutNotify.
	 */
	public void addReceiver(BeanMessage message){
		Log.i("fasongshuju", "sssssss1111111"+message.getMsgId());
		try {
			for (BeanMessage bb : list) {
				if (bb.getMsgId().equals(message.getMsgId())) {
					return;
				}
			}
			list.add(message);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	String fileName;
	PowerManager.WakeLock mWakeLock;//动态锁

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The row binds the message at this position. Every listener created below captures this
		// final reference, so a recycled row's handlers are replaced on each bind rather than
		// reused.
		final BeanMessage message = list.get(position);

		// Built here because it needs the activity and is first used by video rows.
		if (videoLoader == null) {
			videoLoader = new VideoLoader(mActivity);
		}
		final ChatViewHolder viewHolder;
		// A fresh row inflates the layout that matches getItemViewType and looks up only that
		// layout's views. The holder fields that belong to the other layouts stay null for this
		// row.
		if (convertView == null) {
			viewHolder = new ChatViewHolder();
			// 获得ViewHolder对象
			if (message.getType().equals("remind") || message.getType().equals("kick") || message.getType().equals("becomeFriends") || message.getType().equals("joinTheWelcome")) {//通知信息
				convertView = View.inflate(mActivity, R.layout.cl_item_centerroundtext, null);
				viewHolder.mrtv = (TextView) convertView.findViewById(R.id.mrtv);
			}else if(message.getType().equals("MESSAGE_TYPE_FABAO")){
				convertView = View.inflate(mActivity,R.layout.cell_developer_info_chat_item,null);//展示的发包数据
				viewHolder.mtv_fbTitle = (TextView) convertView.findViewById(R.id.mtv_fbTitle);
				viewHolder.mtv_fbDesc = (TextView) convertView.findViewById(R.id.mtv_fbDesc);
				viewHolder.mbn_fbSend = (Button) convertView.findViewById(R.id.mbn_fbSend);
				viewHolder.mbn_fbLook= (Button) convertView.findViewById(R.id.mbn_fbLook);
			}else {
				// Sent messages use the right-aligned layout and received ones the left-aligned
				// layout, matching view types 1 and 0.
				if (message.isSend()) {
					// 获得转换view对象
					convertView = View.inflate(mActivity, R.layout.chat_messgae_item_right_layout, null);
				} else {

					// 获得转换view对象
					convertView = View.inflate(mActivity, R.layout.chat_messgae_item_left_layout, null);
				}
				viewHolder.chatUsername = (TextView) convertView.findViewById(R.id.tv_chat_msg_username);
				viewHolder.chatContentTime = (TextView) convertView.findViewById(R.id.tv_chat_msg_time);
				viewHolder.chatUserAvatar = (RoundedImageView) convertView.findViewById(R.id.iv_chat_avatar);

				// The oval shape is set once per inflated row, and recycled rows keep it.
				viewHolder.chatUserAvatar.setRoundedType(RoundedImageView.RoundedImageType.Oval);
				viewHolder.chatContentText = (TextView) convertView.findViewById(R.id.tv_chat_msg_content_text);
				viewHolder.chatContentImage = (MaskImageView) convertView.findViewById(R.id.iv_chat_msg_content_image);
				viewHolder.chatContentVoice = (ImageView) convertView.findViewById(R.id.iv_chat_msg_content_voice);
				viewHolder.chatContentLoading = (ImageView) convertView.findViewById(R.id.iv_chat_msg_content_loading);
				viewHolder.chatContentVoiceTime = (TextView) convertView.findViewById(R.id.tv_voice_time);
				viewHolder.mInclude_name_card = (LinearLayout) convertView.findViewById(R.id.mInclude_name_card);
				// The name-card, map, video and voice-call sub-views are found inside their
				// include containers, so those containers must exist in both bubble layouts.
				viewHolder.mtv_name = (TextView) viewHolder.mInclude_name_card.findViewById(R.id.mtv_name);
				viewHolder.mtv_zhiwu = (TextView) viewHolder.mInclude_name_card.findViewById(R.id.mtv_zhiwu);
				viewHolder.mtv_title = (TextView) viewHolder.mInclude_name_card.findViewById(R.id.mtv_title);

				viewHolder.mInclude_map = (RelativeLayout) convertView.findViewById(R.id.mInclude_map);
				viewHolder.miv_chat_map_left = (ImageView) viewHolder.mInclude_map.findViewById(R.id.miv_chat_map_left);
				viewHolder.mtv_location = (TextView) viewHolder.mInclude_map.findViewById(R.id.mtv_location);

				viewHolder.rl_chat_msg_content_layout = (RelativeLayout) convertView.findViewById(R.id.rl_chat_msg_content_layout);
				viewHolder.chat_card_image = (RoundedImageView) convertView.findViewById(R.id.chat_card_image);
				viewHolder.char_img_send = (ImageView) convertView.findViewById(R.id.char_img_send);
				viewHolder.mInclude_video = (RelativeLayout) convertView.findViewById(R.id.mInclude_video);
				viewHolder.miv_video_con = (MaskImageView) viewHolder.mInclude_video.findViewById(R.id.miv_video_con);
				viewHolder.tv_videotime = (TextView) viewHolder.mInclude_video.findViewById(R.id.tv_videotime);
				viewHolder.progressbar = (ProgressBar) viewHolder.mInclude_video.findViewById(R.id.progressbar);

				// 语音输入--仿微信
				viewHolder.layoutChatVoice = (LinearLayout) convertView.findViewById(R.id.mInclude_chat_voice);
				viewHolder.tvChatVoiceContext = (TextView) viewHolder.layoutChatVoice.findViewById(R.id.tv_chat_voice_status);
			}
			// The holder is stored as the tag so that the recycled branch below can retrieve it
			// without repeating the lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChatViewHolder) convertView.getTag();
		}

		// Bubble rows take this long branch, while the card and notice rows are handled by the
		// else-if chain at the end of the method.
		if (!message.getType().equals("remind") && !message.getType().equals("kick") && !message.getType().equals("MESSAGE_TYPE_FABAO") && !message.getType().equals("becomeFriends") && !message.getType().equals("joinTheWelcome")) {
			// 显示群聊天界面中的用户名:  群，右侧名称做了去掉
			if (mActivity.mChatType == ChatActivity.ChatType.CHAT_TYPE_ROOM) {
					// 隐藏自己的用户名
					if (message.isSend()) {
						// The own name is still written into the hidden view, and the status icon
						// loses its click handler before initResend decides whether it needs one.
						viewHolder.chatUsername.setVisibility(View.GONE);
						viewHolder.chatUsername.setText(PersonCenter.getInstance(mActivity).getUserName());
						viewHolder.char_img_send.setOnClickListener(null);
					} else {
						viewHolder.chatUsername.setVisibility(View.VISIBLE);  //只有群聊的时候,名字才显示
						viewHolder.chatUsername.setText(message.getFromUserNickName());  //显示发送消息的人的昵称
					}
			}
			// 单聊不显示用户名
			else if (mActivity.mChatType == ChatActivity.ChatType.CHAT_TYPE_NORMAL) {
				// Single chats never show a sender name on either side.
				viewHolder.chatUsername.setVisibility(View.GONE);
				// In single chat, a sent text message not in state 0 gets its status icon wired to
				// resend as text; other types get no handler here. initResend below may replace the
				// icon, its layout and its listener for failed messages.
				if(message.isSend()){
					// State 0 hides the status icon. Any other state shows it, with a tap handler
					// only for text.
					if(message.getLoadState()==0){
						viewHolder.char_img_send.setVisibility(View.GONE);
					}else{
						viewHolder.char_img_send.setVisibility(View.VISIBLE);
						viewHolder.char_img_send.setOnClickListener(!StringUtils.equals(message.getType(), "text") ? null : new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								try {
									sendChatDanMessage(message);
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						});
					}
				}
			}

			// 发送状态及重发按钮
			initResend(message, viewHolder);

			// 从数据库取出对方头像地址
			if (!message.isSend()) {
				// A received avatar URL is read from the group-message table or the single-message
				// table by msgId, which is one database lookup per bind.
				String headerUrl;
				if(mActivity.mChatType==ChatActivity.ChatType.CHAT_TYPE_ROOM){
					 headerUrl = DBGroupMessage.queryGroupMessageHeaderUrl(message.getMsgId());
				}else{
					 headerUrl = DBMessage.queryOtherHeaderUrl(message.getMsgId());
				}

				// Any exception from Glide, for example a load started for an activity that is
				// being destroyed, is ignored and the avatar keeps whatever it showed before.
				try {
					Glide.with(mActivity)
							.load(headerUrl)
							.transform(new CornersTransform(mActivity))
							.placeholder(R.drawable.header_default)
							.into(viewHolder.chatUserAvatar);
				} catch (Exception ex) {
				}
				viewHolder.chatUserAvatar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// In a group the profile is built from the message's sender fields. In a
						// single chat both ids come from the activity's friendRosterUser and the
						// name from getNickName.
						if (mActivity.mChatType == ChatActivity.ChatType.CHAT_TYPE_ROOM) {
							BeanPeopleInfo.BeanUserList beanUserList = new BeanPeopleInfo.BeanUserList();
							beanUserList.setLoginId(message.getUsername());
							beanUserList.setUserHeadPic(message.getHeaderUrl());//获取发送者的头像
							beanUserList.setUserName(message.getFromUserNickName());//获取发送者的用户名

							Intent sintent = new Intent(mActivity, ContactsInfoActivity.class);
							sintent.putExtra("beanUserList", beanUserList);
							sintent.putExtra("type", 2);
							mActivity.startActivity(sintent);
						}else {
							BeanPeopleInfo.BeanUserList beanUserList = new BeanPeopleInfo.BeanUserList();
							beanUserList.setUserId(mActivity.friendRosterUser);
							beanUserList.setLoginId(mActivity.friendRosterUser);
							beanUserList.setUserHeadPic(message.getHeaderUrl());//获取发送者的头像
							beanUserList.setUserName(message.getNickName());//获取发送者的用户名

							Intent sintent = new Intent(mActivity, ContactsInfoActivity.class);
							sintent.putExtra("beanUserList", beanUserList);
							sintent.putExtra("type", 2);
							mActivity.startActivity(sintent);
						}
					}
				});

				//对方头像长按
				viewHolder.chatUserAvatar.setOnLongClickListener(new View.OnLongClickListener() {
					// The long press hands the sender's nickname and username to the activity and
					// returns true, so no click fires after it.
					@Override
					public boolean onLongClick(View view) {
						LogUtils.i("chatUserAvatar---","11111111111");
						mActivity.headLongListener(message.getFromUserNickName(),message.getUsername());
						return true;
					}
				});

			} else {
				// 从本地取出头像
                String url = PersonCenter.getInstance(mActivity).getHeadpic();
				try {
					// The signature is the stored headerTime value, so a new value makes Glide
					// treat the same URL as a new cache entry and fetch the own avatar again.
					Glide.with(mActivity)
							.load(url)
							.transform(new CornersTransform(mActivity,15f))
							.placeholder(R.drawable.chat_avatar_man)
							.signature(new StringSignature(String.valueOf(JyhLibrary.getValueLongInPrefences(mActivity, "headerTime"))))
							.into(viewHolder.chatUserAvatar);
				} catch (Exception ex) {
				}
				// Opens the own profile with ids and name from PersonCenter and the URL used for
				// the avatar.
				viewHolder.chatUserAvatar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						BeanPeopleInfo.BeanUserList beanUserList = new BeanPeopleInfo.BeanUserList();
						beanUserList.setUserId(PersonCenter.getInstance(mActivity).getUserId());
						beanUserList.setLoginId(PersonCenter.getInstance(mActivity).getUserofId());
						beanUserList.setUserHeadPic(url);//获取自己的头像
						beanUserList.setUserName(PersonCenter.getInstance(mActivity).getUserName());//获取自己的用户名
						Intent sintent = new Intent(mActivity, ContactsInfoActivity.class);
						sintent.putExtra("beanUserList", beanUserList);
						sintent.putExtra("type", 2);
						mActivity.startActivity(sintent);
					}
				});
			}

			//显示第一条，或者与上一条相隔超过一分钟的信息展示聊天时间
            String tines = null;
            String sTime = null;
            // The header is always shown for a single-message list and for the first row.
            // Otherwise its visibility depends on the gap to the previous row, measured with
            // compare_date.
            if (list.size() >= 1) {
				if (list.size() == 1) {
					viewHolder.chatContentTime.setVisibility(View.VISIBLE);
					// The datetime string is parsed and reformatted through UtilDate before
					// convertDate2ChatTime. On a ParseException tines stays null,
					// convertDate2ChatTime returns null, and the TextView shows empty text.
					try {
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						Date d = sdf.parse(message.getDatetime());
						tines = UtilDate.dateToStrngchatadaptert(d);
					} catch (ParseException e) {
						System.out.println(e.getMessage());
					}
					sTime = convertDate2ChatTime(tines);
					viewHolder.chatContentTime.setText(sTime);

				} else if (list.size() > 1) {
					if (position == 0) {
						viewHolder.chatContentTime.setVisibility(View.VISIBLE);
						try {
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							Date d = sdf.parse(message.getDatetime());
							tines = UtilDate.dateToStrngchatadaptert(d);
						} catch (ParseException e) {
							System.out.println(e.getMessage());
						}
						sTime = convertDate2ChatTime(tines);
						viewHolder.chatContentTime.setText(sTime);
					} else {
						// Consecutive rows are compared by their raw datetime strings. For
						// example, 10:00:00 followed by 10:01:30 differs by 90000 ms and returns
						// 3, so the header shows. 10:00:00 followed by 10:00:40 returns 4, so it
						// is hidden.
						String str1 = list.get(position).getDatetime();
						String str2 = list.get(position - 1).getDatetime();
						int timeType = compare_date(str1, str2);
                        try {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date d = sdf.parse(message.getDatetime());
                            tines = UtilDate.dateToStrngchatadaptert(d);
                        } catch (ParseException e) {
                            System.out.println(e.getMessage());
                        }
                        sTime = convertDate2ChatTime(tines);
                        viewHolder.chatContentTime.setText(sTime);
						if (position != 0) {
							if (timeType == 3) {
								viewHolder.chatContentTime.setVisibility(View.VISIBLE);
								sTime = convertDate2ChatTime(tines);
								viewHolder.chatContentTime.setText(sTime);
							} else if (timeType == 4) {
								viewHolder.chatContentTime.setVisibility(View.GONE);
							}
						} else {
							viewHolder.chatContentTime.setVisibility(View.VISIBLE);
						}
					}
				}
			}

			//设置消息内容可见性
			setMessageViewVisible(message.getType(), viewHolder);
			// These two are reset on every bind because the applicationDevNd branch hides them,
			// and a recycled row would otherwise keep that state.
			viewHolder.mtv_title.setVisibility(View.VISIBLE);
			viewHolder.chat_card_image.setVisibility(View.VISIBLE);
			//根据消息类型判断如何显示
            //文本消息
			if (message.getType().equals("text")) {
				// A length of 0 restores WRAP_CONTENT width, undoing any width a voice row left on
				// this recycled bubble.
				ajustBackgroundWidth(viewHolder, 0);
				viewHolder.rl_chat_msg_content_layout.setVisibility(View.VISIBLE);
				if (message.isSend()) {
					viewHolder.rl_chat_msg_content_layout.setBackgroundResource(R.drawable.chat_to_bg_selector);
				} else {
					viewHolder.rl_chat_msg_content_layout.setBackgroundResource(R.drawable.chat_from_bg_selector);
				}
				viewHolder.mInclude_map.setVisibility(View.GONE);
				viewHolder.mInclude_name_card.setVisibility(View.GONE);
				viewHolder.chatContentImage.setVisibility(View.GONE);
				viewHolder.mInclude_video.setVisibility(View.GONE);
				viewHolder.layoutChatVoice.setVisibility(View.GONE);
                try {
                    // The emoticon filter writes the message content into the TextView. A failure
                    // is only printed, leaving whatever text the recycled row had.
                    SimpleCommonUtils.spannableEmoticonFilter(viewHolder.chatContentText, message.getContent());
                } catch (Exception ex) {
                    try {
                        ex.printStackTrace();
                    } catch (Exception ex1) {

                    }
                }
				try{
					// 为了解决textview的setmovementmethod和ONCLICK的冲突
					CharSequence now_text = viewHolder.chatContentText.getText();

					// Each URLSpan in the rendered text is swapped for a JayceSpan over the same
					// range. clearSpans empties the builder copy, so only the new JayceSpans are
					// on the text that is set back.
					if(now_text instanceof Spannable) {
						int start = 0;
						int end = now_text.length();
						Spannable sp = (Spannable)viewHolder.chatContentText.getText();
						URLSpan[] urlspans = sp.getSpans(start, end, URLSpan.class);
						SpannableStringBuilder style = new SpannableStringBuilder(now_text);
						style.clearSpans();// should clear old spans
						for (URLSpan urlspan : urlspans) {
							JayceSpan mySpan = new JayceSpan(urlspan.getURL());
							style.setSpan(mySpan, sp.getSpanStart(urlspan),sp.getSpanEnd(urlspan), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						}
						if (message.isSend()) {
							viewHolder.chatContentText.setText(style);
						} else {
							viewHolder.chatContentText.setText(style);
						}
					}
				}catch(Exception ex) {
				}
				viewHolder.chatContentVoiceTime.setVisibility(View.GONE);
				viewHolder.rl_chat_msg_content_layout.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						selectLongListener(v, 1, message);
						// Returning false leaves the long press unconsumed, so the row's other
						// touch handling still runs after the popup is requested.
						return false;
					}
				});
				// ChatActivity serves as the touch listener for content views, so it receives each
				// row's raw touch events.
				viewHolder.rl_chat_msg_content_layout.setOnTouchListener(mActivity);

			}
			//图片消息
			else if (message.getType().equals("image")) {
				ajustBackgroundWidth(viewHolder, 0);
				viewHolder.rl_chat_msg_content_layout.setVisibility(View.GONE);
				viewHolder.mInclude_map.setVisibility(View.GONE);
				viewHolder.mInclude_name_card.setVisibility(View.GONE);
				viewHolder.chatContentImage.setVisibility(View.VISIBLE);
				viewHolder.chatContentVoiceTime.setVisibility(View.GONE);
				viewHolder.mInclude_video.setVisibility(View.GONE);
				viewHolder.layoutChatVoice.setVisibility(View.GONE);
				if (message.isSend()) {
					if(!StringUtils.isEmpty(message.getFilePath())){
						if(new File(message.getFilePath()).exists()){
							String url = "file://"+message.getFilePath();
							ImageLoaderEx.getInstance().displayImage(url, viewHolder.chatContentImage,options, loadingListener);
						}else{
							String url = message.getThumbnailUrl();
							ImageLoaderEx.getInstance().displayImage(url, viewHolder.chatContentImage,options, loadingListener);
						}
					}else{
						String url = message.getThumbnailUrl();
						ImageLoaderEx.getInstance().displayImage(url, viewHolder.chatContentImage,options, loadingListener);
					}
				} else {
					String url = message.getThumbnailUrl();
					ImageLoaderEx.getInstance().displayImage(url, viewHolder.chatContentImage,options, loadingListener);
				}
                final String imgurl = message.getThumbnailUrl();
				// The preview activity is given the room id with type 1 in a group, or the friend
				// id with type 2 in a single chat, plus the msgId to open on.
				viewHolder.chatContentImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent imageIntent = new Intent(UtilContext.getContext(), PreviewImageActivity2.class);
						if (mActivity.mChatType == ChatActivity.ChatType.CHAT_TYPE_ROOM) {
							imageIntent.putExtra("defaultId", mActivity.mRoomId);
							imageIntent.putExtra("type", 1);
						} else {
							imageIntent.putExtra("defaultId", mActivity.friendRosterUser);
							imageIntent.putExtra("type", 2);
						}
						imageIntent.putExtra("msgId", message.getMsgId());
						mActivity.startActivity(imageIntent);
					}
				});
				viewHolder.chatContentImage.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						selectLongListener(v, 2, message);
						return false;
					}
				});
				viewHolder.chatContentImage.setOnTouchListener(mActivity);
				System.out.println("VJSP*******"+imgurl);
			}
			//语音消息
			else if (message.getType().equals("voice")) {
				// Voice bubbles widen with the clip length through ajustBackgroundWidth, after the
				// other content containers are hidden.
				viewHolder.rl_chat_msg_content_layout.setVisibility(View.VISIBLE);
				if (message.isSend()) {
					viewHolder.rl_chat_msg_content_layout.setBackgroundResource(R.drawable.chat_to_bg_selector);
				} else {
					viewHolder.rl_chat_msg_content_layout.setBackgroundResource(R.drawable.chat_from_bg_selector);
				}

				try {
					viewHolder.mInclude_map.setVisibility(View.GONE);
					viewHolder.mInclude_name_card.setVisibility(View.GONE);
					viewHolder.chatContentImage.setVisibility(View.GONE);
					viewHolder.mInclude_video.setVisibility(View.GONE);
					viewHolder.layoutChatVoice.setVisibility(View.GONE);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// Stays 0 when the stored length does not parse, which leaves the bubble at
				// WRAP_CONTENT width.
				int int_length = 0;
				if (message.isSend()) {
					viewHolder.chatContentVoiceTime.setText(message.getVoiceLength() + "''");
					// A sent voice length is parsed outside any try, so it must be an integer
					// string such as "12".
					int_length = Integer.parseInt(message.getVoiceLength());
					viewHolder.chatContentVoice.setBackgroundResource(R.drawable.animation_chat_right_sound);
				} else {
					String str_length;
					// A received voice length comes from the database by msgId, read from the
					// group or the single-message table according to the chat type.
					if(mActivity.mChatType==ChatActivity.ChatType.CHAT_TYPE_ROOM){
						str_length = DBGroupMessage.queryGroupMessageVoiceLength(message.getMsgId());
					}else{
						str_length = DBMessage.queryVoiceLength(message.getMsgId());
					}
					viewHolder.chatContentVoiceTime.setText(str_length + "''");
					try {
						int_length = Integer.parseInt(str_length);
					}catch(Exception ex){
						ex.printStackTrace();
					}
					viewHolder.chatContentVoice.setBackgroundResource(R.drawable.animation_chat_left_sound);
				}
				// For example, 12 seconds gives 50dp + 12 × 5dp = 110dp, capped at the screen
				// width minus 180dp.
				ajustBackgroundWidth(viewHolder, int_length);
				viewHolder.rl_chat_msg_content_layout.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						selectLongListener(v, 3, message);
						return false;
					}
				});
				viewHolder.rl_chat_msg_content_layout.setOnTouchListener(mActivity);
				// On tap, the voice icon is set to the animation drawable, the file path is read
				// from the database by msgId, and the clip is played through MediaManager. Lookup
				// failures leave the path null, so nothing plays.
				viewHolder.rl_chat_msg_content_layout.setOnClickListener(new View.OnClickListener() {  //语音消息点击回调
					@Override
					public void onClick(View v) {
						String strFilePath = null;
						if (message.isSend()) { //自己发送的消息
							try {
								//改变播放的图标 语音播放效果
								Drawable drawAnmi_right = mActivity.getResources().getDrawable(R.drawable.animation_chat_right_sound);
								viewHolder.chatContentVoice.setImageDrawable(drawAnmi_right);
								//获取语音文件保存的地址(唯一的)
								if(mActivity.mChatType==ChatActivity.ChatType.CHAT_TYPE_ROOM){
									strFilePath = DBGroupMessage.queryVoicePath(message.getMsgId());
								}else{
									strFilePath = DBMessage.querySingleVoicePath(message.getMsgId());
								}

							} catch (Exception ex) {
							}
						} else {
							Drawable drawAnmi_left = mActivity.getResources().getDrawable(R.drawable.animation_chat_left_sound);
							viewHolder.chatContentVoice.setImageDrawable(drawAnmi_left);
							//获取语音文件保存的地址(唯一的)
							if(mActivity.mChatType==ChatActivity.ChatType.CHAT_TYPE_ROOM){
								try {
									strFilePath = DBGroupMessage.queryVoicePath(message.getMsgId());
								}catch(Exception ex){

								}
							}else{
								try {
									strFilePath = DBMessage.querySingleVoicePath(message.getMsgId());
								}catch(Exception ex){
								}
							}
						}
						// The cast works because the icon was just given an animation drawable,
						// and the animation is started before the path is checked.
						AnimationDrawable animationDrawable = (AnimationDrawable) viewHolder.chatContentVoice.getDrawable();
						animationDrawable.start();
						// MediaManager is shared and static, so starting here goes through it
						// rather than through this adapter's mediaPlayer field.
						MediaManager.init(); //初始化语音管理器
						if (!TextUtils.isEmpty(strFilePath)) {
							MediaManager.playSound(strFilePath, new MediaPlayer.OnCompletionListener() {
								@Override
								public void onCompletion(MediaPlayer mp) {
									animationDrawable.stop();
									// Both the completion and the stop callbacks park the icon on
									// frame index 2, and only completion also tears MediaManager
									// down.
									animationDrawable.selectDrawable(2); //默认选中第3帧
									MediaManager.onDestory();
								}
							}, new MediaManager.OnStopListener() {
								@Override
								public void onStop() {
									animationDrawable.stop();
									animationDrawable.selectDrawable(2); //默认选中第3帧
								}
							});
						}
					}
				});
			} else if (message.getType().equals("contact")) {
				// Contact cards reuse the name-card include on a transparent bubble, with a
				// background chosen by direction.
				ajustBackgroundWidth(viewHolder, 0);
				viewHolder.mtv_title.setText("个人名片");

				viewHolder.rl_chat_msg_content_layout.setVisibility(View.VISIBLE);
				viewHolder.rl_chat_msg_content_layout.setBackgroundColor(Color.TRANSPARENT);
				viewHolder.mInclude_map.setVisibility(View.GONE);
				viewHolder.chatContentImage.setVisibility(View.GONE);
				viewHolder.mInclude_video.setVisibility(View.GONE);
				viewHolder.layoutChatVoice.setVisibility(View.GONE);
				viewHolder.chatContentVoiceTime.setVisibility(View.GONE);
				if (message.isSend()) {
					viewHolder.mInclude_name_card.setBackgroundResource(R.drawable.chat_mingpian_bg_me);
				} else {
					viewHolder.mInclude_name_card.setBackgroundResource(R.drawable.chat_mingpian_bg_from);
				}
				viewHolder.mInclude_name_card.setVisibility(View.VISIBLE);
				viewHolder.mtv_name.setText(message.getNamecard_name());
				viewHolder.mtv_zhiwu.setText(message.getContact().bm);
				// The contact's head picture is loaded with Glide into the card image, showing the
				// default avatar until it arrives.
				Glide.with(mActivity).load(message.getContact().userHeadPic).placeholder(R.drawable.chat_avatar_man).into(viewHolder.chat_card_image);
				// The empty listener makes the card clickable and pressable without performing any
				// action.
				viewHolder.mInclude_name_card.setOnClickListener(new View.OnClickListener() {//名片
					@Override
					public void onClick(View v) {
					}
				});
				viewHolder.mInclude_name_card.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						selectLongListener(v, 5, message);
						return false;
					}
				});
				viewHolder.mInclude_name_card.setOnTouchListener(mActivity);
			}  else if (message.getType().equals("location")) {//地图信息展示
				// A map row shows only the map include, whose image comes from a local file for
				// sent messages and from the map URL for received ones.
				ajustBackgroundWidth(viewHolder, 0);
				viewHolder.mInclude_name_card.setVisibility(View.GONE);
				viewHolder.rl_chat_msg_content_layout.setVisibility(View.GONE);
				viewHolder.chatContentImage.setVisibility(View.GONE);
				viewHolder.mInclude_map.setVisibility(View.VISIBLE);
				viewHolder.mInclude_video.setVisibility(View.GONE);
				viewHolder.layoutChatVoice.setVisibility(View.GONE);
				viewHolder.chatContentVoiceTime.setVisibility(View.GONE);
				if(message.isSend()){
					String viewUrl = "file://"+message.getFilePath();
					ImageLoaderEx.getInstance().displayImage(viewUrl, viewHolder.miv_chat_map_left,options, loadingListener);
				}else{
					String viewUrl = message.getMapUrl();
					ImageLoaderEx.getInstance().displayImage(viewUrl, viewHolder.miv_chat_map_left,options, loadingListener);
				}
				viewHolder.mtv_location.setText(message.getMapLocation());
				// Tapping the map image opens the details screen with the latitude, the longitude,
				// the address text and the nickname as its title.
				viewHolder.miv_chat_map_left.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent mapInt = new Intent(UtilContext.getContext(), ChatMapDetailsActivity.class);
						mapInt.putExtra(ChatMapDetailsActivity.Key_Lat, message.getLatitude());
						mapInt.putExtra(ChatMapDetailsActivity.Key_Lon, message.getLongitude());
						mapInt.putExtra(ChatMapDetailsActivity.Key_Address, message.getMapLocation());
						mapInt.putExtra("Key_Title", message.getNickName());
						mActivity.startActivity(mapInt);
					}
				});
				viewHolder.miv_chat_map_left.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						selectLongListener(v, 4, message);
						return false;
					}
				});
				viewHolder.miv_chat_map_left.setOnTouchListener(mActivity);
			}
			else if (message.getType().equals("shareURL")) {//链接分享展示
				// The link card's texts, image and handlers are set only when share data exists,
				// and the card then opens the shared link in the web activity.
				ajustBackgroundWidth(viewHolder, 0);
				viewHolder.rl_chat_msg_content_layout.setVisibility(View.VISIBLE);
				viewHolder.rl_chat_msg_content_layout.setBackgroundColor(Color.TRANSPARENT);
				viewHolder.mInclude_map.setVisibility(View.GONE);
				viewHolder.chatContentImage.setVisibility(View.GONE);
				viewHolder.mInclude_video.setVisibility(View.GONE);
				viewHolder.layoutChatVoice.setVisibility(View.GONE);
				viewHolder.chatContentVoiceTime.setVisibility(View.GONE);
				if (message.isSend()) {
					viewHolder.mInclude_name_card.setBackgroundResource(R.drawable.chat_mingpian_bg_me);
				} else {
					viewHolder.mInclude_name_card.setBackgroundResource(R.drawable.chat_mingpian_bg_from);
				}
				viewHolder.mInclude_name_card.setVisibility(View.VISIBLE);
				if (message.getShareUrl() != null) {
					viewHolder.mtv_title.setText("链接分享");
					viewHolder.mtv_name.setText(message.getShareUrl().shareTitle);
					viewHolder.mtv_zhiwu.setText(message.getShareUrl().shareLinkURL);
					ImageLoaderEx.getInstance().displayImage(message.getShareUrl().shareImage, viewHolder.chat_card_image);
					viewHolder.mInclude_name_card.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent webIntent = new Intent(mActivity, NewWebActivity.class);
							webIntent.putExtra("Key_URL", message.getShareUrl().shareLinkURL);
							mActivity.startActivity(webIntent);
						}
					});
					viewHolder.mInclude_name_card.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							selectLongListener(v, 7, message);
							return false;
						}
					});
					viewHolder.mInclude_name_card.setOnTouchListener(mActivity);
				}
            }else if (message.getType().equals("remindalluser")) {//@所有人展示
                // An @-all message renders like text: emoticon filtering, the JayceSpan swap and
                // long-press type 1. Unlike the text branch, no touch listener is set here.
                ajustBackgroundWidth(viewHolder, 0);
                viewHolder.rl_chat_msg_content_layout.setVisibility(View.VISIBLE);
                if (message.isSend()) {
                    viewHolder.rl_chat_msg_content_layout.setBackgroundResource(R.drawable.chat_to_bg_selector);
                } else {
                    viewHolder.rl_chat_msg_content_layout.setBackgroundResource(R.drawable.chat_from_bg_selector);
                }
                viewHolder.mInclude_map.setVisibility(View.GONE);
                viewHolder.mInclude_name_card.setVisibility(View.GONE);
                viewHolder.chatContentImage.setVisibility(View.GONE);
                viewHolder.mInclude_video.setVisibility(View.GONE);
                viewHolder.layoutChatVoice.setVisibility(View.GONE);
                try {
                    SimpleCommonUtils.spannableEmoticonFilter(viewHolder.chatContentText, message.getContent());
                } catch (Exception ex) {
                    try {
                        ex.printStackTrace();
                    } catch (Exception ex1) {

                    }
                }
				try{
					// 为了解决textview的setmovementmethod和ONCLICK的冲突
					CharSequence now_text = viewHolder.chatContentText.getText();

					if(now_text instanceof Spannable) {
						int start = 0;
						int end = now_text.length();
						Spannable sp = (Spannable)viewHolder.chatContentText.getText();
						URLSpan[] urlspans = sp.getSpans(start, end, URLSpan.class);
						SpannableStringBuilder style = new SpannableStringBuilder(now_text);
						style.clearSpans();// should clear old spans
						for (URLSpan urlspan : urlspans) {
							JayceSpan mySpan = new JayceSpan(urlspan.getURL());
							style.setSpan(mySpan, sp.getSpanStart(urlspan),sp.getSpanEnd(urlspan), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						}
						if (message.isSend()) {
							viewHolder.chatContentText.setText(style);
						} else {
							viewHolder.chatContentText.setText(style);
						}
					}
				}catch(Exception ex) {
				}
                viewHolder.chatContentVoiceTime.setVisibility(View.GONE);
                viewHolder.rl_chat_msg_content_layout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        selectLongListener(v, 1, message);
                        return false;
                    }
                });

            } else if (message.getType().equals("reminduser")) {//@好友展示
                // An @-user message uses the same rendering and long-press type as remindalluser.
                ajustBackgroundWidth(viewHolder, 0);
                viewHolder.rl_chat_msg_content_layout.setVisibility(View.VISIBLE);
                viewHolder.mInclude_map.setVisibility(View.GONE);
                viewHolder.mInclude_name_card.setVisibility(View.GONE);
                viewHolder.chatContentImage.setVisibility(View.GONE);
                viewHolder.mInclude_video.setVisibility(View.GONE);
                viewHolder.layoutChatVoice.setVisibility(View.GONE);
                if (message.isSend()) {
                    viewHolder.rl_chat_msg_content_layout.setBackgroundResource(R.drawable.chat_to_bg_selector);
                } else {
                    viewHolder.rl_chat_msg_content_layout.setBackgroundResource(R.drawable.chat_from_bg_selector);
                }
                try {
                    SimpleCommonUtils.spannableEmoticonFilter(viewHolder.chatContentText, message.getContent());
                } catch (Exception ex) {
                    try {
                        ex.printStackTrace();
                    } catch (Exception ex1) {

                    }
                }
				try{
					// 为了解决textview的setmovementmethod和ONCLICK的冲突
					CharSequence now_text = viewHolder.chatContentText.getText();

					if(now_text instanceof Spannable) {
						int start = 0;
						int end = now_text.length();
						Spannable sp = (Spannable)viewHolder.chatContentText.getText();
						URLSpan[] urlspans = sp.getSpans(start, end, URLSpan.class);
						SpannableStringBuilder style = new SpannableStringBuilder(now_text);
						style.clearSpans();// should clear old spans
						for (URLSpan urlspan : urlspans) {
							JayceSpan mySpan = new JayceSpan(urlspan.getURL());
							style.setSpan(mySpan, sp.getSpanStart(urlspan),sp.getSpanEnd(urlspan), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						}
						if (message.isSend()) {
							viewHolder.chatContentText.setText(style);
						} else {
							viewHolder.chatContentText.setText(style);
						}
					}
				}catch(Exception ex) {
				}
                viewHolder.chatContentVoiceTime.setVisibility(View.GONE);
                viewHolder.rl_chat_msg_content_layout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        selectLongListener(v, 1, message);
                        return false;
                    }
                });

            }else if (message.getType().equals("skyShare")) {//文件分享展示
				// A file-share card shows a title, an icon and a size line. A shareType of "2"
				// appends a suffix marking several files to the title.
				ajustBackgroundWidth(viewHolder, 0);
				viewHolder.rl_chat_msg_content_layout.setVisibility(View.VISIBLE);
				viewHolder.rl_chat_msg_content_layout.setBackgroundColor(Color.TRANSPARENT);
				viewHolder.mInclude_map.setVisibility(View.GONE);
				viewHolder.chatContentImage.setVisibility(View.GONE);
				viewHolder.mInclude_video.setVisibility(View.GONE);
				viewHolder.layoutChatVoice.setVisibility(View.GONE);
				if (message.isSend()) {
					viewHolder.mInclude_name_card.setBackgroundResource(R.drawable.chat_mingpian_bg_me);
				} else {
					viewHolder.mInclude_name_card.setBackgroundResource(R.drawable.chat_mingpian_bg_from);
				}
				viewHolder.mInclude_name_card.setVisibility(View.VISIBLE);
				viewHolder.mtv_title.setText("文件分享");
				if(message.getShareCloudDisk().shareType.equals("2")){
					viewHolder.mtv_name.setText(message.getShareCloudDisk().shareTitle+",等多个文件");
				}else{
					viewHolder.mtv_name.setText(message.getShareCloudDisk().shareTitle);
				}
				try{
					if(message.getType().equals("1")){
						if (!TextUtils.isEmpty(message.getShareCloudDisk().shareSize)) {
							viewHolder.mtv_zhiwu.setText(zhijieToMB(message.getShareCloudDisk().shareSize));
						}
					}else{
						viewHolder.mtv_zhiwu.setText("");
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
				// shareType "0" picks an icon from the shareIcon extension, and any other
				// shareType shows the folder icon.
				if(message.getShareCloudDisk().shareType.equals("0")){
					//文件
					if (message.getShareCloudDisk().shareIcon.equals("exe")) {
						viewHolder.chat_card_image.setImageResource(R.drawable.type_exe);
					} else if (message.getShareCloudDisk().shareIcon.equals("docx")) {
						viewHolder.chat_card_image.setImageResource(R.drawable.type_doc);
					} else if (message.getShareCloudDisk().shareIcon.equals("pptx")) {
						viewHolder.chat_card_image.setImageResource(R.drawable.type_ppt);
					} else if (message.getShareCloudDisk().shareIcon.equals("pdf")) {
						viewHolder.chat_card_image.setImageResource(R.drawable.type_pdf);
					} else if (message.getShareCloudDisk().shareIcon.equals("folder")) {
						viewHolder.chat_card_image.setImageResource(R.drawable.format_folder);
					} else if (message.getShareCloudDisk().shareIcon.equals("avi")) {
						viewHolder.chat_card_image.setImageResource(R.drawable.type_video);
					} else if (message.getShareCloudDisk().shareIcon.equals("jpg")) {
						viewHolder.chat_card_image.setImageResource(R.drawable.type_image);
					} else if (message.getShareCloudDisk().shareIcon.equals("iso")) {
						viewHolder.chat_card_image.setImageResource(R.drawable.type_iso);
					} else if (message.getShareCloudDisk().shareIcon.equals("mp3")) {
						viewHolder.chat_card_image.setImageResource(R.drawable.type_audio);
					} else if (message.getShareCloudDisk().shareIcon.equals("txt")) {
						viewHolder.chat_card_image.setImageResource(R.drawable.type_txt);
					} else if (message.getShareCloudDisk().shareIcon.equals("xls")) {
						viewHolder.chat_card_image.setImageResource(R.drawable.type_xls);
					} else if (message.getShareCloudDisk().shareIcon.equals("zip")) {
						viewHolder.chat_card_image.setImageResource(R.drawable.type_zip);
					} else if (message.getShareCloudDisk().shareIcon.equals("rar")) {
						viewHolder.chat_card_image.setImageResource(R.drawable.type_rar);
					} else if (message.getShareCloudDisk().shareIcon.equals("office")) {
						viewHolder.chat_card_image.setImageResource(R.drawable.type_office);
					} else {
						// Extensions not listed above fall back to type_00.
						viewHolder.chat_card_image.setImageResource(R.drawable.type_00);
					}
				}else{
					//文件夹
					viewHolder.chat_card_image.setImageResource(R.drawable.format_folder);
				}
				viewHolder.mInclude_name_card.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				viewHolder.mInclude_name_card.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						selectLongListener(v, 6, message);
						return false;
					}
				});
				viewHolder.mInclude_name_card.setOnTouchListener(mActivity);
			}else if (message.getType().equals("autovideo")) {//视频展示
				// A video row shows only the video include and a duration label derived from
				// autovideo.timeLength.
				ajustBackgroundWidth(viewHolder, 0);
				viewHolder.rl_chat_msg_content_layout.setVisibility(View.GONE);
				viewHolder.mInclude_map.setVisibility(View.GONE);
				viewHolder.mInclude_name_card.setVisibility(View.GONE);
				viewHolder.chatContentImage.setVisibility(View.GONE);
				viewHolder.mInclude_video.setVisibility(View.VISIBLE);
				viewHolder.chatContentVoiceTime.setVisibility(View.GONE);
				viewHolder.layoutChatVoice.setVisibility(View.GONE);
				final BeanMessage.Autovideo autovideo = message.getAutovideo();
				// No autovideo, or an empty timeLength, leaves the label as the recycled row had
				// it.
				if (autovideo!=null&&!StringUtils.isEmpty(autovideo.timeLength)){
					if(autovideo.timeLength.contains(":")){
						// A value with a colon is read as minutes:seconds. For example "01:05.3"
						// gives 65 seconds and the label "65.0s". A result of 0 hides the label.
						int count = returnSeconde(autovideo.timeLength);
						double c1 = Double.valueOf(count);
						if (c1!=0) {
							DecimalFormat myformat = new DecimalFormat("0.0");
							String str = myformat.format(c1);
							viewHolder.tv_videotime.setText(str + "s");
							viewHolder.tv_videotime.setVisibility(View.VISIBLE);
						}else {
							viewHolder.tv_videotime.setVisibility(View.GONE);
						}
					}else {
						// A plain number such as "12.5" is shown as "12.5s" by the "0.0" pattern,
						// and 0 hides the label.
						if(Double.valueOf(autovideo.timeLength)!=0){
							double c = Double.valueOf(autovideo.timeLength);
							DecimalFormat myformat = new DecimalFormat("0.0");
							String str = myformat.format(c);
							viewHolder.tv_videotime.setText(str+"s");
							viewHolder.tv_videotime.setVisibility(View.VISIBLE);
						}else {
							viewHolder.tv_videotime.setVisibility(View.GONE);}
					}
				}
				// A sent video with a local path shows a local thumbnail. Otherwise a remote URL
				// is used when present, and with neither the placeholder background is shown.
				if (message.isSend()) {
					if (message.getVideourl()!=null){
						videoLoader.DisplayImage(mActivity,message.getVideourl(),viewHolder.miv_video_con,viewHolder.progressbar,VideoLoader.MODE_LOCAL,false);
					}else {
						if (autovideo != null) {
							if (autovideo.url != null) {
								videoLoader.DisplayImage(mActivity, autovideo.url, viewHolder.miv_video_con, viewHolder.progressbar, VideoLoader.MODE_REMOTE, false);
							} else {
								viewHolder.miv_video_con.setBackgroundResource(R.drawable.bg_chat_video);
							}
						} else {
							viewHolder.miv_video_con.setBackgroundResource(R.drawable.bg_chat_video);
						}
					}
				} else {
					if (autovideo!=null) {
						if (autovideo.url!=null) {
							videoLoader.DisplayImage(mActivity,autovideo.url,viewHolder.miv_video_con,viewHolder.progressbar,VideoLoader.MODE_REMOTE,false);
						}else {
							viewHolder.miv_video_con.setBackgroundResource(R.drawable.bg_chat_video);
						}
					}else {
						viewHolder.miv_video_con.setBackgroundResource(R.drawable.bg_chat_video);
					}
				}
                message.getThumbnailUrl();

				viewHolder.miv_video_con.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Playback needs a file on disk. That is the local video path first, then
						// the downloaded copy named after the remote URL's hash. A tap with
						// neither present does nothing.
						if (message.getVideourl()!=null){
							File file = videoLoader.existingFile(message.getVideourl());
							if (file!=null){
								Intent intent = new Intent();
								intent.setClass(mActivity,ChatVideoPlayerActivity.class);
								intent.putExtra("Key_Path",message.getVideourl());
								mActivity.startActivity(intent);
							}else {
								if (autovideo!=null&&autovideo.url!=null){
									String burl = AppConfig.getLocalVideoDownloadPath() + File.separator  + File.separator+ autovideo.url.hashCode() + ".mp4";
									File file2 = videoLoader.existingFile(burl);
									if (file2!=null){
										Intent intent = new Intent();
										intent.setClass(mActivity,ChatVideoPlayerActivity.class);
										intent.putExtra("Key_Path",file2.getPath());
										mActivity.startActivity(intent);
									}
								}
							}
						}else {
							if (autovideo!=null&&autovideo.url!=null){
								// The downloaded copy is looked up in the download directory by
								// the URL's String.hashCode() plus ".mp4". The hash can be
								// negative, giving a name such as "-1234567.mp4". Playback starts
								// only when existingFile returns a file.
								String burl = AppConfig.getLocalVideoDownloadPath() + File.separator + autovideo.url.hashCode() + ".mp4";
								File file = videoLoader.existingFile(burl);
								if (file!=null){
									Intent intent = new Intent();
									intent.setClass(mActivity,ChatVideoPlayerActivity.class);
									intent.putExtra("Key_Path",file.getPath());
									mActivity.startActivity(intent);
								}
							}
						}
					}
				});

				viewHolder.miv_video_con.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						selectLongListener(v, 8, message);
						return false;
					}
				});
				viewHolder.miv_video_con.setOnTouchListener(mActivity);
            }
            else if (message.getType().equals("applicationDevNd")) {//软件开发需求
				// This card prefers the fbTitle and fbUrl fields when they are non-empty and falls
				// back to the applicationDevNd fields. The same rule picks the URL opened on tap.
				ajustBackgroundWidth(viewHolder, 0);

				viewHolder.rl_chat_msg_content_layout.setVisibility(View.VISIBLE);
				viewHolder.rl_chat_msg_content_layout.setBackgroundColor(Color.TRANSPARENT);
				viewHolder.mInclude_map.setVisibility(View.GONE);
				viewHolder.chatContentImage.setVisibility(View.GONE);
				viewHolder.mInclude_video.setVisibility(View.GONE);
				viewHolder.layoutChatVoice.setVisibility(View.GONE);
				if (message.isSend()) {
					viewHolder.mInclude_name_card.setBackgroundResource(R.drawable.chat_mingpian_bg_me);
				} else {
					viewHolder.mInclude_name_card.setBackgroundResource(R.drawable.chat_mingpian_bg_from);
				}
				viewHolder.mInclude_name_card.setVisibility(View.VISIBLE);
				// INVISIBLE keeps the title's space in the layout, unlike GONE on the card image
				// below.
				viewHolder.mtv_title.setVisibility(View.INVISIBLE);
				if (!TextUtils.isEmpty(message.getFbTitle())) {
					viewHolder.mtv_name.setText(message.getFbTitle());
				} else {
					viewHolder.mtv_name.setText(message.getApplicationDevNd().applicationDevNdTitle);
				}
				if (!TextUtils.isEmpty(message.getFbUrl())) {
					viewHolder.mtv_zhiwu.setText(message.getFbUrl());
				} else {
					viewHolder.mtv_zhiwu.setText(message.getApplicationDevNd().applicationDevNdLinkURL);
				}
				viewHolder.chat_card_image.setVisibility(View.GONE);
				viewHolder.mInclude_name_card.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mActivity,NewWebActivity.class);
						intent.putExtra("Key_URL",!TextUtils.isEmpty(message.getFbUrl()) ? message.getFbUrl() : message.getApplicationDevNd().applicationDevNdLinkURL);
						mActivity.startActivity(intent);
					}
				});
				viewHolder.mInclude_name_card.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						selectLongListener(v,5,message);
						return false;
					}
				});
				viewHolder.mInclude_name_card.setOnTouchListener(mActivity);
			} else if (message.getType().equals("chat_voice")) {
				// A voice-call prompt shows the message content in its own layout. It clears the
				// bubble text, and a tap asks the activity to start a call.
				ajustBackgroundWidth(viewHolder, 0);
				viewHolder.rl_chat_msg_content_layout.setVisibility(View.VISIBLE);
				viewHolder.mInclude_map.setVisibility(View.GONE);
				viewHolder.mInclude_name_card.setVisibility(View.GONE);
				viewHolder.chatContentImage.setVisibility(View.GONE);
				viewHolder.chatContentVoiceTime.setVisibility(View.GONE);
				viewHolder.mInclude_video.setVisibility(View.GONE);
				viewHolder.layoutChatVoice.setVisibility(View.VISIBLE);
				viewHolder.chatContentText.setText("");
				viewHolder.tvChatVoiceContext.setText(message.getContent());
				viewHolder.layoutChatVoice.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mActivity != null) {
							mActivity.sendVoiceCall();
						}
					}
				});
				viewHolder.layoutChatVoice.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						selectLongListener(v,9,message);
						return false;
					}
				});
			} else {  //其他
				// Unknown bubble types show only the plain bubble background. The text view keeps
				// whatever the recycled row last held.
				ajustBackgroundWidth(viewHolder, 0);
				//显示聊天框
				viewHolder.rl_chat_msg_content_layout.setVisibility(View.VISIBLE);
				//设置聊天框的背景
				if (message.isSend()) {
					viewHolder.rl_chat_msg_content_layout.setBackgroundResource(R.drawable.chat_to_bg_selector);
				} else {
					viewHolder.rl_chat_msg_content_layout.setBackgroundResource(R.drawable.chat_from_bg_selector);
				}
				//隐藏其他内容
				viewHolder.mInclude_map.setVisibility(View.GONE);
				viewHolder.mInclude_name_card.setVisibility(View.GONE);
				viewHolder.chatContentImage.setVisibility(View.GONE);
				viewHolder.chatContentVoiceTime.setVisibility(View.GONE);
			}
		}else if(message.getType().equals("MESSAGE_TYPE_FABAO")){
			// The card shows fbTitle and fbUrl. Its send button removes this message from the
			// shared list by equals and refreshes, and its look button opens fbUrl in the web
			// activity.
			viewHolder.mtv_fbTitle.setText(message.getFbTitle());
			viewHolder.mtv_fbDesc.setText(message.getFbUrl());
			viewHolder.mbn_fbSend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						list.remove(message);
						notifyDataSetChanged();
				}
			});
			viewHolder.mbn_fbLook.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent= new Intent(mActivity, NewWebActivity.class);
					intent.putExtra("Key_URL",message.getFbUrl());
					mActivity.startActivity(intent);
				}
			});
		} else if(message.getType().equals("becomeFriends")) {
			// A sent becomeFriends notice is hidden, and a received one shows a fixed greeting.
			if(message.isSend()) {
				viewHolder.mrtv.setVisibility(View.GONE);
			}else {
				viewHolder.mrtv.setText("通过朋友验证，开始聊天!");
				viewHolder.mrtv.setVisibility(View.VISIBLE);
			}
		} else if(message.getType().equals("joinTheWelcome")) {
			// Without a user name the visible notice keeps its previous text.
			if(message.joinTheWelcome!=null && !StringUtils.isEmpty(message.joinTheWelcome.userName)){
				viewHolder.mrtv.setText(message.joinTheWelcome.userName+"加入群聊");
			}
			viewHolder.mrtv.setVisibility(View.VISIBLE);
		}else if(message.getType().equals("remind")){
			viewHolder.mrtv.setText(message.getContent());
			viewHolder.mrtv.setVisibility(View.VISIBLE);
		}else {
			// The remaining type in this chain is kick. The text is chosen by comparing the
			// current user's id with kick.ofid, then with kick.createrid, and any other case names
			// the removed member. An exception, such as a missing kick object, is printed and
			// leaves the text unchanged.
			viewHolder.mrtv.setVisibility(View.VISIBLE);
			try {
				String result = "";
				if (MyApplication.userMe.getOfId().equals(message.getKick().ofid)) {
					result = String.format("你被%s移出群聊", message.getKick().creatername);
				} else if (MyApplication.userMe.getOfId().equals(message.getKick().createrid)) {
					result = String.format("你将%s移出了群聊", message.getKick().ofname);
				} else {
					result = String.format("%s被移除群聊", message.getKick().ofname);
				}
				viewHolder.mrtv.setText(result);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return convertView;
	}

	/**
	 * 发送状态及重发按钮
	 * @param message
	 * @param viewHolder
	 */
	private void initResend(final BeanMessage message, ChatViewHolder viewHolder){
		// Received messages never show a status icon. For sent ones, state 0 hides it, state -1
		// shows a running animation, and any other state shows the failed icon with a resend
		// handler.
		if (!message.isSend()) {
			return;
		}else{
			if(message.getLoadState()==0){
				try{
					viewHolder.char_img_send.setVisibility(View.GONE);
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}else if(message.getLoadState()==-1){
				try{
					// The icon is positioned per type. It is anchored left of the text bubble or
					// the image, or left of the avatar with a wide margin for video and location.
					// Other types get only vertical centering.
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.addRule(RelativeLayout.CENTER_VERTICAL);
					if (StringUtils.equals(message.getType(), "text")) {
						lp.rightMargin = ScreenUtil.dp2px(mActivity, -18);
						lp.addRule(RelativeLayout.LEFT_OF, R.id.rl_chat_msg_content_layout);
					} else if (StringUtils.equals(message.getType(), "remindalluser")) {
						lp.rightMargin = ScreenUtil.dp2px(mActivity, -18);
						lp.addRule(RelativeLayout.LEFT_OF, R.id.rl_chat_msg_content_layout);
					} else if (StringUtils.equals(message.getType(), "reminduser")) {
						lp.rightMargin = ScreenUtil.dp2px(mActivity, -18);
						lp.addRule(RelativeLayout.LEFT_OF, R.id.rl_chat_msg_content_layout);
					}else if (StringUtils.equals(message.getType(), "image")) {
						lp.rightMargin = ScreenUtil.dp2px(mActivity, 15);
						lp.addRule(RelativeLayout.LEFT_OF, R.id.iv_chat_msg_content_image);
					} else if (StringUtils.equals(message.getType(), "voice")) {
						// The second assignment overrides the first, so voice uses a 3dp margin.
						lp.rightMargin = ScreenUtil.dp2px(mActivity, 18);
						lp.rightMargin = ScreenUtil.dp2px(mActivity, 3);
						lp.addRule(RelativeLayout.LEFT_OF, R.id.rl_chat_msg_content_layout);
					} else if (StringUtils.equals(message.getType(), "autovideo")) {
						lp.rightMargin = ScreenUtil.dp2px(mActivity, 115);
						lp.addRule(RelativeLayout.LEFT_OF, R.id.iv_chat_avatar);
					} else if (StringUtils.equals(message.getType(), "location")) {
						lp.rightMargin = ScreenUtil.dp2px(mActivity, 247);
						lp.addRule(RelativeLayout.LEFT_OF, R.id.iv_chat_avatar);
					}
					viewHolder.char_img_send.setLayoutParams(lp);
					viewHolder.char_img_send.setVisibility(View.VISIBLE);
					viewHolder.char_img_send.setImageResource(R.drawable.animation_chat_right_sender);
					final AnimationDrawable animationDrawable = (AnimationDrawable) viewHolder.char_img_send.getDrawable();
					// The animation start is posted so that it runs after the current bind, once
					// the drawable is set on the view.
					viewHolder.chatContentLoading.post(new Runnable() {
						@Override
						public void run() {
							try{
								animationDrawable.start();
							}catch(Exception ex){
								ex.printStackTrace();
							}
						}
					});
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}else{
				try{
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.addRule(RelativeLayout.CENTER_VERTICAL);
					if (StringUtils.equals(message.getType(), "text")) {
						lp.rightMargin = ScreenUtil.dp2px(mActivity, -18);
						lp.addRule(RelativeLayout.LEFT_OF, R.id.rl_chat_msg_content_layout);
					} else if (StringUtils.equals(message.getType(), "remindalluser")) {
						lp.rightMargin = ScreenUtil.dp2px(mActivity, -18);
						lp.addRule(RelativeLayout.LEFT_OF, R.id.rl_chat_msg_content_layout);
					} else if (StringUtils.equals(message.getType(), "reminduser")) {
						lp.rightMargin = ScreenUtil.dp2px(mActivity, -18);
						lp.addRule(RelativeLayout.LEFT_OF, R.id.rl_chat_msg_content_layout);
					}else if (StringUtils.equals(message.getType(), "image")) {
						lp.rightMargin = ScreenUtil.dp2px(mActivity, 15);
						lp.addRule(RelativeLayout.LEFT_OF, R.id.iv_chat_msg_content_image);
					} else if (StringUtils.equals(message.getType(), "voice")) {
						lp.rightMargin = ScreenUtil.dp2px(mActivity, 18);
						lp.rightMargin = ScreenUtil.dp2px(mActivity, 3);
						lp.addRule(RelativeLayout.LEFT_OF, R.id.rl_chat_msg_content_layout);
					} else if (StringUtils.equals(message.getType(), "autovideo")) {
						lp.rightMargin = ScreenUtil.dp2px(mActivity, 115);
						lp.addRule(RelativeLayout.LEFT_OF, R.id.iv_chat_avatar);
					} else if (StringUtils.equals(message.getType(), "location")) {
						lp.rightMargin = ScreenUtil.dp2px(mActivity, 247);
						lp.addRule(RelativeLayout.LEFT_OF, R.id.iv_chat_avatar);
					}
					// Inside this branch the state is neither 0 nor -1, so the inner checks always
					// reach the failed icon and its resend handler.
					viewHolder.char_img_send.setLayoutParams(lp);
					if(message.isSend()){
						if(message.getLoadState()==0){
							viewHolder.char_img_send.setVisibility(View.GONE);
						}else if(message.getLoadState()==-1){
							viewHolder.char_img_send.setVisibility(View.VISIBLE);
						}else{
							viewHolder.char_img_send.setVisibility(View.VISIBLE);
							viewHolder.char_img_send.setImageResource(R.drawable.failsend);
							viewHolder.char_img_send.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									try{
										// Text is resent directly through sendChatDanMessage or
										// sendChatRoomMessage by chat type, and those calls also
										// refresh. Other types go through resendListener, and
										// notifyList then marks the row -1 without refreshing.
										if(StringUtils.equals(message.getType(),"text")){
											if(mActivity.mChatType==ChatActivity.ChatType.CHAT_TYPE_NORMAL){
												sendChatDanMessage(message);
											}else{
												sendChatRoomMessage(message);
											}
										}else if(StringUtils.equals(message.getType(),"image")){
											resendListener.resendImg(message);
											notifyList(message);
										}else if(StringUtils.equals(message.getType(),"voice")){
											resendListener.resendVoice(message);
											notifyList(message);
										}else if(StringUtils.equals(message.getType(), "autovideo")) {
											resendListener.resendVideo(message);
											notifyList(message);
										}else if(StringUtils.equals(message.getType(), "location")) {
											resendListener.resendLocation(message);
											notifyList(message);
										}else if(StringUtils.equals(message.getType(), "remindalluser")) {
											resendListener.resendReAtAllFreind(message);
											notifyList(message);
										}else if(StringUtils.equals(message.getType(), "reminduser")) {
											resendListener.resendReAtFreind(message);
											notifyList(message);
										}
									}catch(Exception ex){

									}
								}
							});
						}
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		}
	}

	/*
   * 调整聊天背景的大小
   */
	private void ajustBackgroundWidth(ChatViewHolder viewHolder, int length) {
		// Length is in seconds. For example, a 360dp-wide screen gives a 180dp cap, which 26
		// seconds reaches (50dp + 26 × 5dp).
		if (length == 0) {
			ViewGroup.LayoutParams layoutParams = viewHolder.rl_chat_msg_content_layout.getLayoutParams();
			layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			viewHolder.rl_chat_msg_content_layout.setLayoutParams(layoutParams);
		} else {

			int maxWidth = JyhLibrary.getScreenSize(mActivity).x - JyhLibrary.dipToPx(mActivity, 180);
			ViewGroup.LayoutParams layoutParams = viewHolder.rl_chat_msg_content_layout.getLayoutParams();
			int intWidth = JyhLibrary.dipToPx(mActivity, 50) + JyhLibrary.dipToPx(mActivity, 5) * length;
			layoutParams.width = intWidth <= maxWidth ? intWidth : maxWidth;
			viewHolder.rl_chat_msg_content_layout.setLayoutParams(layoutParams);
		}
	}

	/**
	 * State 0 shows and starts the sender animation, state 1 hides the loading view, and other
	 * states change nothing.
	 */
	private void showLoading(final ChatViewHolder viewHolder, BeanMessage message) {
		switch (message.getLoadState()) {
			case 0: {
				viewHolder.char_img_send.setVisibility(View.VISIBLE);
				viewHolder.char_img_send.setImageResource(R.drawable.animation_chat_right_sender);
				final AnimationDrawable animationDrawable = (AnimationDrawable) viewHolder.char_img_send.getDrawable();
				viewHolder.chatContentLoading.post(new Runnable() {
					@Override
					public void run() {
						try {
							animationDrawable.start();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
				break;
			}
			case 1: {
				viewHolder.chatContentLoading.setVisibility(View.GONE);
				break;
			}
		}
	}

	/**
	 * The type codes used by getView are 1 for text and @ messages, 2 for image, 3 for voice, 4
	 * for location, 5 for contact and applicationDevNd, 6 for file share, 7 for link share, 8 for
	 * video and 9 for voice call.
	 */
	public void selectLongListener(View v,int type,BeanMessage message){ //选中消息回调
		mActivity.showPW(v,type,message);
	}

	//系统自带的超链接属性无法响应单击事件，所以重写了超链接的点击属性,给它一个响应的单击事件
	private class JayceSpan extends ClickableSpan {
		/**
		 * The link target copied from the URLSpan this span replaced.
		 */
		private String mUrl;
		//这里传递了一个URL
		JayceSpan(String url) {
			mUrl = url;
		}
		@Override
		public void onClick(View widget) {
			//这里是设置的点击事件
			Log.e("jayce", "span:"+ mUrl);
			// ClickableSpan.onClick only fires when the TextView has a movement method such as
			// LinkMovementMethod.
			Intent intent = new Intent(mActivity, NewWebActivity.class);
			intent.putExtra("Key_URL",mUrl);
			mActivity.startActivity(intent);
		}
	}


	/**
	 * 比较两个日期大小方法：相差超过一分钟返回3，不足一分钟返回4
	 *
	 * @param DATE1,DATE2
	 */
	public static int compare_date(String DATE1, String DATE2) {

		// A new SimpleDateFormat is built per call, and the pattern must match the message
		// datetime strings exactly.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date dt1 = df.parse(DATE1);
			Date dt2 = df.parse(DATE2);
			// The difference is DATE1 minus DATE2, so a DATE1 earlier than DATE2 is negative and
			// yields 4.
			if (dt1.getTime() - dt2.getTime() > 60 * 1000) {
				return 3;
			} else if (dt1.getTime() - dt2.getTime() < 60 * 1000) {
				return 4;
			} else {
				// A gap of exactly 60000 ms and any parse failure both return 0, which is neither
				// of the values getView acts on.
				return 0;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return 0;
	}

	/**
	 * The notice layout fills only mrtv, the MESSAGE_TYPE_FABAO layout fills only the four fb
	 * fields, and the bubble layouts fill the rest. Fields of another layout stay null in a given
	 * row.
	 */
	public class ChatViewHolder extends BaseViewAdapter.AbsViewHolder {
		/**
		 * 聊天的用户名
		 */
		public TextView chatUsername;
		/**
		 * 时间
		 */
		public TextView chatContentTime;
		/**
		 * 用户头像
		 */
		public RoundedImageView chatUserAvatar;
		/**
		 * 文本聊天内容
		 */
		public TextView chatContentText;
		/**
		 * 图片消息内容
		 */
		public MaskImageView chatContentImage;
		/**
		 * 语音聊天内容
		 */
		public ImageView chatContentVoice;
		/**
		 * 语音时间
		 */
		public TextView chatContentVoiceTime;

		public ImageView chatContentLoading;
		/**
		 * 居中提示文字
		 */
		public TextView mrtv;

		/**
		 * 地图
		 */
		public RelativeLayout mInclude_map;
		public ImageView miv_chat_map_left;
		public TextView mtv_location;
		/*
		 * 视频聊天
		 */
		public RelativeLayout mInclude_video;
		public MaskImageView miv_video_con;

		public ProgressBar progressbar;
		/*
		 * 名片聊天
		 */
		public TextView mtv_name;
		public TextView mtv_zhiwu;
		public TextView mtv_title;
		public LinearLayout mInclude_name_card;

		/*
		 * 文本聊天
		 */
		public RelativeLayout rl_chat_msg_content_layout;


		public ImageView char_img_send;

		public TextView tv_videotime;

		public RoundedImageView chat_card_image;

		public TextView mtv_fbTitle;
		public TextView mtv_fbDesc;
		public Button mbn_fbSend;
		public Button mbn_fbLook;

		// 语音输入--仿微信
		public LinearLayout layoutChatVoice;
		public TextView tvChatVoiceContext;
	}


	/**
	 * The size string must parse as an int, so non-numeric values or values above
	 * Integer.MAX_VALUE throw NumberFormatException to the caller, where getView's try prints it.
	 */
	public String zhijieToMB(String fileSize) {
		String fileSizeString = "";
		// The "#.00" pattern always keeps two decimals. For example 512 gives "512.00B", 1536
		// gives "1.50K", 3145728 gives "3.00M", and 0 gives ".00B".
		DecimalFormat df = new DecimalFormat("#.00");
		if (Integer.parseInt(fileSize)<1024) {
			fileSizeString = df.format((double) Integer.parseInt(fileSize))+"B";
		} else if (Integer.parseInt(fileSize) < 1048576) {
			fileSizeString = df.format((double) Integer.parseInt(fileSize) / 1024)+"K";
		} else if (Integer.parseInt(fileSize) < 1073741824) {
			fileSizeString = df.format((double) Integer.parseInt(fileSize) / 1048576)+"M";
		} else {
			fileSizeString = df.format((double) Integer.parseInt(fileSize) / 1073741824)+"G";
		}
		return fileSizeString;
	}


	/**
	 * Toggles playback on this adapter's own mediaPlayer. A tap while playing stops, releases and
	 * resets the icon. Otherwise a new player with a completion listener plays the sent file path
	 * or the received voice URL.
	 */
	private void playVoice(final ImageView iv, final BeanMessage message) {
		final AnimationDrawable animationDrawable = (AnimationDrawable) iv.getBackground();
		iv.post(new Runnable() {
			@Override
			public void run() {
			}
		});
		// The icon width is fixed at 20dp, capped the same way as voice bubbles.
		int maxWidth = JyhLibrary.getScreenSize(mActivity).x - JyhLibrary.dipToPx(mActivity, 180);
		iv.setMaxWidth(maxWidth);
		ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
		int intWidth = JyhLibrary.dipToPx(mActivity, 20);
		layoutParams.width = intWidth <= maxWidth ? intWidth : maxWidth;
		iv.setLayoutParams(layoutParams);
		if ((mediaPlayer != null) && mediaPlayer.isPlaying()) {//如果正在播放
			// 停止语音文件的播放
			animationDrawable.stop();
			if (message.isSend()) {
				iv.setBackgroundResource(R.drawable.sound_play_3);
			} else {
				iv.setBackgroundResource(R.drawable.sound_play_3);
			}
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
			return;
		} else {//如果没有在播放
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					animationDrawable.stop();
					if (message.isSend()) {
						iv.setBackgroundResource(R.drawable.sound_right_play_3);
					} else {
						iv.setBackgroundResource(R.drawable.sound_play_3);
					}
				}
			});
		}
		try {
			mediaPlayer.reset();
			if (message.isSend()) {
				mediaPlayer.setDataSource(message.getFilePath());
			} else {
				mediaPlayer.setDataSource(message.getVoiceurl());
			}
			// prepare() blocks until the source is ready. Each failure type is only printed,
			// leaving the player created but not started.
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据聊天时间获取显示用的时间：今天 HH:mm，昨天 MM-dd HH:mm，其他 yyyy-MM-dd HH:mm 或 MM-dd HH:mm
	 *
	 * @param time
	 * @return
	 */
    private String convertDate2ChatTime(String time) {
        // Null or empty input, or any parse or format failure, returns null.
        String chatTime = null;
        if (!TextUtils.isEmpty(time)) {
            try {
                Date date = UtilDate.strngToDatechatadapter(time);
                // Today is checked first, then yesterday, then a different year. A date that is
                // none of these, earlier in the current year, uses the month-day form.
                if (UtilDate.isToday(date.getTime())) {
                    chatTime = UtilDate.dateToStrng(date, "HH:mm");
                } else if (UtilDate.isYesterday(date)) {
                    chatTime = UtilDate.dateToStrng(date, "MM-dd HH:mm");
                } else if (UtilDate.isOtherYear(date)) {
                    chatTime = UtilDate.dateToStrng(date, "yyyy-MM-dd HH:mm");
                } else {
                    chatTime = UtilDate.dateToStrng(date, "MM-dd HH:mm");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return chatTime;
    }

    /**
     * Resends a text message to the single-chat friend under its original msgId, then marks every
     * row with that msgId as state -1, which initResend shows as the sending animation, and
     * refreshes.
     */
    public void sendChatDanMessage(final BeanMessage message) {
        SendMessage.sendChatDanLiaoMessageFiale(
                message.getMsgId(), PersonCenter.getInstance(mActivity).getUserName(),
                mActivity.friendNickname,
                mActivity.friendRosterUser,
                message.getContent(),
                "text", null,
                null, null, null,
                null, null, PersonCenter.getInstance(mActivity).getHeadpic());
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getMsgId().equals(message.getMsgId())) {
                list.get(i).setLoadState(-1);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The group resend reuses the msgId and passes the room id, the activity's curRecorderTime as
     * a string, and the room name read from the database. Rows are then marked -1 and refreshed
     * like the single-chat path.
     */
    public void sendChatRoomMessage(final BeanMessage message) {
        SendMessage.sendMessageAdapterToGroupChat(
                message.getContent(),
                "text",
                null,
                null,
                null,
                mActivity.mRoomId,
                message.getMsgId(),
                "" + mActivity.curRecorderTime, null, null, PersonCenter.getInstance(mActivity).getHeadpic(),
                DBChatListItem.queryRoomName(mActivity.mRoomId),
                PersonCenter.getInstance(mActivity).getUserName());
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getMsgId().equals(message.getMsgId())) {
                list.get(i).setLoadState(-1);
            }
        }
        notifyDataSetChanged();
    }

    public void sendChatMessage(final BeanMessage message) {
    }

    /**
     * Replaces any earlier listener, and null clears it.
     */
    public void setResendListener(resendListener resendListener) {
        this.resendListener = resendListener;
    }

    /**
     * One callback per non-text type that the failed-icon handler in initResend can resend.
     */
    public interface resendListener {
        public void resendImg(BeanMessage messge);

        public void resendVoice(BeanMessage message);

        public void resendVideo(BeanMessage message);

        public void resendLocation(BeanMessage message);

        public void resendReAtAllFreind(BeanMessage message);

        public void resendReAtFreind(BeanMessage message);
    }

    /**
     * Marks matching rows as sending without refreshing, so the caller must call noticeData or
     * another notify for the icon to change.
     */
    private void notifyList(BeanMessage message) {
        for (int i = 0; i < list.size(); i++) {
            if (message.getMsgId().equals(list.get(i).getMsgId())) {
                list.get(i).setLoadState(-1);
            }
        }
    }

    /**
     * Refresh hook for callers that changed the list through setMessagesWithoutNotify, addReceiver
     * or a resend.
     */
    public void noticeData() {
        notifyDataSetChanged();
    }

    /**
     * Pauses and then tears down the shared MediaManager, and any exception is only printed.
     */
    public void stopVoice() {
        try {
            MediaManager.pause();
            MediaManager.onDestory();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

	/**
	 * Reads a "minutes:seconds" prefix and drops anything after the first dot. For example
	 * "2:07.9" gives 120 + 7 = 127.
	 */
	public int returnSeconde(String instr){
		int i=0;
		try {
			// An input without a colon, or non-numeric parts, throws inside the try and returns 0.
			String[] b = instr.split("\\.");
			String[] c = b[0].split(":");
			String mi = c[0];
			int m = Integer.valueOf(mi)*60;
			String ms = c[1];
			int s = Integer.valueOf(ms);
			i = m+s;
		}catch (Exception ex){
		}
		return i;
	}

	/**
	 * Sets the base text, image and voice views for the listed types and leaves them untouched for
	 * any other type. The per-type branches in getView run afterwards and set chatContentImage
	 * again, so their setting wins.
	 */
	private void setMessageViewVisible(String str,ChatViewHolder holder){
		if (str.equals("text")) {
			holder.chatContentText.setVisibility(View.VISIBLE);
			holder.chatContentImage.setVisibility(View.GONE);
			holder.chatContentVoice.setVisibility(View.GONE);
		} else if (str.equals("image")) {
			holder.chatContentText.setVisibility(View.GONE);
			holder.chatContentImage.setVisibility(View.VISIBLE);
			holder.chatContentVoice.setVisibility(View.GONE);
		} else if (str.equals("voice")) {
			holder.chatContentText.setVisibility(View.GONE);
			holder.chatContentImage.setVisibility(View.GONE);
			holder.chatContentVoice.setVisibility(View.VISIBLE);
			// Only voice turns the duration label on here, and contact turns it off. Other types
			// rely on their getView branch.
			holder.chatContentVoiceTime.setVisibility(View.VISIBLE);
		}else if (str.equals("contact")) {
			holder.chatContentText.setVisibility(View.GONE);
			holder.chatContentImage.setVisibility(View.GONE);
			holder.chatContentVoice.setVisibility(View.GONE);
			holder.chatContentVoiceTime.setVisibility(View.GONE);
		} else if (str.equals("autovideo")){//视频
			holder.chatContentText.setVisibility(View.GONE);
			holder.chatContentImage.setVisibility(View.VISIBLE);
			holder.chatContentVoice.setVisibility(View.GONE);
		} else if (str.equals("remindalluser")) {
			holder.chatContentText.setVisibility(View.VISIBLE);
			holder.chatContentImage.setVisibility(View.GONE);
			holder.chatContentVoice.setVisibility(View.GONE);
		} else if (str.equals("reminduser")) {
			holder.chatContentText.setVisibility(View.VISIBLE);
			holder.chatContentImage.setVisibility(View.GONE);
			holder.chatContentVoice.setVisibility(View.GONE);
		}
	}


}
