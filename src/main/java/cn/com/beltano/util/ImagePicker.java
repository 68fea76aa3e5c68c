/*
 * Lets a user supply a picture from the camera or the gallery and turns it into a small JPEG on
 * disk. showPickDialog offers both sources through PickerClickListener. takePhoto and
 * pickFromGallery start activities with request codes 0 and 1, and the calling activity handles
 * the results. For a gallery result, processPickedUri resolves the content Uri to a file path, and
 * compressImage writes a scaled copy whose path is kept in croppedPath2, which decodeCropped later
 * reads. All state is held in static fields, so a second pick overwrites the paths of the first.
 */
package cn.com.beltano.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImagePicker{
    // 输出图片的高宽
    private static final int outputX = 240;
    private static final int outputY = 240;

    /**
     * Uri of the MediaStore row created by takePhoto; the camera writes its picture there.
     */
    public static Uri croppedPath;
    public static Uri resultUri;
    /**
     * File path of the last scaled copy, or null after a failed copy; decodeCropped reads from
     * here.
     */
    public static String croppedPath2 = null;
    public static boolean cropEnabled = false;
    /**
     * Prefix that compressImage puts before the source file name to name the scaled copy.
     */
    public static String outputDir = null;

    /**
     * Decodes a file in two passes: the first reads only the dimensions, and the second decodes
     * with a sample size equal to the shorter side divided by 100, rounded. For example, a
     * 1000x800 image gets a sample size of 8 and decodes to about 125x100. Errors are logged and
     * null is returned.
     */
    public static Bitmap decodeBitmap(String path){
        Bitmap bitmap = null;
        try{
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;

            // With inJustDecodeBounds set, this returns no bitmap and only fills outWidth and
            // outHeight.
            bitmap = BitmapFactory.decodeFile(path, opt);

            int outHeight = opt.outHeight;
            int outWidth = opt.outWidth;

            opt.inJustDecodeBounds = false;
            if(outWidth>outHeight){
                opt.inSampleSize = Math.round((float) outHeight / (float) 100);
            } else{
                opt.inSampleSize = Math.round((float) outWidth / (float) 100);
            }

            // A shorter side under 50 pixels rounds to 0, so it is decoded at full size.
            if(opt.inSampleSize < 1){
                opt.inSampleSize = 1;
            }
            bitmap = BitmapFactory.decodeFile(path, opt); 
        }catch(Exception e){
            LogUtils.e(e.toString());
        }
        
        return bitmap;
    }

    /**
     * Decodes the picked image at croppedPath2 and closes the stream that it opens.
     */
    public static Bitmap decodeCropped(Context context) throws FileNotFoundException {
        // The stream is opened before the try block, so a missing file throws
        // FileNotFoundException to the caller and leaves nothing to close.
        InputStream in = context.getContentResolver().openInputStream(Uri.parse("file:///" + croppedPath2));
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 构造图片的uri
     */
    private static Uri createImageUri(Context context){
        String status = Environment.getExternalStorageState();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
        long time = System.currentTimeMillis();
        String name = df.format(new Date(time));
        // The row is named after the current time to the second, so two photos taken in the same
        // second get the same display name.
        ContentValues values = new ContentValues(3);
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, name);
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, time);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");

        // Uses the external image collection when storage is mounted, and the internal one
        // otherwise.
        if(status.equals(Environment.MEDIA_MOUNTED)){
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else{
            return context.getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, values);
        }
    }

    /**
     * Item order matters: PickerClickListener maps index 0 to the camera and index 1 to the
     * gallery, while Cancel only closes the dialog.
     */
    public static void showPickDialog(Activity activity){
        String[] items = new String[] { "拍照", "手机中选择" };
        new AlertDialog.Builder(activity).setTitle("选择图片").setItems(items, new PickerClickListener(activity)).setNegativeButton(
                "取消", null).show();
    }

    /**
     * Reads the DATA column of the first row as the file path and hands it to compressImage. If
     * the query returns no cursor, nothing happens and croppedPath2 keeps its earlier value. Any
     * exception here, including an unchecked one from compressImage, sets croppedPath2 to null.
     */
    public static void processPickedUri(Activity activity, Uri data){
        ContentResolver resolver = activity.getContentResolver();
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = null;
        try{
            cursor = resolver.query(data, proj, null, null, null);
            if(cursor != null){
                System.out.println("cursor:" + cursor);
                int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                String orinalPath = cursor.getString(index);
                System.out.println("图片路径：" + orinalPath);
                compressImage(activity, orinalPath);
            }
        }catch(Exception e){
            e.printStackTrace();
            croppedPath2 = null;
        } finally{
            if(cursor != null){
                cursor.close();
            }
        }
    }

    /**
     * Writes a copy whose shorter side is 240 pixels into the source's directory. The copy's name
     * is outputDir followed by the source file name, and its path is left in croppedPath2, or null
     * if the copy cannot be written.
     */
    private static void compressImage(Activity activity, String srcPath){
        try{
            // 处理后的图片
            String targetDir = srcPath.substring(0, srcPath.lastIndexOf("/")) + "/";
            String targetFileName = outputDir + srcPath.substring(srcPath.lastIndexOf("/") + 1, srcPath.length());
            // Set before the write so that the catch blocks below can reset it to null on failure.
            croppedPath2 = targetDir + targetFileName;

            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            
            // 压缩图片大小 首先读取原图尺寸
            Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opt);
            
            // 获取原图高宽像素
            int outHeight = opt.outHeight;
            int outWidth = opt.outWidth;

            opt.inJustDecodeBounds = false;
            
            // 规定目标高宽
            int dstWidth = outputX;
            int dstHeight = outputY;

            if(outWidth > outHeight){
                // The sample size is the shorter side over 240, rounded: for 1920x1080 it is
                // round(4.5) = 5, which decodes to about 384x216. A shorter side below 120 rounds
                // to 0, which BitmapFactory treats as 1.
                opt.inSampleSize = Math.round((float) outHeight / (float) dstWidth);
            } else{
                opt.inSampleSize = Math.round((float) outWidth / (float) dstWidth);
            }
            
            // 压缩图片
            bitmap = BitmapFactory.decodeFile(srcPath, opt);
            
            // 对图片进行压缩
            if(outWidth > outHeight){
                // Scales the image so the shorter side becomes exactly 240 while the longer side
                // keeps the aspect ratio: 1920x1080 gives round(1920 / 4.5) = 427 by 240.
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round((float) outWidth / (float) (outHeight / (float) dstWidth)), dstWidth,
                        true);
            } else{
                bitmap = Bitmap.createScaledBitmap(bitmap, dstWidth, Math.round((float) outHeight / (float) (outWidth / (float) dstHeight)),
                        true);
            }

            // 处理缩放后的图片
            File targetFile = new File(croppedPath2);
            FileOutputStream fos = new FileOutputStream(targetFile);
            
            // At quality 100, the size saving comes only from the smaller dimensions.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            if(!bitmap.isRecycled()){
                bitmap.recycle();
            }

        }catch(FileNotFoundException e){
            e.printStackTrace();
            croppedPath2 = null;
        }catch(IOException e){
            e.printStackTrace();
            croppedPath2 = null;
        }
    }
    
    /**
     * Deletes every regular file in photoPath's directory whose absolute path contains target, and
     * does nothing if photoPath is empty or does not exist. Subdirectories are skipped, not
     * searched. Because the whole path is matched, a target that occurs in the directory name
     * matches every file there.
     */
    public static void deleteFilesContaining(String target, String photoPath){
        if(!TextUtils.isEmpty(photoPath)){
            File parentDir = null;
            if(new File(photoPath).exists()){
                String dirPath = photoPath.substring(0, photoPath.lastIndexOf("/") + 1);
                parentDir = new File(dirPath);
                File[] files = parentDir.listFiles();
                for(int i = 0; i < files.length; i++){
                    if(files[i].isFile()){
                        String path = files[i].getAbsolutePath();
                        if(path.contains(target)){
                            System.out.println("删除文件：" + path);
                            if(files[i].exists()){
                                files[i].delete();
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Creates the MediaStore entry first so the camera has an EXTRA_OUTPUT to write to; the
     * full-size photo then lands at croppedPath rather than in the result Intent.
     */
    public static void takePhoto(Activity activity){
        croppedPath = createImageUri(activity);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, croppedPath);
        activity.startActivityForResult(intent, 0);
    }
    
    /**
     * Uses request code 1; the data of the result Intent is the content Uri that processPickedUri
     * expects.
     */
    public static void pickFromGallery(Activity activity) {
        Intent intent = new Intent();
        /* 开启Pictures画面Type设定为image */
        intent.setType("image/*");
        /* 使用Intent.ACTION_GET_CONTENT这个Action */
        intent.setAction(Intent.ACTION_GET_CONTENT);
        /* 取得相片后返回本画面 */
        activity.startActivityForResult(intent, 1);
    }
}
