/*
 * Drives the help screens that open from the about screen: the hot questions, the full list of
 * types, one type's questions, an answer page, and then search. Each step clicks a shown text or
 * view and then takes the activity the previous screen started. Texts that arrive later are
 * awaited with waitUntil before anything is asserted. The hot screen stays open throughout, so the
 * search step goes back to it after the answer page.
 */
package com.android.housingonitoringplatform.home.myuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.setting.act.AboutActivity;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.useHelp.act.QuestionListAct;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.useHelp.act.QuestionSearchListAct;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.useHelp.act.QuestionTypeListAct;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.useHelp.act.UseHotHelpeAct;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.WebViewActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** Help: hot questions, all types, a type's questions, search, an answer. */
public class HelpTest extends MyUserBase {

    @Test
    public void hotQuestionsTypesSearchAndAnAnswer() throws Exception {
        AboutActivity about = start(AboutActivity.class);
        click(about, R.id.ll1);
        UseHotHelpeAct hot = next(about, UseHotHelpeAct.class);
        // find looks through every shown window, newest first, so this waits until the hot list's
        // link to all questions is on screen.
        waitUntil("hot questions", () -> find("查看全部问题") != null);
        List<String> shown = texts(hot.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("忘记密码怎么办？", "如何绑定我的房源？", "报修后多久有人上门？")));
        // The hot list holds only some questions: this one is not among them, although search
        // finds it later.
        assertFalse(shown.contains("如何修改登录密码？"));

        // clickText climbs from the text to a clickable parent, or performs an item click on the
        // list row holding it.
        clickText("查看全部问题");
        QuestionTypeListAct types = next(hot, QuestionTypeListAct.class);
        waitUntil("types", () -> find("房源绑定") != null);
        assertTrue(texts(types.getWindow().getDecorView()).containsAll(Arrays.asList("账号与登录", "报修与投诉")));
        clickText("房源绑定");
        QuestionListAct questions = next(types, QuestionListAct.class);
        waitUntil("the type's questions", () -> find("租客如何绑定房源？") != null);
        shown = texts(questions.getWindow().getDecorView());
        // The type's screen shows the type name and a question that also appears among the hot
        // ones.
        assertTrue(shown.toString(), shown.contains("房源绑定") && shown.contains("如何绑定我的房源？"));
        assertFalse(shown.contains("忘记密码怎么办？"));
        clickText("租客如何绑定房源？");
        WebViewActivity answer = next(questions, WebViewActivity.class);
        // The shadow WebView records the URL it was asked to load, and the answer text is checked
        // in what CollectionTest.get returns for it.
        String url = shadowOf((WebView) answer.findViewById(R.id.id_webview)).getLastLoadedUrl();
        assertTrue(CollectionTest.get(url).contains("由业主确认后绑定成功"));

        // Restricted to the hot screen's window, because a search of any window looks at the
        // newest window first.
        clickText(hot.getWindow().getDecorView(), "搜索问题");
        QuestionSearchListAct search = next(hot, QuestionSearchListAct.class);
        type(search, R.id.etSearch, "密码");
        View results = search.getWindow().getDecorView();
        // Both conditions must hold, so this also waits out a list that still shows rows that
        // don't match.
        waitUntil("found, others left out", () -> find(results, "如何修改登录密码？") != null
                && find(results, "如何绑定我的房源？") == null);
        // The other question containing "密码" is in the results as well.
        assertTrue(texts(results).contains("忘记密码怎么办？"));
    }
}
