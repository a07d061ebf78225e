/*
 * Edits the birthday of the user info passed to start, which launches this screen for a result
 * under REQUEST_CODE_EDIT_INFO. The birthday is stored in seconds, so it is multiplied by 1000 to
 * seed the time selector and the constellation label. Each onTimeChanged writes the new date, in
 * seconds, and its constellation back into the same object. Save hands that object to
 * UserInfoSaver, and onSaved returns the saved info with RESULT_OK and closes the screen.
 */
package com.belvilor.android.demo.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.ui.widget.TimeSelector;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

import java.util.Calendar;
import java.util.Date;

import unnamed.TimeFormatter;
import unnamed.UserInfoSaver;

/**
 * 生日编辑页
 * Birthday Edit
 *
 */
public class BirthdayEditActivity extends BaseActivity implements View.OnClickListener, TimeSelector.OnTimeChangeListener, UserInfoSaver.SaveCallback {

    //用户信息参数key
    public static final String KEY_USER_INFO = "userInfo";
    //请求码
    public static final int REQUEST_CODE_EDIT_INFO = 0x94;

    //用户信息实体类
    private DuiPaiUserInfo userInfo;

    private TextView birthdayText;


    public static void start(final Activity act,
                             DuiPaiUserInfo userInfo) {
        Intent i = new Intent(act,
                BirthdayEditActivity.class);
        i.putExtra(KEY_USER_INFO, userInfo);
        act.startActivityForResult(i, REQUEST_CODE_EDIT_INFO);
    }

    @Override
    public String getPageName() {
        return "puser_edit_birthday";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layer_birthday_edit);
        // The extra must be present, because initViews reads userInfo.birthday without a null
        // check.
        userInfo = (DuiPaiUserInfo) this.getIntent().getSerializableExtra(KEY_USER_INFO);
        initViews();
    }

    private void initViews(){
        TimeSelector ts_birthday = (TimeSelector) findViewById(R.id.ts_birthday);
        ts_birthday.setOnTimeChangeListener(this);
        birthdayText = (TextView) findViewById(R.id.tv_constellation);
        //设置头部
        titleBar.titleView.setText("生日");
        titleBar.actionView.setVisibility(View.VISIBLE);
        titleBar.actionView.setText("保存");
        titleBar.actionView.setOnClickListener(this);
        titleBar.actionView.setTextColor(ContextCompat.getColor(this, R.color.main_sub_gray));
        // Seconds are converted to milliseconds: 86400 becomes 86400000L. The L keeps the
        // multiplication in long arithmetic.
        ts_birthday.setSelectedCalender(userInfo.birthday * 1000L);
        String birthday = TimeFormatter.getConstellation(new Date(userInfo.birthday * 1000L));
        birthdayText.setText(birthday);
    }



    @Override
    public void onClick(View v) {
        if (v == titleBar.actionView) {
            saveBirthday();
        }
    }

    private void saveBirthday() {
        UserInfoSaver saver=new UserInfoSaver();
        saver.saveUserInfo(this,userInfo,this);
    }
    @Override
    public void onTimeChanged(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        String birthday = TimeFormatter.getConstellation(date);
        birthdayText.setText(birthday);
        // Dividing by 1000 drops the milliseconds, so 86400123 ms is stored as 86400.
        userInfo.birthday = (cal.getTimeInMillis() / 1000);
        userInfo.constellation = birthday;
    }
    @Override
    public void onSaved(DuiPaiUserInfo userInfo) {
        Intent intent = new Intent();
        intent.putExtra(KEY_USER_INFO, userInfo);
        this.setResult(RESULT_OK, intent);
        finish();
    }
}
