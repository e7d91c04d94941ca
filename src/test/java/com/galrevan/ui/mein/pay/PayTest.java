package com.galrevan.ui.mein.pay;

import static com.galrevan.ui.Home.next;
import static com.galrevan.ui.Home.row;
import static com.galrevan.ui.Screen.shows;
import static com.galrevan.ui.Screen.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galrevan.R;
import com.galrevan.bean.BuyProduct;
import com.galrevan.stub.Store;
import com.galrevan.stub.StubServer;
import com.galrevan.ui.Home;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Products, the quantity, payment (which the billing stand-in never completes) and the records. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

	@Test
	public void buyAProductWhosePaymentStaysUnpaid() {
		Store.User me = Home.signIn("13940000021", "吴一");
		ProductListActivity list = Robolectric.buildActivity(ProductListActivity.class, new Intent()).setup().get();
		Home.tapRow(list, "VIP会员(月)");
		BuyProductActivity buy = Robolectric.buildActivity(BuyProductActivity.class, next(list)).setup().get();
		// Pressing leftBtn before confirming makes the confirm meet the quantity named below, so
		// it must be refused with a toast.
		buy.findViewById(R.id.leftBtn).performClick();
		buy.findViewById(R.id.confirmBtn).performClick();
		assertEquals("购买数量必须大于0", ShadowToast.getTextOfLatestToast()); // quantity 0
		((EditText) buy.findViewById(R.id.num)).setText("2");
		assertTrue(shows(buy.findViewById(R.id.countText), "¥60.0"));
		buy.findViewById(R.id.confirmBtn).performClick();
		Intent pay = next(buy);
		// The buy screen hands the product on in the "product" extra, with the chosen count set on
		// it.
		assertEquals(2, ((BuyProduct) pay.getSerializableExtra("product")).getBuyCount());

		PayActivity a = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
		assertTrue(shows(a.findViewById(R.id.amount), "60.0"));
		a.findViewById(R.id.aliPayLayout).performClick();
		until(a::isFinishing);
		assertEquals("支付未完成，订单未支付", ShadowToast.getTextOfLatestToast());
		JSONObject order = StubServer.store().orders.stream().filter(o -> me.uid.equals(o.get("uid"))).findFirst().get();
		// The stored order keeps the quantity as parts (2) and the total as totalFee (60.0).
		assertEquals("2 60.0", order.get("parts") + " " + order.get("totalFee"));
		assertFalse(order.getBooleanValue("paid"));

		order.put("paid", true); // as a paid order would be, so that the records list it
		// btn_right on the product list opens the order records.
		list.findViewById(R.id.btn_right).performClick();
		OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class, next(list)).setup().get();
		assertTrue(shows(row(orders, "VIP会员(月)"), "份数:2"));
	}

	@Test
	public void totalOfADecimalPriceIsShownInCents() {
		// Gson's lenient parsing accepts the single-quoted keys; only the name and price 9.9 are
		// set.
		BuyProduct product = new Gson().fromJson("{productname:'茶叶礼盒',price:9.9}", BuyProduct.class);
		BuyProductActivity buy = Robolectric.buildActivity(BuyProductActivity.class, new Intent().putExtra("product", product)).setup().get();
		((EditText) buy.findViewById(R.id.num)).setText("3");
		// In double arithmetic 3 × 9.9 is 29.700000000000003, so "¥29.7" shows that the total is
		// rounded to cents and not printed raw.
		assertEquals("¥29.7", ((TextView) buy.findViewById(R.id.countText)).getText().toString());
		// The pay screen reads the count from the product it is given, so the count is set by hand
		// here, as the buy screen would set it.
		product.setBuyCount(3);
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, new Intent().putExtra("product", product)).setup().get();
		assertEquals("29.7", ((TextView) pay.findViewById(R.id.amount)).getText().toString());
	}
}
