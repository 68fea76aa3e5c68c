/*
 * Holds one process-wide instance that knows the app's settings preferences and a base directory
 * for copied files. initialize must run with a Context before getInstance is used, because
 * getInstance never creates the instance and returns null until then. The directory prefix is
 * chosen once, at construction: a package-named folder on external storage if it is mounted,
 * otherwise the app's internal files directory.
 */
package cn.com.beltano.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

public class DataManager {
    private static DataManager DATAMANAGER = null;

    public static String PREFERENCE_USER_INFO = "beltano.logistics.userinfo";
    public static String PREFERENCE_SETTING = "beltano.logistics.setting";
    
    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mEditor;
    private Context mContext = null;
    private String mCopyDestinationPathPrefix;
    // 数据库目录路径
    private String dbDirPath;
    
    private DataManager(Context context){
        mContext = context;
        mPreferences = mContext.getSharedPreferences(PREFERENCE_SETTING, Context.MODE_PRIVATE);
        mEditor = mPreferences.edit();
        // 检测外部存储是否可读可写
        boolean writeAndRead = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if(writeAndRead){
            // The prefix has no trailing slash in either branch, so callers must add one before a
            // file name.
            mCopyDestinationPathPrefix = Environment.getExternalStorageDirectory().getPath() + "/" + mContext.getPackageName();
        }else{
            mCopyDestinationPathPrefix = mContext.getFilesDir().getPath();
        }
    }

    public static DataManager getInstance(){
        return DATAMANAGER;
    }

    public static void initialize(Context context){
        if(DATAMANAGER == null){
            DATAMANAGER = new DataManager(context);
        }
    }
    
    public String getPackagePathPrefix(){
        return mCopyDestinationPathPrefix;
    }
}
