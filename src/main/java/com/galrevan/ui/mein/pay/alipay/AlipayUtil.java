// Stand-in for the Alipay payment SDK call: billing is a service that can't be had here, so pay()
// below never completes a payment and always answers "not paid". The rest (a worker thread for the
// call, the message, and one result() on the UI thread) is the app's own wrapper around it.
package com.galrevan.ui.mein.pay.alipay;

import android.app.Activity;
import android.widget.Toast;

/**
 * Pays an order through Alipay and tells the listener once payment has ended, paid or not.
 */
public class AlipayUtil {

	public interface AlipayListner {
		void result();
	}

	private final Activity activity;
	private final AlipayListner listener;

	public AlipayUtil(Activity activity, AlipayListner listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public void alipay(final String orderNo, final double amount) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean paid = pay(orderNo, amount);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity.getApplicationContext(), paid ? "支付成功" : "支付未完成，订单未支付",
								Toast.LENGTH_SHORT).show();
						listener.result();
					}
				});
			}
		}).start();
	}

	/** The payment SDK call (stand-in): no payment service answers here, so the order stays unpaid. */
	private boolean pay(String orderNo, double amount) {
		return false;
	}
}
