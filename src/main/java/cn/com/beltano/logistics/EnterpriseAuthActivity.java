/*
 * Prefills an enterprise certification form from the user-info preferences and shows the stored
 * licence image from the local pictures cache, downloading it when the cache file is missing. A
 * new licence image is chosen through ImagePicker; its path is moved from the static croppedPath2
 * into licencePath as soon as it is shown. Submission requires the agreement box, then validates
 * the fields in order. It either uploads the new image first through EnterpriseAuthUploadCallback
 * or posts the certification directly with the stored image name.
 */
package cn.com.beltano.logistics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.beltano.entity.DataManager;
import cn.com.beltano.util.CommonUtils;
import cn.com.beltano.util.ImagePicker;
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
 * 企业认证页面
 */
public class EnterpriseAuthActivity extends Activity
{
    @ViewInject(R.id.tvTitle)
    private TextView titleView;

    @ViewInject(R.id.etCompanyName)
    private EditText companyNameEdit;

    @ViewInject(R.id.etCompanyAddress)
    private EditText companyAddressEdit;

    @ViewInject(R.id.etContactPerson)
    private EditText contactPersonEdit;

    @ViewInject(R.id.etContactNumber)
    private EditText contactNumberEdit;

    @ViewInject(R.id.etBusinessLicenceNum)
    private EditText licenceNumEdit;

    @ViewInject(R.id.ivBusinessLicence)
    ImageView licenceImageView;

    @ViewInject(R.id.cbAgreeAgreement)
    private CheckBox agreeCheckBox;

    SharedPreferences prefs;
    /**
     * Taken from preferences rather than the form; submitAuth refuses to send when either is
     * empty.
     */
    private String phone, password;
    private String userId;
    private String companyId;
    /**
     * Filled by submitAuth from the trimmed form values just before sending, and read by
     * submitAuthRequest.
     */
    String companyName;
    String companyAddress;
    String legalPerson;
    String headerMobile;
    String licenceNum;
    /**
     * licenceImg is the image name already stored for the user; licencePath is a local file picked
     * in this session and takes precedence over it on submit.
     */
    private String licenceImg;
    private String licencePath;
    Context context = this;
    CustomProgressDialog progressDialog = null;

    private void loadAuthInfo()
    {
        // Injection must come first, because the method fills the injected views right after.
        ViewUtils.inject(this);
        titleView.setText(R.string.enterprise_auth);

        progressDialog = new CommonUtils(context).showProgressDialog(context, "提交认证中...");
        prefs = getSharedPreferences(DataManager.PREFERENCE_USER_INFO, Context.MODE_PRIVATE);
        // user_id defaults to "" while phone, password and company_id default to null; all of
        // these are checked or sent as they are.
        userId = prefs.getString("user_id", "");
        phone = prefs.getString("phone", null);
        password = prefs.getString("password", null);
        companyId = prefs.getString("company_id", null);
        companyNameEdit.setText(prefs.getString("company_name", ""));
        companyAddressEdit.setText(prefs.getString("company_address", ""));
        contactPersonEdit.setText(prefs.getString("legal_person", ""));
        contactNumberEdit.setText(prefs.getString("header_mobile", ""));
        licenceNumEdit.setText(prefs.getString("business_licence_num", ""));
        licenceImg = prefs.getString("business_licence_img", "");

        if (!TextUtils.isEmpty(licenceImg))
        {
            String imagePath = getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + licenceImg;
            File file = new File(imagePath);
            // 如果本地缓存没有, 就重新下载
            if (file.exists())
            {
                // The image view is made visible only when decoding gives a bitmap; otherwise it
                // keeps its layout visibility.
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                if (bitmap != null)
                {
                    licenceImageView.setVisibility(View.VISIBLE);
                    licenceImageView.setImageBitmap(bitmap);
                }
            }
            else
            {
                // Receives the image name and builds the same pictures-directory path itself.
                downloadLicenceImage(licenceImg);
            }
        }
    }

    @OnClick({R.id.tvBusinessLicenceUpload, R.id.btnApplyAuth, R.id.btnLeft})
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.btnLeft:
                finish();
                break;
            case R.id.tvBusinessLicenceUpload:
                // The picker's outcome comes back through onActivityResult.
                ImagePicker.showPickDialog(this);
                break;
            case R.id.btnApplyAuth:
                // Without the agreement box checked, no validation or request happens.
                if (agreeCheckBox.isChecked())
                    submitAuth();
                else
                    Toast.makeText(context, "请勾选同意协议", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private void submitAuth()
    {
        companyName = companyNameEdit.getText().toString().trim();
        companyAddress = companyAddressEdit.getText().toString().trim();
        legalPerson = contactPersonEdit.getText().toString().trim();
        headerMobile = contactNumberEdit.getText().toString().trim();
        licenceNum = licenceNumEdit.getText().toString().trim();

        // phone, password and companyId come from stored login data, so these three checks fail
        // only when that data is missing.
        if (TextUtils.isEmpty(phone))
        {
            Toast.makeText(context, "手机号码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(password))
        {
            Toast.makeText(context, "账户密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(companyId))
        {
            Toast.makeText(context, "公司名称ID不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(companyName))
        {
            Toast.makeText(context, "公司名称不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(companyAddress))
        {
            Toast.makeText(context, "公司地址不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(legalPerson))
        {
            Toast.makeText(context, "公司联系人不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // The contact person must pass CommonUtils.isAllChinese, and the phone must pass
        // isMobileNumber; the licence number is sent as typed.
        if (!CommonUtils.isAllChinese(legalPerson))
        {
            Toast.makeText(context, "公司联系人只能是汉字", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(headerMobile))
        {
            Toast.makeText(context, "公司联系电话不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!CommonUtils.isMobileNumber(headerMobile))
        {
            Toast.makeText(context, "输入正确的联系电话", Toast.LENGTH_SHORT).show();
            return;
        }
        // 选中的图片路径在显示后已转存到 licencePath
        if (TextUtils.isEmpty(licenceImg) && TextUtils.isEmpty(licencePath))
        {
            Toast.makeText(context, "选择营业执照照片", Toast.LENGTH_SHORT).show();
            return;
        }

        // A fresh pick wins over the stored name: with a stored name and a newly chosen file, the
        // file is uploaded.
        if (!TextUtils.isEmpty(licencePath))
        {
            //上传营业执照图片
            uploadLicenceImage();
        }
        else
        {
            //提交认证
            submitAuthRequest(licenceImg);
        }
    }

    final void submitAuthRequest(String imgUrl)
    {
        RequestParams params = new RequestParams();
        // USERNAME carries the phone number. imgUrl fills BUSINESSLICENCENUMIMG and is also passed
        // to EnterpriseAuthSaveCallback.
        params.addBodyParameter("USERNAME", phone);
        params.addBodyParameter("PASSWORD", password);
        params.addBodyParameter("USER_ID", userId);
        params.addBodyParameter("COMPANYID", companyId);
        params.addBodyParameter("COMPANYNAME", companyName);
        params.addBodyParameter("COMPANYADDRESS", companyAddress);
        params.addBodyParameter("LEGALPERSON", legalPerson);
        params.addBodyParameter("HEADERMOBILE", headerMobile);
        params.addBodyParameter("BUSINESSLICENCENUM", licenceNum);
        params.addBodyParameter("BUSINESSLICENCENUMIMG", imgUrl);
        String urlAddr = getString(R.string.server_url) + "api/wlpt/user/companyAuthen?";
        HttpUtils http = new HttpUtils();
        http.send(HttpMethod.POST, urlAddr, params, new EnterpriseAuthSaveCallback(this, imgUrl));
    }

    /** 上传营业执照图片 **/
    private void uploadLicenceImage()
    {
        // The picked file is sent as multipart field Filedata to the common upload endpoint, and
        // the response is handled by EnterpriseAuthUploadCallback.
        RequestParams params = new RequestParams();
        File file = new File(licencePath);
        if (file.exists())
        {
            params.addBodyParameter("Filedata", file);
            String urlAddr = getString(R.string.server_url) + "api/common/upload?";
            HttpUtils http = new HttpUtils();
            http.send(HttpMethod.POST, urlAddr, params, new EnterpriseAuthUploadCallback(this));
        }
        else
        {
            // licencePath is kept, so the next submit tries the same path again.
            Toast.makeText(context, "请选择要上传的图片！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Output goes to the EnterpriseAuth directory, which onDestroy also uses for cleanup.
        ImagePicker.outputDir = "EnterpriseAuth";
        switch (requestCode)
        {
            case 0:
                // Request 0 relies on ImagePicker.croppedPath prepared before launch and is
                // skipped when resultCode is 0, which is RESULT_CANCELED.
                if (ImagePicker.croppedPath != null && resultCode != 0)
                {
                    ImagePicker.processPickedUri(this, ImagePicker.croppedPath);
                    onLicenceImageSelected();
                }
                break;
            case 1:
                // Request 1 reads the picked URI from the returned intent.
                if (data != null && data.getData() != null)
                {
                    ImagePicker.processPickedUri(this, data.getData());
                    onLicenceImageSelected();
                }
                break;
        }
    }

    private void onLicenceImageSelected()
    {
        try
        {
            // The path is copied before decoding, so licencePath is set even when decoding then
            // throws.
            licencePath = ImagePicker.croppedPath2;
            licenceImageView.setVisibility(View.VISIBLE);
            Bitmap bitmap = ImagePicker.decodeCropped(this);
            licenceImageView.setImageBitmap(bitmap);
            // croppedPath2 is cleared on both success and failure, so the picked path lives on
            // only in licencePath.
            ImagePicker.croppedPath2 = null;
        }
        catch (FileNotFoundException e)
        {
            ImagePicker.croppedPath2 = null;
            e.printStackTrace();
        }
    }

    /** 下载营业执照图片 */
    protected void downloadLicenceImage(String imgName)
    {
        // The image is fetched from the server's upload/ folder by name and saved to the
        // pictures-directory path that loadAuthInfo checks.
        if (!TextUtils.isEmpty(imgName))
        {
            String downUrl = getString(R.string.server_url) + "upload/" + imgName;
            String savePath = getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + imgName;
            HttpUtils http = new HttpUtils();
            http.download(downUrl, savePath, true, true, new LicenceImageDownloadCallback(this, savePath));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before loadAuthInfo, because view injection looks the views up in
        // it.
        setContentView(R.layout.activity_enterprise_auth);
        loadAuthInfo();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // 删除拍照缓存的照片
        ImagePicker.deleteFilesContaining(ImagePicker.croppedPath2, ImagePicker.outputDir);
        // Clearing the static path keeps a later ImagePicker user from seeing a value left by this
        // screen.
        ImagePicker.croppedPath2 = null;
    }
}
