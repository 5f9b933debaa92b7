package cn.jpush.android.api;

import java.util.Set;

/**
 * Stand-in for the push client's callback: the outcome of setTags (0 = set), with the tags set.
 */
public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
