/*
 * Binds the JPush registration to the logged-in account and unbinds it on logout. Each login
 * overload derives an alias from the mobile phone number and a single tag from a village or
 * intermediary-company id, then setAliasAndTags turns these into TagAliasBean requests.
 * handleAction dispatches each bean to the matching JPushInterface call with a sequence number and
 * advances the shared static counter, so consecutive operations get distinct numbers. A login
 * sends an alias request only when an alias is present, and always sends one tag request.
 */
package com.android.housingonitoringplatform.home.Utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.housingonitoringplatform.home.Bean.AgentUserBean;
import com.android.housingonitoringplatform.home.Bean.UserBean;

import java.util.HashSet;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送别名与标签操作
 * 登录后以手机号为别名，用户以小区 id、经纪人以中介公司 id 为标签；退出登录时删除别名并清除标签
 */
public class TagAliasOperatorHelper {

    /**
     * Log tag for the warnings about unsupported action types.
     */
    private static final String TAG = "JPush";

    /**
     * Action codes carried in TagAliasBean. Alias beans are dispatched only for SET and DELETE.
     */
    public static final int ACTION_ADD = 1;
    public static final int ACTION_SET = 2;
    public static final int ACTION_DELETE = 3;
    public static final int ACTION_CLEAN = 4;

    /**
     * 每次操作的序号，操作后自增
     */
    public static int sequence = 1;

    private static TagAliasOperatorHelper mInstance;

    private TagAliasOperatorHelper() {
    }

    /**
     * Creates the single instance lazily. The second null check inside the lock stops two threads
     * that both saw null from each building one.
     */
    public static TagAliasOperatorHelper getInstance() {
        if (mInstance == null) {
            synchronized (TagAliasOperatorHelper.class) {
                if (mInstance == null) {
                    mInstance = new TagAliasOperatorHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * 用户登录后设置别名(手机号)和标签(小区 id)
     */
    public void setLoginAliasAndTags(Context context, UserBean userBean) {
        // Without a user or phone number the alias stays empty, and setAliasAndTags skips the
        // alias request.
        String alias = "";
        if (userBean.getUser() != null && userBean.getUser().getMobilephone() != null) {
            alias = String.valueOf(userBean.getUser().getMobilephone());
        }
        setAliasAndTags(context, alias, userBean.getVillageId());
    }

    /**
     * 经纪人登录后设置别名(手机号)和标签(中介公司 id)
     */
    public void setLoginAliasAndTags(Context context, AgentUserBean agentUserBean) {
        String alias = "";
        if (agentUserBean.getMobilephone() != null) {
            alias = String.valueOf(agentUserBean.getMobilephone());
        }
        // An agent gets the company id as its tag, where a resident gets the village id.
        setAliasAndTags(context, alias, agentUserBean.getIntermediaryCompanyId());
    }

    private void setAliasAndTags(Context context, String alias, String tag) {
        // An empty alias sends no alias request, so any alias already bound is left as it is.
        if (!TextUtils.isEmpty(alias)) {
            TagAliasBean aliasBean = new TagAliasBean();
            aliasBean.setAction(ACTION_SET);
            aliasBean.setAlias(alias);
            aliasBean.setAliasAction(true);
            handleAction(context, sequence, aliasBean);
        }
        Set<String> tags = new HashSet<String>();
        if (!TextUtils.isEmpty(tag)) {
            tags.add(tag);
        }
        TagAliasBean tagBean = new TagAliasBean();
        tagBean.setAliasAction(false);
        // With no tag, the request cleans all tags rather than setting an empty set, so tags from
        // a previous account are removed.
        if (tags.isEmpty()) {
            tagBean.setAction(ACTION_CLEAN);
        } else {
            tagBean.setAction(ACTION_SET);
            tagBean.setTags(tags);
        }
        // Reads sequence again after the alias request may have advanced it. With sequence at 1,
        // the alias uses 1, the tags use 2, and the counter ends at 3.
        handleAction(context, sequence, tagBean);
    }

    /**
     * 退出登录：删除别名，清除标签
     */
    public void clear(Context context) {
        TagAliasBean aliasBean = new TagAliasBean();
        aliasBean.setAction(ACTION_DELETE);
        aliasBean.setAliasAction(true);
        // Numbered the same way as login: deleting the alias takes the current number, and
        // cleaning the tags takes the next.
        handleAction(context, sequence, aliasBean);

        TagAliasBean tagBean = new TagAliasBean();
        tagBean.setAction(ACTION_CLEAN);
        tagBean.setAliasAction(false);
        handleAction(context, sequence, tagBean);
    }

    /**
     * 执行别名或标签操作
     */
    public void handleAction(Context context, int sequence, TagAliasBean tagAliasBean) {
        // A null bean is ignored and doesn't consume a sequence number.
        if (tagAliasBean == null) {
            return;
        }
        // 下一次操作使用新的序号
        if (sequence == TagAliasOperatorHelper.sequence) {
            // The parameter shadows the static field. The counter moves on only when the caller
            // passed its current value, so reusing an older number leaves it alone.
            TagAliasOperatorHelper.sequence++;
        }
        if (tagAliasBean.isAliasAction) {
            switch (tagAliasBean.action) {
                case ACTION_DELETE:
                    JPushInterface.deleteAlias(context, sequence);
                    break;
                case ACTION_SET:
                    JPushInterface.setAlias(context, sequence, tagAliasBean.alias);
                    break;
                // ADD and CLEAN have no alias counterpart here and only log a warning.
                default:
                    Log.w(TAG, "unsupport alias action type");
                    break;
            }
        } else {
            switch (tagAliasBean.action) {
                case ACTION_ADD:
                    JPushInterface.addTags(context, sequence, tagAliasBean.tags);
                    break;
                case ACTION_SET:
                    // ADD, SET and DELETE need tags set on the bean, while CLEAN ignores them.
                    JPushInterface.setTags(context, sequence, tagAliasBean.tags);
                    break;
                case ACTION_DELETE:
                    JPushInterface.deleteTags(context, sequence, tagAliasBean.tags);
                    break;
                case ACTION_CLEAN:
                    JPushInterface.cleanTags(context, sequence);
                    break;
                default:
                    Log.w(TAG, "unsupport tag action type");
                    break;
            }
        }
    }

    /**
     * Request holder whose fields handleAction reads directly. isAliasAction chooses between the
     * alias and the tag dispatch, and action is one of the ACTION_ codes.
     */
    public static class TagAliasBean {
        int action;
        Set<String> tags;
        String alias;
        boolean isAliasAction;

        public void setAction(int action) {
            this.action = action;
        }

        public void setTags(Set<String> tags) {
            this.tags = tags;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public void setAliasAction(boolean aliasAction) {
            isAliasAction = aliasAction;
        }
    }
}
