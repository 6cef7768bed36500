/*
 * Stand-in for JPush (cn.jpush.android.api.TagAliasCallback): the result callback of the old
 * setAlias(Context, String, TagAliasCallback) API; responseCode 0 is success.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
