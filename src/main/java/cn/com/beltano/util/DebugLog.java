/*
 * Writes debug and info messages to the Android log, tagged with the package name of the first
 * Context given to init. Nothing is written while debugEnabled keeps its declared false value, and
 * any exception thrown while logging is swallowed.
 */
package cn.com.beltano.util;

import android.content.Context;
import android.util.Log;

public class DebugLog {
    private static Context appContext;
    private static boolean debugEnabled = false;

    public static void init(Context context){
        if(appContext == null){
            appContext = context;
        }
    }

    public static void debug(String msg){
        try{
            if(debugEnabled){
                Log.d(appContext.getPackageName(), msg);
            }
        }catch(Exception e){

        }
    }

    public static void info(String msg){
        try{
            if(debugEnabled){
                Log.i(appContext.getPackageName(), msg);
            }
        }catch(Exception e){

        }
    }
}
