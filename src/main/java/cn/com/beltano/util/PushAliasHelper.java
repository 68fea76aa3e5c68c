/*
 * Registers or clears this device's push alias and tags with JPush. setPushAlias uses the JSON's
 * Uid as the alias and its Role_ID as the only tag, and a missing key throws JSONException before
 * anything is sent. clearAlias sends an empty alias and an empty tag set.
 */
package cn.com.beltano.util;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PushAliasHelper {
    public static void clearAlias(Context context){
        JPushInterface.setAliasAndTags(context, "",new HashSet<String>() , new ClearTagsCallback());
    }
    
    public static void setPushAlias(Context context, JSONObject json) throws JSONException{
        Set<String> tags = new HashSet<String>();
        tags.add(json.getString("Role_ID"));
        JPushInterface.setAliasAndTags(context, json.getString("Uid"), tags, new SetTagsCallback());
    }
}
