/*
 * Lets a signed-in user fill in a nickname and gender and send them to the server. onCreate binds
 * the views, then fills them from the session's current user info, or with an empty name and the
 * female label when there is none. Tapping the gender row opens a picker whose choice is written
 * straight into the gender label. Tapping submit validates the input, shows a blocking progress
 * dialog and posts both fields through an ApiTask. Each of the task's result callbacks closes the
 * dialog, and only a successful result finishes the screen.
 */
package com.belvilor.android.demo.ui.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.content.ResultInfoContent;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

import unnamed.ApiError;
import unnamed.ApiTask;
import unnamed.ClipboardHelper;
import unnamed.CommonParams;
import unnamed.GenderPickerDialog;
import unnamed.NetworkUtils;
import unnamed.SensitiveWordFilter;
import unnamed.StringUtil2;
import unnamed.ToastUtil;
import unnamed.UrlConfig;

public class EditPhoneUserInfoActivity extends BaseActivity implements View.OnClickListener {

    private TextView submitView;
    private EditText nickNameInput;
    private TextView genderText;
    private LinearLayout sexLayout;
    private ProgressDialog progressDialog;
    private GenderPickerDialog sexChooser;

    public static void start(Activity context, String refer) {
        Intent intent = new Intent(context, EditPhoneUserInfoActivity.class);
        intent.putExtra("source_refer", refer);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layer_edit_phone_user);
        initViews();
        initData();
    }

    private void initViews() {
        titleBar.titleView.setText("完善资料");
        nickNameInput = (EditText) findViewById(R.id.edit_user_name);
        genderText = (TextView) findViewById(R.id.tv_user_gener);
        submitView = (TextView) findViewById(R.id.tv_submit);
        sexLayout = (LinearLayout) findViewById(R.id.ll_choose_sex);
        sexLayout.setOnClickListener(this);
        submitView.setOnClickListener(this);
    }

    private void initData() {
        DuiPaiUserInfo dpUserInfo = Session.getInstance().getCurDpUserInfo();
        if (dpUserInfo == null) {
            nickNameInput.setText("");
            genderText.setText("女");
        } else {
            nickNameInput.setText(dpUserInfo.nickName);
            // Puts the cursor after the prefilled name. This requires nickName to be non-null
            // whenever user info exists.
            nickNameInput.setSelection(dpUserInfo.nickName.length()); //光标移动到文字末尾
            // Any stored gender other than "man" shows as the female label.
            genderText.setText("man".equals(dpUserInfo.gender) ? "男" : "女");
        }
    }

    @Override
    public void onClick(View v) {
        if (v == sexLayout) {
            showSexChooser();
        } else if (v == submitView) {
            submitUserInfo();
        }
    }

    private void submitUserInfo() {
        final String gender;
        final String nickName;
        // The checks run in order and stop at the first failure: network first, then a non-empty
        // trimmed nickname, then the sensitive-word filter. No request is sent unless all three
        // pass.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtil.show(getString(R.string.no_net_error));
            return;
        }
        nickName = nickNameInput.getText().toString().trim();
        if (StringUtil2.isEmpty(nickName)) {
            ToastUtil.show("请填写昵称");
            return;
        }
        if (SensitiveWordFilter.getInstance().containsNicknameWord(nickName)) {
            ToastUtil.show("昵称含有敏感词，请重新输入");
            return;
        }
        // The label is mapped back to the server value: only "男" sends "man", and every other
        // label sends "lady".
        gender = "男".equals(genderText.getText().toString().trim()) ? "man" : "lady";
        showProgress();
        // gender and nickName are final so that the anonymous task can capture them for
        // getPostParams.
        new ApiTask() {

            protected void onSuccess(Object response) {
                handleResult((ResultInfoContent) response);
            }

            protected String generalUrl() {
                return UrlConfig.getInstance().updateUserInfoUrl;
            }

            protected ArrayMap<String,String> getPostParams() {
                ArrayMap<String, String> params = CommonParams.createCommonParams();
                params.put("gender", gender);
                params.put("nickName", nickName);
                return params;
            }

            protected void onAuthFailure(int errCode) {
                dismissProgress();
                ToastUtil.show("更新信息失败，请稍后重试");
            }

            protected void onError(int errcode, ApiError error) {
                dismissProgress();
                ToastUtil.show("更新信息失败，请稍后重试");
            }

            protected void handleResult(ResultInfoContent result) {
                dismissProgress();
                // A null result, or one with success false, keeps the screen open. The server's
                // msg is shown when present, otherwise the generic failure text.
                if (result != null && result.success) {
                    ToastUtil.show("更新信息成功");
                    finish();
                } else {
                    ToastUtil.show(result != null && !StringUtil2.isEmpty(result.msg) ? result.msg : "更新信息失败，请稍后重试");
                }
            }

        }.start(1, ResultInfoContent.class);
    }

    private void dismissProgress() {
        // Guarded so that a callback arriving after finish, or before showProgress created a
        // dialog, does nothing.
        if (progressDialog != null && !isFinishing() && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showProgress() {
        if (!isFinishing()) {
            // The dialog cannot be cancelled by the user, so it stays until one of the request
            // callbacks dismisses it.
            progressDialog = ProgressDialog.show(this, null, "正在更新信息...", false, false);
        }
    }

    private void showSexChooser() {
        ClipboardHelper.hideSoftInput(this, nickNameInput);
        // The picker is created once and reused. The listener is set again on each open and always
        // writes to the same label.
        if (sexChooser == null) {
            sexChooser = new GenderPickerDialog(this, getPageName());
        }
        sexChooser.setOnGenderSelectListener(new GenderPickerDialog.OnGenderSelectListener() {
            @Override
            public void onGenderSelected(String genderStr) {
                genderText.setText(genderStr);
            }
        });
        sexChooser.showIfAvailable();
    }

    @Override
    public String getPageName() {
        return "p_edt_ph_user";
    }

}
