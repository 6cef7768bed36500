/*
 * Drives the wallet as a user who has bank cards and as one who has none, checking the balances,
 * the card list and the screens each wallet button opens. The first test goes from the My page
 * into the wallet and opens every sub-screen from that same wallet activity. Each next(...) call
 * reads the intent started from the given activity, so no sub-screen has to be closed before the
 * next button is pressed. The second test starts the wallet and card screens directly and checks
 * the zero balance and the empty list.
 */
package com.android.housingonitoringplatform.home.myuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.android.housingonitoringplatform.home.R;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.AddBankCardActivity;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.BankCardActivity;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.ConsumerActivity;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.MyActivity;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.RechargeActivity;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.WalletActivity;
import com.android.housingonitoringplatform.home.userRole.user.MyUser.WithdrawActivity;

import org.junit.Test;

import java.util.List;

/** Wallet, bank cards, consumption records and the wallet's shell screens. */
public class WalletTest extends MyUserBase {

    @Test
    public void walletCardsRecordsAndShellScreens() {
        login(USER_PHONE);
        MyActivity my = start(MyActivity.class);
        click(my, R.id.ll2);
        WalletActivity wallet = next(my, WalletActivity.class);
        // The balance arrives asynchronously, so the test waits on it. The fields below are read
        // straight afterwards, so they must be filled by the time the balance is shown.
        waitUntil("wallet shown", () -> "1480.50".equals(text(wallet, R.id.balance)));
        // Available 1280.50 plus withdrawn 200.00 gives the 1480.50 balance awaited above.
        assertEquals("1280.50", text(wallet, R.id.availableAccount));
        assertEquals("200.00", text(wallet, R.id.withdrawaledAccount));
        assertEquals("已绑定", text(wallet, R.id.more_bnt));

        click(wallet, R.id.rl);
        BankCardActivity cards = next(wallet, BankCardActivity.class);
        ListView list = cards.findViewById(R.id.bankcardlist);
        // The adapter is null until the cards load, so it is checked before its count. Exactly two
        // rows are expected.
        waitUntil("cards listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // getView(0, null, list) inflates the first row fresh from the adapter without any layout
        // pass. texts gathers that row's strings in view order.
        List<String> row = texts(list.getAdapter().getView(0, null, list));
        assertEquals("[中国建设银行, **** **** **** 1323, 储蓄卡, 【优先】]", row.toString());
        click(cards, R.id.top_right_rl);
        next(cards, AddBankCardActivity.class);

        // The wallet is still the launching activity here, so the clicks below need nothing from
        // the card screens.
        click(wallet, R.id.recharge);
        next(wallet, RechargeActivity.class);
        click(wallet, R.id.withdraw);
        next(wallet, WithdrawActivity.class);
        click(wallet, R.id.top_right_rl);
        ConsumerActivity records = next(wallet, ConsumerActivity.class);
        ListView consumed = records.findViewById(R.id.consumer_list);
        waitUntil("records listed", () -> consumed.getAdapter() != null);
        // ListView counts header and footer views in its adapter, so they are subtracted to leave
        // the 13 data rows.
        assertEquals(13, consumed.getAdapter().getCount() - consumed.getHeaderViewsCount() - consumed.getFooterViewsCount());
    }

    @Test
    public void walletWithoutCards() {
        login(UNVERIFIED_PHONE);
        WalletActivity wallet = start(WalletActivity.class);
        // The button text switching to its unbound wording is the sign that this account's wallet
        // reply has been applied.
        waitUntil("wallet shown", () -> "去绑定".equals(text(wallet, R.id.more_bnt)));
        assertEquals("0.00", text(wallet, R.id.balance));
        BankCardActivity cards = start(BankCardActivity.class);
        // An adapter that is set but has zero rows tells an empty card list apart from a list that
        // has not loaded yet.
        waitUntil("empty card list", () -> ((ListView) cards.findViewById(R.id.bankcardlist)).getAdapter() != null);
        assertEquals(0, ((ListView) cards.findViewById(R.id.bankcardlist)).getAdapter().getCount());
    }
}
