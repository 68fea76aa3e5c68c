/*
 * Receives JPush's answer to clearing the alias and tags, and logs only the result code.
 */
package cn.com.beltano.util;

import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

class ClearTagsCallback implements TagAliasCallback{
    @Override
    public void gotResult(int code, String alias, Set tags){
        DebugLog.debug("set tags result is " + code);
    }
}
