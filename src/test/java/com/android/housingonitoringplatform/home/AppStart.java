package com.android.housingonitoringplatform.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.android.housingonitoringplatform.home.Utils.SharedPreUtil;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start (README: mvn -B -ntp test -Dtest=AppStart): the manifest's application (set up by
 * Robolectric), then the launcher activity as the package manager resolves it, with the stand-in
 * server running. Follows the activities that open, prints each one's name and visible texts and
 * saves a PNG of each screen under target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

    private final List<String> seen = new ArrayList<>();
    private String run;

    @Test
    public void firstUse() throws Exception {
        run = "first";
        Activity guide = follow(launch());
        // The guide's last page leads on into the app.
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guideViewPager);
        pager.setCurrentItem(2, false);
        idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View enter = pager.getChildAt(i).findViewById(R.id.tvGuideEnter);
            if (enter.getVisibility() == View.VISIBLE) {
                enter.performClick();
            }
        }
        follow(guide);
        assertEquals("[WelcomeActivity, GuideActivity, GuideActivity, MainActivity]", seen.toString());
    }

    @Test
    public void laterStartWithSavedLogin() throws Exception {
        run = "later";
        SharedPreUtil.setFirstUse(app());
        SharedPreUtil.setLoginInfo(app(), USER_PHONE, PASSWORD, "", false, false);
        follow(launch());
        assertEquals("[WelcomeActivity, MainActivity]", seen.toString());
    }

    /** The launcher activity, resolved and started the way Android starts it. */
    private Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app().getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ResolveInfo info = app().getPackageManager().resolveActivity(main, 0);
        assertTrue("no launcher activity", info != null);
        main.setClassName(app(), info.activityInfo.name);
        System.out.println("app " + app().getClass().getName() + ", launcher " + info.activityInfo.name);
        return start(Class.forName(info.activityInfo.name).asSubclass(Activity.class), main);
    }

    /**
     * Follows each activity the shown one starts until none has come for 2 s (the splash always
     * leads on: it is waited for up to 10 s); returns the last.
     */
    private Activity follow(Activity a) throws Exception {
        long quiet = System.currentTimeMillis() + 2000;
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < quiet
                || (a instanceof WelcomeActivity && System.currentTimeMillis() < end)) {
            Thread.sleep(50);
            idle();
            Intent next = shadowOf(a).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                show(a);
                a = start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
                quiet = System.currentTimeMillis() + 2000;
            }
        }
        show(a);
        return a;
    }

    private void show(Activity a) throws Exception {
        String name = a.getClass().getSimpleName();
        seen.add(name);
        View root = a.getWindow().getDecorView();
        StringBuilder line = new StringBuilder("== " + name);
        if (a instanceof TabActivity) {
            line.append(" / tab ").append(((TabActivity) a).getCurrentActivity().getClass().getSimpleName());
        }
        System.out.println(line + ": " + texts(root));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screens/" + run + "-" + seen.size() + "-" + name + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
