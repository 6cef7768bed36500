package com.android.housingonitoringplatform.home.credit;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;

import com.android.housingonitoringplatform.home.AppTest;
import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.Utils.MyData;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.HomePageActivity;
import com.android.housingonitoringplatform.home.userRole.user.MainActivity;
import com.android.housingonitoringplatform.home.userRole.user.login.act.LoginActivity;

import java.util.ArrayList;
import java.util.List;

/** Base of the red/black list, integrity and vote tests: logging in, finding list rows. */
public abstract class CreditTest extends AppTest {
    /** The screen a button of the home tab (bnt6 红黑榜, bnt7 参与投票) opens. */
    protected static <T extends android.app.Activity> T fromHome(int button, Class<T> screen) {
        MainActivity main = start(MainActivity.class);
        HomePageActivity home = (HomePageActivity) main.getLocalActivityManager().getCurrentActivity();
        click(home, button);
        return next(home, screen);
    }

    /** The shown row (a child of the list) whose texts include the text, or null. */
    protected static View row(AdapterView<?> list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            for (String t : texts(child)) {
                if (t.contains(text)) {
                    return child;
                }
            }
        }
        return null;
    }

    /** Every text of the list's shown rows. */
    protected static List<String> rowTexts(AdapterView<?> list) {
        row(list, "\u0000");
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.addAll(texts(list.getChildAt(i)));
        }
        return out;
    }

    protected static void clickRow(AdapterView<?> list, String text) {
        View row = row(list, text);
        assertTrue("no row " + text + " in " + rowTexts(list), row != null);
        row.performClick();
        idle();
    }
}
