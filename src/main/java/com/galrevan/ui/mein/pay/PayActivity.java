/*
 * Shows the total for a product and its chosen count. When the user taps the Alipay or WeChat Pay
 * row, it asks the server to create an order and, for Alipay, hands the returned order number to
 * AlipayUtil. payType is set by the tap before getOrderId runs and is read again in the response,
 * both to pick the id field and to choose the payment path in recharge. A progress dialog covers
 * the request and is closed when a successful response arrives. The product extra must already
 * hold the buy count set by BuyProductActivity.
 */
package com.galrevan.ui.mein.pay;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.and.base.util.Logger;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.http.RequestParams;
import com.galrevan.MyApplication;
import com.galrevan.R;
import com.galrevan.bean.BuyProduct;
import com.galrevan.ui.base.BaseCommonAcitivty;
import com.galrevan.ui.mein.pay.alipay.AlipayUtil;
import com.galrevan.utils.DialogUtil;
import com.galrevan.views.TitleBarView;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseCommonAcitivty {

    private final String TAG = PayActivity.class.getSimpleName();

    public final int FOR_QUERY = 1;
    public final int FOR_PAY = 2;
    /**
     * These values go to the server as rechargetype: 0 for Alipay, 1 for WeChat Pay.
     */
    private final int TYPE_ALIPAY = 0;
    private final int TYPE_WXPAY = 1;
    /**
     * Changed in click just before each order request; the response handler and recharge read it
     * later.
     */
    private int payType = TYPE_ALIPAY;

    private BuyProduct product;
    private TextView countTextView;
    private RelativeLayout wxPayLayout, alipayLayout;
    private Dialog prodDialog;
    /**
     * Order id from the last successful create call, set in recharge.
     */
    private String payOrderId;
    public static final int WXPAY_FINISH = 10;
    private Handler handler = new Handler();
    private TitleBarView titleBarView;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_pay);
        // The product must already carry buyCount. The amount shown and sent is price times
        // buyCount in cents; for example, 10.0 and 3 gives "30.0", 9.9 and 3 "29.7".
        product = (BuyProduct) getIntent().getSerializableExtra("product");
        initTitleView();
        initView();
    }

    @Override
    protected void initView() {
        // Built once here and shown again for each order request.
        prodDialog = DialogUtil.getCenterProgressDialog(this, "请稍等...", true);
        countTextView = (TextView) findViewById(R.id.amount);
        wxPayLayout = (RelativeLayout) findViewById(R.id.wxPayLayout);
        alipayLayout = (RelativeLayout) findViewById(R.id.aliPayLayout);
        // Uses the same cent rounding as the amount sent in getOrderId, so the label and the
        // request agree.
        countTextView.setText(Math.round(product.getPrice() * product.getBuyCount() * 100) / 100.0 + ""); // 按分取整
        wxPayLayout.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);
    }

    @Override
    protected void initTitleView() {
        titleBarView = (TitleBarView) findViewById(R.id.titleBar);
        titleBarView.setTitleText("支付");
        titleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
        titleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void click(View view) {
        switch (view.getId()) {
            case R.id.wxPayLayout:
                payType = TYPE_WXPAY;
                getOrderId();
                break;
            case R.id.aliPayLayout:
                payType = TYPE_ALIPAY;
                getOrderId();
                break;
            default:
                break;
        }
    }

    private void getOrderId() {
        // Shown before the request; only the onSuccess handler closes it.
        prodDialog.show();
        RequestParams params = new RequestParams();
        Map<String, String> map_all = NetTools.getmap(PayActivity.this);
        params.put("uid", (String) MyApplication.getInstance().getPerferceMap()
                .get("uid"));
        params.put("token", (String) MyApplication.getInstance().getPerferceMap()
                .get("token"));
        params.put("device", map_all.get("device"));
        params.put("time", map_all.get("time"));
        params.put("sign", map_all.get("sign"));
        params.put("productid", product.getProductid());
        // parts is the quantity and price the unit price; amount is their product rounded to
        // cents, so 3 parts at 0.1 send amount 0.3 rather than 0.30000000000000004.
        params.put("parts", product.getBuyCount() + "");
        params.put("price", product.getPrice() + "");
        params.put("amount", Math.round(product.getBuyCount() * product.getPrice() * 100) / 100.0 + "");
        // Sends 0 or 1, taken from the TYPE_ constants chosen in click.
        params.put("rechargetype", payType + "");
        HttpRestClient.postHttpHuaShangha(PayActivity.this, "createorderform.action",
                params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(final JSONObject response) {
                        super.onSuccess(response);
                        Logger.d(TAG, "createorderform:" + response.toString());
                        // The handling is moved to the UI thread because it closes the dialog and
                        // shows toasts.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (prodDialog.isShowing()) {
                                    prodDialog.cancel();
                                }
                                try {
                                    String requestResult = response.getString("result");
                                    // The outer result must be "1" and data.success must be 1; any
                                    // other value, or a JSONException from a missing key, falls
                                    // through to the failure toast.
                                    if ("1".equals(requestResult)) {
                                        JSONObject jsonObject = response.getJSONObject("data");
                                        if (jsonObject.getInt("success") == 1) {
                                            String orderId;
                                            // Alipay responses give the id as orderno; WeChat Pay
                                            // responses give it as prepayId.
                                            if (payType == TYPE_ALIPAY) {
                                                orderId = jsonObject.getString("orderno");
                                            } else {
                                                orderId = jsonObject.getString("prepayId");
                                            }

                                            recharge(orderId);
                                            // Returning here skips the failure toast below.
                                            return;
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Toast.makeText(getApplicationContext(), "获取订单id失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });

    }

    private void recharge(String orderId) {
        // The id is stored whatever the pay type.
        payOrderId = orderId;
        // Only Alipay is handled here
        if (payType == TYPE_ALIPAY) {
            // When the Alipay flow reports back through result(), this screen closes.
            AlipayUtil alipayUtil = new AlipayUtil(this, new AlipayUtil.AlipayListner() {
                @Override
                public void result() {
                    finish();
                }
            });
            // The amount is recomputed with the same cent rounding used for the order request.
            alipayUtil.alipay(payOrderId, Math.round(product.getPrice() * product.getBuyCount() * 100) / 100.0);
        }
    }
}
