/*
 * Lets the current session user edit their own profile: nickname, birthday, description, hometown,
 * gender and avatar. It also copies the room id to the clipboard. userInfo comes from Session when
 * the object is built, not from the intent extra that start adds. For the avatar, a camera or
 * picked image goes to CropActivity. The cropped path is then uploaded by uploadPhoto, and
 * uploadHandler receives the upload status messages. On success it stores the new picture address
 * and saves through UserInfoSaver, whose onSaved callback refills the views. finish returns
 * userInfo under "extra_anchor" with RESULT_OK.
 */
package com.belvilor.android.demo.ui.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.ui.widget.CircleImageView;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

import java.io.File;

import unnamed.AddressPickerDialog;
import unnamed.ClipboardHelper;
import unnamed.CacheCleaner;
import unnamed.GenderChooseDialog;
import unnamed.GenderPickerDialog;
import unnamed.ImageLoader2;
import unnamed.LiveUploadItem;
import unnamed.LiveUploadManager;
import unnamed.LogUtil;
import unnamed.PersonalInfoEditCallback;
import unnamed.ProgressDialogUtil;
import unnamed.StringUtil2;
import unnamed.ToastUtil;
import unnamed.UploadServiceManager;
import unnamed.UserInfoSaver;

public class PersonalInfoEditActivity extends BaseActivity implements View.OnClickListener,
        AddressPickerDialog.OnAddressSelectListener,
        GenderPickerDialog.OnGenderSelectListener,
        UserInfoSaver.SaveCallback {

    /**
     * Sent locally by uploadPhoto. 108, 109 and 110 are the other codes handleMessage reacts to.
     */
    private static final int MSG_UPLOAD_START = 0;
    private RelativeLayout nicknameLayout;
    private RelativeLayout birthdayLayout;
    private RelativeLayout descLayout;
    private RelativeLayout hometownLayout;
    private RelativeLayout genderLayout;
    private TextView nicknameView;
    private TextView birthdayView;
    private TextView roomIdView;
    private TextView copyRoomIdView;
    private TextView hometownView;
    private TextView descView;
    private TextView genderView;
    /**
     * Read from the session at construction. Request 148 can replace it with the user returned by
     * the editor.
     */
    private DuiPaiUserInfo userInfo = Session.getInstance().getCurDpUserInfo();
    private ProgressDialog uploadDialog;
    private CircleImageView headerImage;
    /**
     * Holds the camera output path, then the cropped image path. It is kept in the saved state so
     * a recreated activity can still handle the camera result.
     */
    private String photoPath;
    private Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            // Read for every message. It is only used in the 109 branch, which checks it for null.
            final LiveUploadItem uploadItem = (LiveUploadItem) data.getSerializable("upload_live_path");
            switch (msg.what) {
                case MSG_UPLOAD_START:
                    // The progress dialog is not shown on a finishing activity.
                    if (!isFinishing())
                        uploadDialog = ProgressDialogUtil.showProgress(context, "正在上传图片...");
                    break;
                case 108:
                    // Codes 108 and 110 are handled the same way: close the progress dialog and
                    // show an upload-failure toast.
                    if (uploadDialog != null && !isFinishing())
                        uploadDialog.dismiss();
                    ToastUtil.showMessage("图片上传失败");
                    break;
                case 109:
                    if (uploadDialog != null && !isFinishing())
                        uploadDialog.dismiss();
                    if (uploadItem != null) {
                        // The stored picture address is the path carried by the upload item. It is
                        // displayed and saved, then the upload service is stopped.
                        userInfo.picAddress = uploadItem.filePath;
                        ImageLoader2.displayImage(uploadItem.filePath, headerImage);
						new UserInfoSaver().saveUserInfo(context, userInfo, PersonalInfoEditActivity.this);
                        UploadServiceManager.getInstance().stopUploadLiveService();
                    }
                    break;
                case 110:
                    if (uploadDialog != null && !isFinishing())
                        uploadDialog.dismiss();
                    ToastUtil.showMessage("图片上传失败");
                    break;
                default:
                    break;
            }
        }
    };

    public static void start(Activity activity, DuiPaiUserInfo userInfo) {
        // A null user starts nothing. The activity is opened for a result with request code 156.
        if (userInfo != null) {
            Intent intent = new Intent(activity, PersonalInfoEditActivity.class);
            intent.putExtra("extra_anchor", userInfo);
            activity.startActivityForResult(intent, 156);
        }
    }

    @Override
    public String getPageName() {
        return "puser_edit";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera path when the activity is rebuilt after being destroyed in the
        // background, so the 105 result can still find the file.
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("photo_path");
        }
        setContentView(R.layout.layer_personal_info_edit_view);
        initViews();
        fillUserInfo(userInfo);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photo_path", photoPath);
    }

    private void initViews() {
        titleBar.titleView.setText("编辑资料");
        nicknameLayout = (RelativeLayout) findViewById(R.id.rl_nickname);
        birthdayLayout = (RelativeLayout) findViewById(R.id.rl_birthday);
        descLayout = (RelativeLayout) findViewById(R.id.rl_desc);
        hometownLayout = (RelativeLayout) findViewById(R.id.rl_hometown);
        genderLayout = (RelativeLayout) findViewById(R.id.rl_gender);

        nicknameView = (TextView) findViewById(R.id.tv_anchor_nickname);
        birthdayView = (TextView) findViewById(R.id.tv_anchor_birthday);
        roomIdView = (TextView) findViewById(R.id.tv_anchor_roomId);
        hometownView = (TextView) findViewById(R.id.tv_hometown);
        copyRoomIdView = (TextView) findViewById(R.id.tv_copy_roomId);
        descView = (TextView) findViewById(R.id.tv_anchor_desc);
        genderView = (TextView) findViewById(R.id.tv_gender);
        headerImage = (CircleImageView) findViewById(R.id.iv_header_img);
        nicknameLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        descLayout.setOnClickListener(this);
        copyRoomIdView.setOnClickListener(this);
        headerImage.setOnClickListener(this);
        genderLayout.setOnClickListener(this);
        hometownLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == nicknameLayout) {
            PersonalInfoInputActivity.start(this, "type_modify_nickname");
        } else if (v == birthdayLayout) {
            BirthdayEditActivity.start(this, userInfo);
        } else if (v == descLayout) {
            PersonalInfoInputActivity.start(this, "type_modify_desc");
        } else if (v == copyRoomIdView) {
            // Copies whatever text the room id view shows, and only when it is non-empty.
            String serialNo = roomIdView.getText().toString();
            if (StringUtil2.isNotEmpty(serialNo)) {
                ClipboardHelper.copy(serialNo);
            }
        } else if (v == headerImage) {
            // Tapping the avatar opens GenderChooseDialog with PersonalInfoEditCallback as its
            // listener.
            showGenderDialog();
        } else if (v == genderLayout) {
            showGenderPicker();
        } else if (v == hometownLayout) {
            final AddressPickerDialog dialog = new AddressPickerDialog(this, R.style.Transparent);
            dialog.setListener(this);
            dialog.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // finish sends the result before the key is handed to the base class.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showGenderDialog() {
        GenderChooseDialog dialog = new GenderChooseDialog(this, getPageName());
        dialog.setListener(PersonalInfoEditCallback.create(this));
        dialog.showIfActive();
    }

    /**
     * Static entry that lets code outside this class start photo capture on a given instance.
     */
    public static void launchCamera(PersonalInfoEditActivity instance) {
        instance.takePhoto();
    }

    private void takePhoto() {
        // The file name is the current time in milliseconds plus ".jpg" in the cache directory.
        // The path is kept in photoPath, because the camera result has no data to read it from.
        photoPath = CacheCleaner.getCacheDirPath() + System.currentTimeMillis() + ".jpg";
        File out = new File(photoPath);
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        Uri uri = Uri.fromFile(out);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The 105 result is checked against photoPath in onActivityResult.
        startActivityForResult(intent, 105);
    }

    private void fillUserInfo(DuiPaiUserInfo userInfo) {
        // Empty fields leave the view's current text. The room id is always set, even when empty.
        if (StringUtil2.isNotEmpty(userInfo.constellation)) {
            birthdayView.setText(userInfo.constellation);
        }
        if (StringUtil2.isNotEmpty(userInfo.nickName)) {
            nicknameView.setText(userInfo.nickName);
        }
        if (StringUtil2.isNotEmpty(userInfo.city)) {
            hometownView.setText(userInfo.city);
        }
        if (StringUtil2.isNotEmpty(userInfo.description)) {
            descView.setText(userInfo.description);
        }
        roomIdView.setText(userInfo.serialNo);
        showGender();
        ImageLoader2.displayImage(userInfo.picAddress, headerImage);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            Uri uri;
            switch (requestCode) {
                // 104 returns a picked image. Its URI goes to the cropper with an empty path
                // argument.
                case 104:
                    if (data != null) {
                        uri = data.getData();
                        if (uri == null) {
                            ToastUtil.showToast(this, "选择图片失败，请重新选择", Toast.LENGTH_SHORT);
                            return;
                        }
                        CropActivity.start(this, uri, "", false, true);
                        LogUtil.log("choose dynamic pic = " + uri.getPath());
                    }
                    break;
                case 105:
                    // The camera returns no data, so success is judged by whether the file at
                    // photoPath exists.
                    if (StringUtil2.isEmpty(photoPath) || !new File(photoPath).exists()) {
                        ToastUtil.showToast(this, "选择图片失败，请重新选择！", Toast.LENGTH_SHORT);
                        return;
                    }
                    LogUtil.log("choose dynamic pic = " + photoPath);
                    uri = Uri.fromFile(new File(photoPath));
                    CropActivity.start(this, uri, photoPath, false, true);
                    break;
                // 106 is the crop result. The cropped path replaces photoPath before upload.
                case 106:
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            photoPath = bundle.getString("crop_img_path");
                            uploadPhoto();
                        }
                    }
                    break;
                case 148:
                    if (data != null) {
                        // The editor's returned user replaces the field and refills the views.
                        DuiPaiUserInfo userInfo = (DuiPaiUserInfo) data.getSerializableExtra("userInfo");
                        this.userInfo = userInfo;
                        fillUserInfo(userInfo);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void showGender() {
        if (StringUtil2.isNotEmpty(userInfo.gender)) {
            // "man" shows "男" (male), any other non-empty value shows "女" (female), and an empty
            // value shows "保密" (not disclosed).
            genderView.setText("man".equals(userInfo.gender) ? "男" : "女");
        } else {
            genderView.setText("保密");
        }
    }

    private void showGenderPicker() {
        GenderPickerDialog dialog = new GenderPickerDialog(this, getPageName());
        dialog.setOnGenderSelectListener(this);
        dialog.showIfAvailable();
    }

    // 上传图片
    private void uploadPhoto() {
        if (StringUtil2.isNotEmpty(photoPath)) {
            uploadHandler.sendEmptyMessage(MSG_UPLOAD_START);
            UploadServiceManager.getInstance().stopUploadServiceByCode(0);
            LiveUploadItem item = new LiveUploadItem();
            item.uploadMode = 0;
            item.filePath = photoPath;
            item.category = LiveUploadItem.CATEGORY_PHOTO;
            LiveUploadManager.getInstance().enqueue(item);
            LiveUploadManager.getInstance().setHandler(uploadHandler);
            UploadServiceManager.getInstance().toggleUploadLiveService();
        }
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("extra_anchor", userInfo);
        // Returned on every close, so the caller gets the latest edits even when nothing was
        // saved.
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    public void onSaved(DuiPaiUserInfo userInfo) {
        // Refills the views from the user that UserInfoSaver reports as saved.
        fillUserInfo(userInfo);
    }

    @Override
    public void onAddressConfirmed(String city) {
        // An empty city leaves the view and field as they are, but the save below still runs.
        if (StringUtil2.isNotEmpty(city)) {
            hometownView.setText(city);
            userInfo.city = city;
        }
		new UserInfoSaver().saveUserInfo(context, this.userInfo, this);
    }

    @Override
    public void onAddressChanged(String city) {
        if (StringUtil2.isNotEmpty(city)) {
            hometownView.setText(city);
            userInfo.city = city;
        }
    }

    @Override
    public void onGenderSelected(String gender) {
        // Labels other than "男" or "女" leave the stored gender unchanged, but the label is still
        // shown and the user is saved.
        if ("男".equals(gender)) {
            userInfo.gender = "man";
        } else if ("女".equals(gender)) {
            userInfo.gender = "lady";
        }
        genderView.setText(gender);
		new UserInfoSaver().saveUserInfo(this, this.userInfo, this);
    }
}
