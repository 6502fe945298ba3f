/*
 * Tests the shipping request screen, reached from my dolls through the first doll's detail. The
 * setup waits for the two saved dolls to be listed. The helpers tap rows, fill in fields, and turn
 * the region picker's three wheels by dragging. The tests check the toast for each step of form
 * validation, and the doll records the server stores after a submit.
 */
package com.pelvelin.catchdoll.ui.main.activity;

import static com.pelvelin.catchdoll.ui.main.activity.Dolls.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.pelvelin.catchdoll.R;
import com.pelvelin.catchdoll.StandIn;
import com.pelvelin.catchdoll.ui.main.entry.citybean.CityModel;
import com.pelvelin.catchdoll.ui.main.entry.citybean.ProvinceModel;
import com.pelvelin.catchdoll.ui.main.entry.citybean.ZoneModel;
import com.pelvelin.catchdoll.weight.wheelview.WheelView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AskForFaHuoActivityTest {
    /**
     * Gives each test a fresh server from the sample data, so dolls shipped in one test are
     * unshipped in the next.
     */
    @Rule public StandIn standIn = new StandIn("stubs/server/sample-data.json");

    private MyDollsStatusDetailActivity detail;
    private AskForFaHuoActivity ask;

    /** My dolls, the first doll's detail, then its ship button (two dolls saved). */
    @Before public void openFromTheDetail() {
        detail = openDetail(openMyDolls(), 0);
        tap(detail.findViewById(R.id.iv_bt_ask_for_fa_huo));
        ask = next(detail, AskForFaHuoActivity.class);
        // The list is filled from the server's reply, so the setup waits until both dolls are in
        // the adapter.
        StandIn.waitFor(() -> list().getAdapter().getCount() == 2);
        // Runs what the main looper has queued within the next 100 ms before the tests read the
        // list's child views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private ListView list() {
        return ask.findViewById(R.id.list_view_ask_for_fa_huo);
    }

    private void type(int id, String text) {
        ((EditText) ask.findViewById(id)).setText(text);
    }

    /** Opens the region picker, turns the wheels to the province, city and district named, if any, and confirms (or cancels). */
    private void pickRegion(boolean confirm, String... names) {
        tap(ask.findViewById(R.id.rela_shouhuo_address_ask_fa_huo));
        View view = shadowOf(ask.getApplication()).getLatestPopupWindow().getContentView();
        if (names.length > 0) {
            ProvinceModel province = turn(view.findViewById(R.id.wheel_province_add_dizhi), ask.provinceList, ProvinceModel::getName, names[0]);
            CityModel city = turn(view.findViewById(R.id.wheel_city_add_dizhi), province.getCityList(), CityModel::getName, names[1]);
            turn(view.findViewById(R.id.wheel_country_add_dizhi), city.getDistrictList(), ZoneModel::getName, names[2]);
        }
        tap(view.findViewById(confirm ? R.id.tv_confirm_pop_choose_local : R.id.tv_cancel_pop_choose_local));
    }

    /** Drags the wheel from its current row to the item of that name. */
    private <T> T turn(WheelView wheel, List<T> items, Function<T, String> name, String wanted) {
        // A name not in the list gives index -1, and items.get(-1) then throws.
        int index = items.stream().map(name).collect(Collectors.toList()).indexOf(wanted);
        // One wheel row is taken to be 40 dp, converted to pixels.
        float row = 40 * ask.getResources().getDisplayMetrics().density;
        // A negative distance moves the wheel forward. At density 1, going from row 0 to row 3
        // drags -40 * 3 - 5 = -125 pixels.
        drag(wheel, -row * (index - wheel.getCurrentItem()) - row / 8);
        return items.get(index);
    }

    private void submit(String toast) {
        // Resets the toasts so the assertion sees only the toast from this tap, and sees null if
        // the tap shows none.
        ShadowToast.reset();
        tap(ask.findViewById(R.id.tv_shenqingfahuo_button));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test public void shipsTheTickedDollsToTheRegionPickedAndClosesTheDetail() {
        assertEquals("熊本熊", text(list().getChildAt(1), R.id.tv_item_nick_ask_for_fa_huo));
        // Tapping a row ticks it; here both dolls are ticked.
        tap(list().getChildAt(0));
        tap(list().getChildAt(1));
        assertEquals("已选择2个娃娃申请发货", text(ask, R.id.tv_has_chose_num_ask_fa_huo));
        type(R.id.et_input_name, "李雷");
        type(R.id.et_input_phone_num, "13912345678");
        pickRegion(true, "四川省", "成都市", "武侯区");
        assertEquals("四川省成都市武侯区", text(ask, R.id.tv_tv_my_chose_address));
        type(R.id.et_my_address_detail_city, "海德一道8号");
        tap(ask.findViewById(R.id.tv_shenqingfahuo_button));

        StandIn.waitFor(() -> ask.isFinishing());
        // Both ticked dolls, with game ids 105 and 104, move to status 2 and carry the address
        // exactly as entered.
        for (int gameId : new int[]{105, 104}) {
            assertEquals(2, doll(standIn, gameId).get("baby_status").getAsInt());
            assertEquals("{\"userName\":\"李雷\",\"phone\":\"13912345678\",\"location\":\"四川省成都市武侯区\","
                    + "\"address\":\"海德一道8号\",\"order_sn\":\"\"}", doll(standIn, gameId).get("address").toString());
        }
        // A successful ship also closes the detail screen and broadcasts that the dolls changed.
        assertTrue(detail.isFinishing());
        assertTrue(shadowOf(ask.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "my_broadcast_doll_has_change".equals(i.getAction())));
    }

    @Test public void theFormIsCheckedInTurn() {
        submit("请选择发货商品");
        tap(list().getChildAt(0));
        tap(list().getChildAt(1));
        // A second tap unticks row 1, leaving only row 0, game 105, ticked.
        tap(list().getChildAt(1));
        assertEquals("已选择1个娃娃申请发货", text(ask, R.id.tv_has_chose_num_ask_fa_huo));
        submit("请输入收货人姓名");
        type(R.id.et_input_name, "李雷");
        // A ten-digit number starting with 2 fails the phone check.
        type(R.id.et_input_phone_num, "2391234567");
        submit("请输入正确的手机号!");
        type(R.id.et_input_phone_num, "13912345678");
        // Cancelling the picker leaves the region unset, even after the wheels were turned.
        pickRegion(false, "上海市", "上海市", "黄浦区");
        submit("请选择收货人所在地区");
        // Confirming without turning the wheels takes the rows they show when the picker opens.
        pickRegion(true);
        assertEquals("北京市北京市东城区", text(ask, R.id.tv_tv_my_chose_address));
        submit("请输入收货人详细地址");
        type(R.id.et_my_address_detail_city, "长安街1号");
        tap(ask.findViewById(R.id.tv_shenqingfahuo_button));
        StandIn.waitFor(() -> ask.isFinishing());
        assertEquals("申请发货成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, doll(standIn, 105).get("baby_status").getAsInt());
        // Only the ticked doll ships; 104 stays at status 1.
        assertEquals(1, doll(standIn, 104).get("baby_status").getAsInt());
    }

    @Test public void citiesWithoutDistrictsCanBePicked() {
        tap(ask.findViewById(R.id.rela_shouhuo_address_ask_fa_huo));
        View view = shadowOf(ask.getApplication()).getLatestPopupWindow().getContentView();
        ProvinceModel sichuan = ask.provinceList.stream().filter(p -> p.getName().equals("四川省")).findFirst().get();
        // Clears the districts of Sichuan's first two cities, so the district wheel has nothing to
        // pick.
        sichuan.getCityList().get(0).getDistrictList().clear();
        sichuan.getCityList().get(1).getDistrictList().clear();
        turn(view.findViewById(R.id.wheel_province_add_dizhi), ask.provinceList, ProvinceModel::getName, "四川省");
        turn(view.findViewById(R.id.wheel_city_add_dizhi), sichuan.getCityList(), CityModel::getName, "自贡市");
        tap(view.findViewById(R.id.tv_confirm_pop_choose_local));
        // The address then ends at the city, with no district part.
        assertEquals("四川省自贡市", text(ask, R.id.tv_tv_my_chose_address));
    }
}
