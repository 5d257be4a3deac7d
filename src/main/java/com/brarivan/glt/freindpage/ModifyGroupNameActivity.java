/*
 * Edits a group chat's name. The current name from the "GroupName" extra is prefilled, and the
 * Finish button in the title bar applies the edit. When the "type" extra is 1, the new name is
 * only handed back to the caller as a result. Otherwise the room record is fetched with
 * queryChatRoom, its first entry is renamed, and it is sent back through updateChatRoom. Once the
 * server accepts, the local chat list is updated and a confirmation dialog is shown; dismissing it
 * stores the name, posts a GroupNameChanged event and returns the name with RESULT_OK.
 */
package com.brarivan.glt.freindpage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brarivan.glt.R;
import com.brarivan.glt.bean.BeanQueryChatRoom;
import com.brarivan.glt.bean.BusEvents;
import com.brarivan.glt.common.BaseFromActivity;
import com.brarivan.glt.common.UtilNetReq;
import com.brarivan.glt.database.DBChatListItem;
import com.brarivan.glt.http.HttpJsonReqeust;
import com.brarivan.glt.utils.ValueUtil;
import com.brarivan.glt.widget.CustomTextDialog;

import de.greenrobot.event.EventBus;

/**
 * Silences the lint check against passing color resource ids where a color value is expected,
 * which the title-bar text color setters in onCreate receive.
 */
@SuppressLint("ResourceAsColor")
public class ModifyGroupNameActivity extends BaseFromActivity {
	private EditText editTextGroupName;
	private String stringGroupName;
	private String stringGroupId;
	private int type;
	private Button buttonClear;
	private int resultCode = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_modify_groupname);
		editTextGroupName = (EditText) findViewById(R.id.metGroupName);
		stringGroupName=getIntent().getStringExtra("GroupName");
		// Room id used for the server lookup and for every local database update below.
		stringGroupId=getIntent().getStringExtra("GroupId");
		buttonClear=(Button)findViewById(R.id.buttonClear);
		// Defaults to -1 when the extra is missing, so it takes the network path like any value
		// other than 1.
		type=getIntent().getIntExtra("type",-1);
		if(!TextUtils.isEmpty(stringGroupName)){
			editTextGroupName.setText(stringGroupName);
		}
		setFormTitle(getString(R.string.vjsp_groupName2));
		// 左边按钮
		setLeftButtonBackground(null);
		setLeftButtonText(getString(R.string.vjsp_cancel));
		setLeftButtonTextColor(R.color.white_color);
		setLeftButtonOnDefaultClickListen();
		// 右边按钮
		setRightButtonText(getString(R.string.vjsp_finish));
		setRightButtonTextColor(R.color.white_color);
		setRightButtonOnClickListen(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty field only shows a toast and the screen stays open.
				if (ValueUtil.isEmpty(editTextGroupName.getText().toString())) {
					doToast1(getResources().getString(R.string.vjsp_Pleasetypeinthenameofthegrouptobemodified));
				}else if(type==1){
					Intent intent=new Intent();
					intent.putExtra("GroupName", editTextGroupName.getText().toString());
					setResult(RESULT_OK, intent);
					finish();
				}
					else {
					UtilNetReq.queryChatRoom(ModifyGroupNameActivity.this,stringGroupId, new UtilNetReq.OnNetResultListener() {
						@Override
						public void onUIFinish(final HttpJsonReqeust details) {
							// If either request returns a result other than 1, or the bean is
							// null, nothing is shown and the screen stays open.
							if (details.getResult()==1) {
								BeanQueryChatRoom bean = details.getBeanObject(BeanQueryChatRoom.class);
								if (null!=bean){
									// Only the name is replaced. The id, creator id and creator
									// name go back to updateChatRoom exactly as the server
									// returned them.
									bean.getFlag().get(0).setName(editTextGroupName.getText().toString());
									UtilNetReq.updateChatRoom(ModifyGroupNameActivity.this,
											bean.getFlag().get(0).getName(),
											bean.getFlag().get(0).getId(),
											bean.getFlag().get(0).getCreateId(),
											bean.getFlag().get(0).getCreateName(),new UtilNetReq.OnNetResultListener() {
										@Override
										public void onUIFinish(HttpJsonReqeust details) {
											if (details.getResult()==1){
												DBChatListItem.updateRoomName(stringGroupId,editTextGroupName.getText().toString());
												CustomTextDialog customTextDialog=new CustomTextDialog(mActivity);
												customTextDialog.show();
												customTextDialog.setContext(getString(R.string.vjsp_ModifyTheSuccess)).setRightBtnTxt(getString(R.string.vjsp_know)).setRightBtnListener(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														// saveRoomName takes the name first and the id
														// second, the reverse of the updateRoomName call
														// above.
														DBChatListItem.saveRoomName(bean.getFlag().get(0).getName(), stringGroupId);
														EventBus.getDefault().post(new BusEvents.GroupNameChanged().setRoomId(stringGroupId).setGroupName(bean.getFlag().get(0).getName()));
														Intent intent=new Intent();
														intent.putExtra("GroupName", editTextGroupName.getText().toString());
														setResult(RESULT_OK, intent);
														finish();
													}
												});
											}
										}
									});
								}
							}
						}
					});
					}
			}
		});
		buttonClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the text only; the Finish handler then rejects the empty field.
				editTextGroupName.setText("");
			}
		});
	}
}
