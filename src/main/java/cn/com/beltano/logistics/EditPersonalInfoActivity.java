/*
 * Loads the signed-in user's profile from the user-info preferences into an editable form,
 * validates the edited fields on save and posts them to the server's user-edit endpoint. The head
 * image is shown from a cache in the app's external pictures directory, or downloaded there when
 * the cached file is missing. A newly picked image is left by ImagePicker in its static
 * croppedPath2. When that path is set, saving uploads the image through PhotoUploadCallback
 * instead of calling submitUserInfo directly. Leaving by the title's left button or by the back
 * key sends the same broadcast action, and opens IndexFragmentActivity first when the screen was
 * opened from login.
 */
package cn.com.beltano.logistics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.beltano.entity.DataManager;
import cn.com.beltano.util.CommonUtils;
import cn.com.beltano.util.ImageChoosePopup;
import cn.com.beltano.util.ImagePicker;
import cn.com.beltano.views.CircleImageView;
import cn.com.beltano.views.CustomProgressDialog;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 编辑个人信息页面
 */
public class EditPersonalInfoActivity extends Activity
{
    /**
     * Read from preferences and compared against one fixed role id, which decides whether the
     * company-name block is shown and whether a company name is required on save.
     */
    private String roleId;

    /**
     * A new popup is built on every change-head-image click, so this field only refers to the most
     * recently shown one.
     */
    private ImageChoosePopup avatarPopup;

    @ViewInject(R.id.tvTitle)
    private TextView titleView;

    @ViewInject(R.id.civHeadImg)
    CircleImageView headImageView;

    @ViewInject(R.id.etUserName)
    private EditText userNameEdit;

    @ViewInject(R.id.rgSex)
    private RadioGroup sexGroup;

    @ViewInject(R.id.rbMan)
    private RadioButton manRadio;

    @ViewInject(R.id.rbWoman)
    private RadioButton womanRadio;

    @ViewInject(R.id.etAreaCode)
    private EditText areaCodeEdit;

    @ViewInject(R.id.etTelephone)
    private EditText telephoneEdit;

    @ViewInject(R.id.llCompanyName)
    private LinearLayout companyNameLayout;

    @ViewInject(R.id.etCompanyName)
    private EditText companyNameEdit;

    @ViewInject(R.id.etContactEmail)
    private EditText contactEmailEdit;

    @ViewInject(R.id.etContactQQ)
    private EditText contactQqEdit;

    @ViewInject(R.id.etRegisterTime)
    private EditText registerTimeEdit;

    SharedPreferences prefs;
    Context context = this;
    /**
     * These start as the stored preference values. saveUserInfo overwrites the editable ones with
     * trimmed form input, and submitUserInfo sends whatever they hold at that moment.
     */
    private String userId = null;
    private String userName = null;
    private String phone = null;
    private String password = null;
    private String sex = null;
    private String areaCode = null;
    private String telephone = null;
    private String contactTelephone = null;
    private String companyName = null;
    private String contactEmail = null;
    private String contactQq = null;
    private String headPhotoUrl = null;
    CustomProgressDialog progressDialog;
    /**
     * Set from the isFromLogin intent extra; when true, leaving the screen starts
     * IndexFragmentActivity before finishing.
     */
    boolean fromLogin = false;

    private void loadUserInfo()
    {
        // Injection binds the @ViewInject fields and the @OnClick handler, so every view access in
        // this method must come after it.
        ViewUtils.inject(this);
        titleView.setText(R.string.title_edit_personalinfo);

        // Created here but not shown; saveUserInfo shows it only after all validation has passed.
        progressDialog = new CommonUtils(context).showProgressDialog(context, "正在保存...");
        progressDialog.setCanceledOnTouchOutside(false);

        prefs = getSharedPreferences(DataManager.PREFERENCE_USER_INFO, Context.MODE_PRIVATE);
        // Defaults to "", so the isEmpty check below skips the head image entirely when no name is
        // stored.
        headPhotoUrl = prefs.getString("head_photo_url", "");
        //从登陆页面跳转过来的
        if (getIntent().getBooleanExtra("isFromLogin", false))
        {
            fromLogin = true;
        }

        if (!TextUtils.isEmpty(headPhotoUrl))
        {
            // The cache path is the external pictures directory plus the stored image name;
            // downloadHeadImage rebuilds this same path as its save target.
            String imagePath = getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + headPhotoUrl;
            File file = new File(imagePath);
            // 如果本地缓存没有, 就重新下载
            if (file.exists())
            {
                // decodeFile returns null for an unreadable file, in which case the view keeps its
                // layout image.
                Bitmap bitmap = BitmapFactory.decodeFile(file.toString());
                if (bitmap != null)
                    headImageView.setImageBitmap(bitmap);
            }
            else
            {
                downloadHeadImage(imagePath);
            }
        }

        // userId, phone, password and roleId default to null and are later sent to the server as
        // they are.
        userId = prefs.getString("user_id", null);
        phone = prefs.getString("phone", null);
        password = prefs.getString("password", null);
        roleId = prefs.getString("role_id", null);
        userName = prefs.getString("user_name", "");
        sex = prefs.getString("sex", null);
        contactTelephone = prefs.getString("contact_telephone", "");
        contactEmail = prefs.getString("contact_email", "");
        contactQq = prefs.getString("contact_qq", "");
        String createTime = prefs.getString("create_time", "");

        if (!TextUtils.isEmpty(contactTelephone))
        {
            if (contactTelephone.contains("-"))
            {
                // The stored value has the form area-number, so "010-12345678" gives "010" and
                // "12345678". The -1 limit keeps a trailing empty part, so "010-" still yields a
                // two-element array with telephone "" instead of failing at array[1].
                String[] array = contactTelephone.split("-", -1);    //-1 保留末尾的空串
                areaCode = array[0];
                telephone = array[1];
                if (!TextUtils.isEmpty(areaCode))
                    areaCodeEdit.setText(areaCode);
                if (!TextUtils.isEmpty(telephone))
                    telephoneEdit.setText(telephone);
            }
            else
            {
                // Without a dash the whole value goes into the number field and the area code
                // stays empty.
                telephoneEdit.setText(contactTelephone);
            }
        }

        // Enabled only when no name is stored; otherwise the field keeps the enabled state set in
        // the layout.
        if (TextUtils.isEmpty(userName))
            userNameEdit.setEnabled(true);

        if ("4e42ec1f537f4644a3bfc820eddeb5f5".equals(roleId))
        {
            companyNameLayout.setVisibility(View.VISIBLE);
            companyNameEdit.setEnabled(true);
            String companyNameValue = prefs.getString("company_name", "");
            companyNameEdit.setText(companyNameValue);
            // Status defaults to "0", which leaves the company name editable; "1" or "2" locks it.
            String status = prefs.getString("status", "0");
            if ("2".equals(status) || "1".equals(status))
            {
                companyNameEdit.setEnabled(false);
            }
        }

        // "1" selects man and "0" selects woman; null or any other value also falls back to man.
        if ("1".equals(sex))
        {
            manRadio.setChecked(true);
        }
        else if ("0".equals(sex))
        {
            womanRadio.setChecked(true);
        }
        else
        {
            manRadio.setChecked(true);
        }

        if (!TextUtils.isEmpty(createTime))
            registerTimeEdit.setText(createTime.substring(0, 10).replace("-", "/"));
        if (!TextUtils.isEmpty(userName))
            userNameEdit.setText(userName);
        if (!TextUtils.isEmpty(contactEmail))
            contactEmailEdit.setText(contactEmail);
        if (!TextUtils.isEmpty(contactQq))
            contactQqEdit.setText(contactQq);
    }

    @OnClick({R.id.btnChangeHeadImg, R.id.btnSaveEdit, R.id.btnLeft})
    public void onClick(View view)
    {
        Intent intent;
        switch (view.getId())
        {
            case R.id.btnChangeHeadImg:
                // The popup is anchored to the bottom of editLinear, and the resize mode lets the
                // soft keyboard shrink the window instead of covering the popup.
                avatarPopup = new ImageChoosePopup(EditPersonalInfoActivity.this);
                avatarPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                avatarPopup.showAtLocation((View) findViewById(R.id.editLinear), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.btnSaveEdit:
                saveUserInfo();
                break;
            // Same steps as the back-key branch in onKeyDown.
            case R.id.btnLeft:    // 返回
                intent = new Intent();
                intent.setAction("cn.com.beltano.mine");
                context.sendBroadcast(intent);
                if (fromLogin)
                {
                    // Opening the index screen before finish means a user who came from login
                    // lands there rather than on whatever was below.
                    startActivity(new Intent(context, IndexFragmentActivity.class));
                }
                finish();
                break;
        }
    }

    /**
     * Reads trimmed form values into the fields and checks them in a fixed order; the first
     * failing check shows a toast and returns with nothing sent.
     */
    private void saveUserInfo()
    {
        userName = userNameEdit.getText().toString().trim();
        // "1" when the man button is checked, otherwise "0", including when nothing is checked.
        sex = (R.id.rbMan == sexGroup.getCheckedRadioButtonId())? "1" : "0";
        areaCode = areaCodeEdit.getText().toString().trim();
        telephone = telephoneEdit.getText().toString().trim();
        companyName = companyNameEdit.getText().toString().trim();
        contactEmail = contactEmailEdit.getText().toString().trim();
        contactQq = contactQqEdit.getText().toString().trim();

        if (TextUtils.isEmpty(userName))
        {
            Toast.makeText(context, "请输入用户名！", Toast.LENGTH_SHORT).show();
            userNameEdit.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(sex))
        {
            Toast.makeText(context, "请选择性别！", Toast.LENGTH_SHORT).show();
            return;
        }
        // When an email is given it must match the pattern, and the phone is optional. When the
        // email is empty, both area code and number are required, so at least one way of contact
        // is always present.
        if (!TextUtils.isEmpty(contactEmail))
        {
            String regexEmail = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
            if (!CommonUtils.matchesPattern(regexEmail, contactEmail))
            {
                Toast.makeText(context, "联系邮箱输入有误", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        else
        {
            if (TextUtils.isEmpty(areaCode))
            {
                Toast.makeText(context, "电话号码区号不能为空！", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(telephone))
            {
                Toast.makeText(context, "电话号码不能为空！", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Both parts empty gives "" and skips the format check. Otherwise they are joined, so
        // "0755" and "1234567" become "0755-1234567", which passes: a 3–4 digit area code and a
        // 7–8 digit number not starting with 0. One empty part, such as "010" with no number,
        // gives "010-" and fails.
        contactTelephone = (TextUtils.isEmpty(areaCode) && TextUtils.isEmpty(telephone)) ? "" : areaCode + "-" + telephone;
        if (!TextUtils.isEmpty(contactTelephone))
        {
            String regex = "[0-9]{3,4}-[1-9][0-9]{6,7}";
            if (!CommonUtils.matchesPattern(regex, contactTelephone))
            {
                Toast.makeText(context, "电话号码输入有误!", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Only the special role needs a company name; for other roles the value of the hidden
        // field is still read and sent.
        if ("4e42ec1f537f4644a3bfc820eddeb5f5".equals(roleId) && TextUtils.isEmpty(companyName))
        {
            Toast.makeText(context, "请输入公司名称！", Toast.LENGTH_SHORT).show();
            return;
        }

        // Shown before either network path so that both the direct submit and the upload run under
        // the dialog.
        progressDialog.show();
        // An empty croppedPath2 means no new image was picked, so the existing stored image name
        // is sent unchanged.
        if (TextUtils.isEmpty(ImagePicker.croppedPath2))
        {
            submitUserInfo(headPhotoUrl);
        }
        else
        {
            uploadHeadImage();
        }
    }

    /**
     * USERNAME carries the phone number while REALUSERNAME carries the edited display name.
     * photoUrl is either the stored name or the value passed in by the caller.
     */
    final void submitUserInfo(String photoUrl)
    {
        RequestParams params = new RequestParams();
        params.addBodyParameter("USER_ID", userId);
        params.addBodyParameter("PASSWORD", password);
        params.addBodyParameter("PHONE", phone);
        params.addBodyParameter("USERNAME", phone);
        params.addBodyParameter("REALUSERNAME", userName);
        params.addBodyParameter("SEX", sex);
        params.addBodyParameter("COMPANYNAME", companyName);
        params.addBodyParameter("TELEPHONE", contactTelephone);
        params.addBodyParameter("EMAIL", contactEmail);
        params.addBodyParameter("QQ", contactQq);
        params.addBodyParameter("HEADPHOTOURL", photoUrl);
        // The endpoint is appended to the server_url string resource; all values travel in the
        // POST body.
        String urlAddr = getString(R.string.server_url) + "api/wlpt/user/editUserInfo?";
        HttpUtils http = new HttpUtils();
        http.send(HttpMethod.POST, urlAddr, params,
                new ProfileSaveCallback(this));
    }

    private void uploadHeadImage()
    {
        RequestParams params = new RequestParams();
        File file = new File(ImagePicker.croppedPath2);
        if (file.exists())
        {
            // The picked file is sent as multipart field UserHeadImage to the common upload
            // endpoint.
            params.addBodyParameter("UserHeadImage", file);
            String urlAddr = getString(R.string.server_url) + "api/common/upload?";
            HttpUtils http = new HttpUtils();
            http.send(HttpMethod.POST, urlAddr, params, new PhotoUploadCallback(this));
        }
        else
        {
            // With the picked file gone, only the dialog is dismissed: no toast is shown and no
            // profile is sent.
            progressDialog.dismiss();
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // ImagePicker's static settings are reset on every result, so cropping is on and output
        // goes to IMG_UserHead. onDestroy later cleans up in that same directory.
        ImagePicker.cropEnabled = true;
        ImagePicker.outputDir = "IMG_UserHead";
        switch (requestCode)
        {
            // Request 0 carries no data URI and relies on ImagePicker.croppedPath prepared
            // beforehand. A resultCode of 0, which is RESULT_CANCELED, skips it.
            case 0:
                if (ImagePicker.croppedPath != null && resultCode != 0)
                {
                    ImagePicker.processPickedUri(this, ImagePicker.croppedPath);
                    showHeadImage();
                }
                break;

            case 1:
                // Request 1 takes the picked URI from the returned intent.
                if (data != null && data.getData() != null)
                {
                    ImagePicker.processPickedUri(this, data.getData());
                    showHeadImage();
                }
                break;

            case 4:
                // Request 4 shows the result only when ImagePicker produced a URI and data came
                // back. Otherwise croppedPath2 is cleared so that saving does not upload a stale
                // path.
                if (ImagePicker.resultUri != null && data != null)
                {
                    showHeadImage();
                }
                else
                    ImagePicker.croppedPath2 = null;
                break;
        }
    }

    private void showHeadImage()
    {
        try
        {
            // If the cropped file is missing, the exception is only logged and the current image
            // stays.
            Bitmap bitmap = ImagePicker.decodeCropped(this);
            headImageView.setImageBitmap(bitmap);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    /** 下载头像 */
    protected void downloadHeadImage(String savePath)
    {
        // The image is fetched from the server's upload/ folder under the stored name and saved to
        // the same pictures-directory path that loadUserInfo checks.
        if (!TextUtils.isEmpty(headPhotoUrl))
        {
            String downUrl = getString(R.string.server_url) + "upload/" + headPhotoUrl;
            String savePath2 = getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + headPhotoUrl;
            HttpUtils http = new HttpUtils();
            http.download(downUrl, savePath2, true, true, new AvatarDownloadCallback(this, savePath2));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Mirrors the left-button branch of onClick: broadcast, optional index screen, then
        // finish.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            Intent intent = new Intent();
            intent.setAction("cn.com.beltano.mine");
            context.sendBroadcast(intent);
            if (fromLogin)
            {
                startActivity(new Intent(context, IndexFragmentActivity.class));
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before loadUserInfo, because view injection looks the views up in
        // it.
        setContentView(R.layout.activity_edit_personalinfo);
        loadUserInfo();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // 删除拍照缓存的照片
        ImagePicker.deleteFilesContaining(ImagePicker.croppedPath2, ImagePicker.outputDir);
        ImagePicker.croppedPath2 = null;
    }
}
