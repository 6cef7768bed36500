/*
 * Checks the saved-items screen against the stub server. openCollections logs in and waits for all
 * four tabs to show a seeded entry. The tests then read the visible texts, tap entries and inspect
 * the intents those taps start. Removing an article is checked both in the server's collections
 * data and in the refreshed article tab. get fetches a page body so the web page behind a rental
 * entry can be checked for its content.
 */
package com.android.housingonitoringplatform.home.myuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.propertyRepair.act.IndoorRepairServiceDetial;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.MyActivity;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myCollectiton.act.MyCollectionAct;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.myCollectiton.fragment.ArticleCollectionFragment;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.WebActivity;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.WebCommentAct;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;

import stubserver.Json;

/** Saved rentals, second-hand houses, articles and services; removing a saved article. */
public class CollectionTest extends MyUserBase {

    /**
     * Waits on one seeded text per tab so that every tab has loaded before a test reads the
     * screen: rent, second-hand price, service price and article title.
     */
    private static MyCollectionAct openCollections() {
        login(USER_PHONE);
        MyActivity my = start(MyActivity.class);
        click(my, R.id.ll1);
        MyCollectionAct act = next(my, MyCollectionAct.class);
        waitUntil("all four tabs loaded", () -> {
            List<String> t = texts(act.getWindow().getDecorView());
            return t.contains("3200元") && t.contains("150万元") && t.contains("￥150.00") && t.contains("业主如何办理房屋维修基金使用");
        });
        return act;
    }

    /**
     * Reads the whole response as UTF-8. With the \A delimiter, Scanner's next returns everything
     * from the start of input to the end; an empty body makes next throw NoSuchElementException.
     */
    static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    @Test
    public void savedHousesArticlesAndServices() throws Exception {
        MyCollectionAct act = openCollections();
        List<String> shown = texts(act.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("租房", "二手房", "文章", "服务",
                "3200元", "3室2厅", "120M²", "近地铁", "150万元", "2室1厅", "满五唯一",
                "夏季家庭用电安全小知识", "空调清洗维修", "2人成交", "100%好评")));

        clickText("3200元");
        // Under Robolectric the click only records the started intent, which the shadow hands over
        // for inspection instead of launching the page.
        Intent web = shadowOf(act).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("阳光花园 精装三房 拎包入住", web.getStringExtra("title"));
        // The url extra is actually fetched, so the page must be served and must contain the
        // monthly rent.
        assertTrue(get(web.getStringExtra("url")).contains("3200元/月"));

        clickText("空调清洗维修");
        Intent service = shadowOf(act).getNextStartedActivity();
        assertEquals(IndoorRepairServiceDetial.class.getName(), service.getComponent().getClassName());
        // The service entry passes its id as the string extra stringkey, here "3".
        assertEquals("3", service.getStringExtra("stringkey"));
    }

    @Test
    public void nothingSaved() {
        login(UNVERIFIED_PHONE);
        MyCollectionAct act = start(MyCollectionAct.class);
        // Exactly four empty placeholders must show, one per tab; both empty texts are counted
        // because the tabs word them differently.
        waitUntil("empty tabs", () -> texts(act.getWindow().getDecorView()).stream()
                .filter(t -> t.equals("当前无任何数据") || t.equals("暂无数据")).count() == 4);
    }

    @Test
    public void removeASavedArticle() {
        MyCollectionAct act = openCollections();
        clickText("业主如何办理房屋维修基金使用");
        WebCommentAct article = next(act, WebCommentAct.class);
        waitUntil("comment count shown", () -> "1".equals(text(article, R.id.tvCommentNum)));
        click(article, R.id.ivCollect);
        waitUntil("uncollected", () -> "已取消收藏".equals(lastToast()));
        // Server side: no collections entry is left for user 1 with collectionType 3 and
        // collectionContentId 1.
        assertTrue(server.data().where("collections", c -> Json.is(c, "userId", 1) && Json.is(c, "collectionType", 3)
                && Json.is(c, "collectionContentId", 1)).isEmpty());

        // Keeps the last article fragment found and calls its onRefresh directly to reload the
        // list; the other saved article must still be listed afterwards.
        ArticleCollectionFragment tab = null;
        for (Fragment f : act.getSupportFragmentManager().getFragments()) {
            if (f instanceof ArticleCollectionFragment) {
                tab = (ArticleCollectionFragment) f;
            }
        }
        tab.onRefresh();
        waitUntil("list without it", () -> !texts(act.getWindow().getDecorView()).contains("业主如何办理房屋维修基金使用"));
        assertTrue(texts(act.getWindow().getDecorView()).contains("夏季家庭用电安全小知识"));
    }
}
