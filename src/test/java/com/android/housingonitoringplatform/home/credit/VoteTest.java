package com.android.housingonitoringplatform.home.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Button;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.vote.act.VoteAct;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.vote.act.VoteDetailAct;
import com.android.housingonitoringplatform.home.userRole.user.HomePage.vote.fragment.VoteFrgment;
import com.android.housingonitoringplatform.home.userRole.user.login.act.LoginActivity;

import org.junit.Test;

/** J29-J32: voting. */
public class VoteTest extends CreditTest {

    private static VoteFrgment tab(VoteAct act, int index) {
        android.support.design.widget.TabLayout tabs = act.findViewById(R.id.tablayout);
        tabs.getTabAt(index).select();
        idle();
        android.support.v4.view.ViewPager pager = act.findViewById(R.id.viewPager);
        return (VoteFrgment) pager.getAdapter().instantiateItem(pager, index);
    }

    @Test
    public void explore() {
        login();
        VoteAct act = start(VoteAct.class);
        VoteFrgment voting = tab(act, 0);
        waitUntil("votes", () -> rowTexts(voting.getListView()).contains("第二届业主委员会选举及物业续聘表决"));
        System.out.println(rowTexts(voting.getListView()));
        clickRow(voting.getListView(), "第二届业主委员会选举及物业续聘表决");
        VoteDetailAct detail = next(act, VoteDetailAct.class);
        waitUntil("detail", () -> texts(detail.getWindow().getDecorView()).contains("续聘物业") || texts(detail.getWindow().getDecorView()).toString().contains("续聘物业"));
        System.out.println(texts(detail.getWindow().getDecorView()));
    }
}
