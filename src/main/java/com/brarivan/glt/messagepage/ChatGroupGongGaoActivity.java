/*
 * Fills an editable field with the notice from the intent and, depending on Key_Type, adds a save
 * button or locks the field. Saving trims the text and skips the request when nothing changed. The
 * screen closes only when the server answers with result 1.
 */
package com.brarivan.glt.messagepage;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.brarivan.glt.R;
import com.brarivan.glt.common.BaseFromActivity;
import com.brarivan.glt.common.UtilNetReq;
import com.brarivan.glt.http.HttpJsonReqeust;
import com.brarivan.glt.utils.StringUtils;

/**
 * 群公告: shows the room's notice (Key_Result). The owner (Key_Type 1) can change it and save it to
 * the server (updateChatRoom.action with notice); members (Key_Type 2) only read it.
 */
public class ChatGroupGongGaoActivity extends BaseFromActivity {
    public static final String Key_RoomId = "Key_RoomId";
    public static final String Key_RoomName = "Key_RoomName";
    public static final String Key_Result = "Key_Result";
    public static final String Key_Type = "Key_Type";

    private EditText metNotice;
    private String roomId;
    private String roomName;
    private String notice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_group_gong_gao);
        setFormTitle(getString(R.string.screens_notice_title));
        setLeftButtonOnDefaultClickListen();
        roomId = getIntent().getStringExtra(Key_RoomId);
        roomName = getIntent().getStringExtra(Key_RoomName);
        notice = getIntent().getStringExtra(Key_Result);
        metNotice = (EditText) findViewById(R.id.met_notice);
        metNotice.setText(notice == null ? "" : notice);
        // Key_Type defaults to 2, so a caller that omits it gets the read-only view.
        if (getIntent().getIntExtra(Key_Type, 2) == 1) {
            setRightButtonText(getString(R.string.screens_save));
            setRightButtonOnClickListen(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    save();
                }
            });
        } else {
            metNotice.setEnabled(false);
            // The "no notice" hint only appears in read-only mode. In edit mode an empty field
            // stays blank.
            if (StringUtils.isEmpty(notice)) {
                metNotice.setHint(R.string.screens_notice_none);
            }
        }
    }

    private void save() {
        final String text = metNotice.getText().toString().trim();
        // The trimmed text is compared with the trimmed original, with null counted as "". Adding
        // only spaces, or leaving a missing notice empty, closes the screen without a request.
        if (text.equals(notice == null ? "" : notice.trim())) {
            finish();
            return;
        }
        hideKeyboard(metNotice);
        // The room name is sent along with the id and the new text.
        UtilNetReq.updateChatRoomGonggao(this, roomName, roomId, text, new UtilNetReq.OnNetResultListener() {
            @Override
            public void onUIFinish(HttpJsonReqeust details) {
                // On failure the screen stays open and shows the server's message, or a generic
                // text when the server sent none, so the user can edit and retry.
                if (details.getResult() == 1) {
                    notice = text;
                    doToast(getString(R.string.screens_notice_saved));
                    finish();
                } else {
                    doToast(StringUtils.isEmpty(details.getResultMessage())
                            ? getString(R.string.screens_notice_save_failed) : details.getResultMessage());
                }
            }
        });
    }
}
