/*
 * Edits one text field of the signed-in user, either the nickname or the description, chosen by
 * the "type" extra that start puts on the intent. onCreate loads the session user and closes at
 * once when there is none or it is a sid user; otherwise initViews sets the length limit, the
 * prefilled text and a save action in the title bar. Saving runs validateInput, writes the trimmed
 * text into the user object and hands it to UserInfoSaver with this activity as the callback.
 * onSaved then returns that object as the activity result. Pressing back with unsaved edits opens
 * a dialog whose buttons reach the private handlers through the static bridge methods.
 */
package com.belvilor.android.demo.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvilor.android.demo.R;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

import unnamed.LogUtil;
import unnamed.NetworkUtils;
import unnamed.PersonalInfoNegativeClickListener;
import unnamed.PersonalInfoPositiveClickListener;
import unnamed.SensitiveWordFilter;
import unnamed.StringUtil2;
import unnamed.ToastUtil;
import unnamed.UserInfoSaver;

public class PersonalInfoInputActivity extends BaseActivity implements View.OnClickListener, UserInfoSaver.SaveCallback {
    private DuiPaiUserInfo userInfo;
    private String type;

    private EditText descInput;
    private TextView descCountText;
    /**
     * Set in initViews to 10 for the nickname and 50 otherwise, and enforced while typing by a
     * LengthFilter rather than checked on save.
     */
    private int maxLength;
    /**
     * Set by the text watcher on any change made after the listeners are bound; onBackPressed uses
     * it to decide whether to ask before leaving.
     */
    private boolean edited;

    /**
     * The caller receives the saved user under "userInfo" when this request code comes back with
     * RESULT_OK from onSaved.
     */
    public static void start(Activity activity, String str) {
        Intent intent = new Intent(activity, PersonalInfoInputActivity.class);
        intent.putExtra("type", str);
        activity.startActivityForResult(intent, 0x94);
    }

    @Override
    public String getPageRefer() {
        return "puser_edit_input";
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initData();
        // Both initViews and the save path dereference userInfo, so the layout is only built when
        // a user exists; sid users get no screen at all.
        if (userInfo != null && !userInfo.isSidUser()) {
            setContentView(R.layout.layer_personnal_info_input);
            initViews();
        } else {
            finish();
        }
    }

    private void initData() {
        userInfo = Session.getInstance().getCurDpUserInfo();
        type = getIntent().getStringExtra("type");
    }

    private void initViews() {
        descInput = (EditText) findViewById(R.id.edit_user_desc);
        descCountText = (TextView) findViewById(R.id.tv_desc_num);

        String str1;
        String str2;
        // Any other type, including a missing extra, falls through to the description editor.
        if ("type_modify_nickname".equals(this.type)) {
            str1 = "请输入你的昵称";
            str2 = "昵称";
            maxLength = 10;
            descInput.setLines(1);
            descCountText.setText("昵称不能超过10个字");
            if (StringUtil2.isEmpty(userInfo.nickName)) {
                descInput.setText("");
            } else {
                descInput.append(userInfo.nickName);
            }
        } else {
            str1 = "请输入你的签名";
            str2 = "签名";
            maxLength = 50;
            descInput.setLines(5);
            descInput.setHint(str1);
            descCountText.setText("签名不能超过50个字");
            if (StringUtil2.isEmpty(userInfo.description)) {
                descInput.setText("");
            } else {
                descInput.append(userInfo.description);
            }
        }
        // The filter cuts typed or pasted text at maxLength characters; for example, an 11th
        // character in a nickname is dropped.
        descInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        descInput.setHint(str1);
        this.titleBar.actionText.setVisibility(View.VISIBLE);
        this.titleBar.actionText.setText("保存");
        this.titleBar.titleView.setText(str2);
        // Listeners are bound only after the existing text has been placed in the field, so the
        // prefill does not count as an edit.
        bindListeners();
    }

    private void bindListeners() {
        this.titleBar.actionText.setOnClickListener(this);
        descInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                PersonalInfoInputActivity.this.edited = true;
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }
        });
    }

    /**
     * Trims the field and removes every newline only when both the trimmed text and str are
     * non-empty. Callers pass "\n" for nicknames and "" for descriptions, so a description keeps
     * its inner line breaks. For example, " ab\ncd " with "\n" gives "abcd", and with "" gives
     * "ab\ncd".
     */
    private String readInput(String str) {
        String str2 = descInput.getText().toString().trim();
        try {
            if (StringUtil2.isNotEmpty(str2) && StringUtil2.isNotEmpty(str) && str2.contains("\n")) {
                str2 = str2.replaceAll("\n", "");
            }
        } catch (Exception localException) {
            LogUtil.printException(localException);
        }
        return str2;
    }

    @Override
    public void onClick(View paramView) {
        if (paramView == this.titleBar.actionText) {
            saveInput();
        }
    }

    /**
     * The user object is changed only after validation passes; the network write and closing the
     * screen happen in UserInfoSaver and onSaved.
     */
    private void saveInput() {
        if (!validateInput()) {
            return;
        }
        if (TextUtils.equals("type_modify_nickname", this.type)) {
            this.userInfo.nickName = readInput("\n");
        } else {
            this.userInfo.description = readInput("");
        }
        new UserInfoSaver().saveUserInfo(this, this.userInfo, this);
    }

    private boolean validateInput() {
        boolean bool = false;
        String nickName;
        // The checks run in order: connectivity, emptiness after trimming (so "   " counts as
        // empty), then both sensitive word lists. The first failure shows a toast and returns
        // false.
        if (!NetworkUtils.isConnected(this)) {
            ToastUtil.showToast(this, getString(R.string.no_net_error), 0);
        } else {
            // Validation reads the text the same way it is saved, so nicknames lose their newlines.
            nickName = readInput(TextUtils.equals("type_modify_nickname", this.type) ? "\n" : "");
            if (StringUtil2.isEmpty(nickName)) {
                ToastUtil.showToast(this, "输入的内容不能为空", 0);
            } else if ((SensitiveWordFilter.getInstance().containsNicknameWord(nickName))
                    || (SensitiveWordFilter.getInstance().containsForbiddenWord(nickName))) {
                ToastUtil.showToast(this, "您输入的内容违规或不合法", 0);
            } else {
                bool = true;
            }
        }
        return bool;
    }

    @Override
    public void onBackPressed() {
        // edited is never reset here, so after a failed save attempt the back button still
        // prompts.
        if (edited) {
            AlertDialog.Builder localBuilder = new AlertDialog.Builder(context);
            String str = "你的";
            if (TextUtils.equals("type_modify_nickname", this.type)) {
                str = str + "昵称";
            } else {
                str = str + "简介";
            }
            localBuilder.setMessage(str + "未保存,是否要取消保存?");
            // Saving from the dialog goes through the same validation, so an invalid entry keeps
            // the screen open and shows a toast.
            localBuilder.setPositiveButton("保存", PersonalInfoPositiveClickListener.create(this));
            localBuilder.setNegativeButton("不保存", PersonalInfoNegativeClickListener.create(this));
            localBuilder.show();
        } else {
            super.onBackPressed();
        }
    }

    private void onSaveConfirmed(DialogInterface paramDialogInterface, int paramInt) {
        saveInput();
    }

    private void onDiscardConfirmed(DialogInterface paramDialogInterface, int paramInt) {
        finish();
    }

    @Override
    public void onSaved(DuiPaiUserInfo user) {
        // Returns this activity's userInfo field, which saveInput updated, not the user argument.
        Intent intent = new Intent();
        intent.putExtra("userInfo", userInfo);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Static so the listener classes, given only the activity, can reach the private dialog
     * handlers; the dialog and button arguments are passed through unused.
     */
    public static void bridgeSave(PersonalInfoInputActivity target, DialogInterface intent, int stateCode) {
        target.onSaveConfirmed(intent, stateCode);
    }

    public static void bridgeDiscard(PersonalInfoInputActivity target, DialogInterface intent, int stateCode) {
        target.onDiscardConfirmed(intent, stateCode);
    }

}
