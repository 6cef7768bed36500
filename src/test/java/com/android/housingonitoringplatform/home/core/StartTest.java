package com.android.housingonitoringplatform.home.core;

import com.android.housingonitoringplatform.home.AppTest;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.GuideActivity;
import com.android.housingonitoringplatform.home.userRole.user.commonAct.WelcomeActivity;

import org.junit.Test;

/** The app's start: splash, guide, main screens. */
public class StartTest extends AppTest {

    @Test
    public void firstUseOpensTheGuide() {
        WelcomeActivity welcome = start(WelcomeActivity.class);
        next(welcome, GuideActivity.class);
    }
}
