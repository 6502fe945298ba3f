/*
 * Robolectric tests open a doll's detail from a my-dolls cell through Dolls.openDetail and check
 * which parts each status shows. They also cover the exchange flow with its confirm dialog, its
 * effect on the server data and the my-dolls icon, and a refusal dialog, plus the postage prompt
 * before shipping a lone saved doll.
 */
package com.pelvelin.catchdoll.ui.main.activity;

import static com.pelvelin.catchdoll.ui.main.activity.Dolls.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvelin.catchdoll.R;
import com.pelvelin.catchdoll.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyDollsStatusDetailActivityTest {
    @Rule public StandIn standIn = new StandIn("stubs/server/sample-data.json");

    /**
     * The order here is the order of the words in shown(): game number, status, exchange button,
     * ship button, coin value, mail number, city and street.
     */
    private static final int[] PARTS = {R.id.tv_my_doll_detail_right_game_num, R.id.tv_my_doll_detail_right_game_status,
            R.id.iv_bt_liji_dui_huan, R.id.iv_bt_ask_for_fa_huo, R.id.tv_my_doll_detail_right_cost_to_money,
            R.id.tv_mail_num_detail_right_game_status, R.id.tv_address_city_detail_right_after_send_good,
            R.id.tv_address_detail_country_right_after_send_good};

    /** The parts that show: a text, + for a button, - for a hidden part. */
    private static String shown(Activity a) {
        StringBuilder s = new StringBuilder();
        for (int id : PARTS) {
            View v = a.findViewById(id);
            // isShown is false also when a parent is hidden. Buttons are image views, so they
            // print as +.
            s.append(!v.isShown() ? "-" : v instanceof TextView ? ((TextView) v).getText() : "+").append(' ');
        }
        return s.toString().trim();
    }

    @Test public void eachStatusShowsItsOwnPart() {
        MyDollsActivity dolls = openMyDolls();
        // Doll 105 is saved: both buttons show and its value is 80, with no mail number or
        // address. Status 103 shows only the address, 102 only the value, and 101 the mail number
        // and address.
        assertEquals("105 寄存中 + + 80 - - -", shown(openDetail(dolls, 0)));
        assertEquals("103 待审核 - - - - 广东省深圳市南山区 科技园路1号", shown(openDetail(dolls, 2)));
        assertEquals("102 已兑币 - - 80 - - -", shown(openDetail(dolls, 3)));
        assertEquals("101 已发货 - - - SF1029384756 广东省深圳市南山区 科技园路1号", shown(openDetail(dolls, 4)));
    }

    @Test public void exchangeAsksFirstThenSwapsTheDollOrShowsTheRefusal() {
        MyDollsActivity dolls = openMyDolls();
        MyDollsStatusDetailActivity detail = openDetail(dolls, 0);
        tap(detail.findViewById(R.id.iv_bt_liji_dui_huan));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("此娃娃可兑换80个娃娃币，兑换成功后，您将失去此娃娃，是否确认兑换？",
                text(ask, R.id.tv_do_charge_right_now_txt));
        tap(ask.findViewById(R.id.iv_button_dialog_cancal));
        assertFalse(ask.isShowing());

        // Reopening shows the same dialog object, so its confirm button is tapped again.
        tap(detail.findViewById(R.id.iv_bt_liji_dui_huan));
        tap(ask.findViewById(R.id.iv_button_dialog_confirm));
        StandIn.waitFor(() -> text(detail, R.id.tv_my_doll_detail_right_game_status).equals("已兑币"));
        // The server's doll now has baby_status 3, and the detail shows the exchanged status.
        assertEquals(3, doll(standIn, 105).get("baby_status").getAsInt());
        // my dolls reloads on the broadcast
        StandIn.waitFor(() -> shadowOf(((ImageView) cell(dolls, 0).findViewById(R.id.iv_status_item_main_grid))
                .getDrawable()).getCreatedFromResId() == R.mipmap.wodewawa_yiduibi);

        MyDollsStatusDetailActivity other = openDetail(dolls, 1);
        // The server-side status is changed after the detail has loaded, so the page still shows
        // the doll as saved while the exchange fails. The failure dialog appears and the status
        // text stays.
        doll(standIn, 104).addProperty("baby_status", 4);
        tap(other.findViewById(R.id.iv_bt_liji_dui_huan));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.iv_button_dialog_confirm));
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.iv_button_dialog_confirm_fail) != null);
        Dialog fail = ShadowDialog.getLatestDialog();
        assertTrue(fail.isShowing());
        assertEquals("寄存中", text(other, R.id.tv_my_doll_detail_right_game_status));
        tap(fail.findViewById(R.id.iv_button_dialog_confirm_fail));
        assertFalse(fail.isShowing());
    }

    /** With more saved dolls the ship button opens the form at once: AskForFaHuoActivityTest. */
    @Test public void shipWithOneSavedDollAsksThePostageFirst() {
        // Status 3 on doll 104 leaves doll 105 as the only saved doll, which is the case that asks
        // for postage.
        doll(standIn, 104).addProperty("baby_status", 3);
        MyDollsStatusDetailActivity one = openDetail(openMyDolls(), 0);
        tap(one.findViewById(R.id.iv_bt_ask_for_fa_huo));
        // The ship tap starts nothing until the postage dialog is confirmed; the form then opens
        // with game 105.
        assertNull(shadowOf(one).getNextStartedActivity());
        Dialog postage = ShadowDialog.getLatestDialog();
        assertEquals("当前仅有1个可发货娃娃，单独发货需支付\n邮费10金币，是否确认申请发货？",
                text(postage, R.id.tv_ask_for_ship_only_one_alert_txt));
        tap(postage.findViewById(R.id.iv_button_dialog_confirm_ask_fa_huo));
        assertFalse(postage.isShowing());
        assertEquals("105", next(one, AskForFaHuoActivity.class).getIntent().getStringExtra("game_id"));
    }
}
