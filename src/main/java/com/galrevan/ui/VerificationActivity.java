/*
 * Second step of a phone sign-up: it reads the phone number, password and referrer from the
 * starting intent, lets the user request an SMS code and type it, then asks the server whether the
 * code is valid. Pressing send calls the code-sending helper and starts a 60-second countdown that
 * runs on a main-thread handler and shares the count field with the button state. A six-character
 * code is checked against isavailable.action. On result 1 the collected values go on to
 * RegisterComleteActivity, whose 17171 result is passed back up so both screens close together.
 */
package com.galrevan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.and.base.util.Logger;
import com.and.base.util.ToastUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.http.RequestParams;
import com.galrevan.R;
import com.galrevan.ui.base.BaseCommonAcitivty;
import com.galrevan.ui.search.util.GetVerifycodeUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VerificationActivity extends BaseCommonAcitivty {
    private final String TAG = VerificationActivity.class.getSimpleName();
    private String phoneNumber;// 电话号码
    private String referencePhoneNumber;// 推荐人号码
    private TextView tv_prompt;// 文字提示
    private EditText et_content;// 输入验证码
    private ImageView iv_delete_pointer;// 清除输入内容
    private Button btn_send;// 发送验证码

    /**
     * Set as a side effect of isOk from the trimmed input, so nextStep must call isOk before it
     * sends this value.
     */
    private String verifyCode;// 验证码
    private String password;

    @Override
    protected void initView() {

    }

    @Override
    protected void initTitleView() {

    }

    @Override
    protected void click(View view) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);
        find();
        getInfo();
    }

    private void find() {
        tv_prompt = (TextView) findViewById(R.id.tv_prompt);
        et_content = (EditText) findViewById(R.id.et_content);
        et_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the clear icon only while the box holds at least one character.
                if (s.length() > 0) {
                    iv_delete_pointer.setVisibility(View.VISIBLE);
                } else {
                    iv_delete_pointer.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        iv_delete_pointer = (ImageView) findViewById(R.id.iv_delete_pointer);
        iv_delete_pointer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                et_content.setText("");
            }
        });
        btn_send = (Button) findViewById(R.id.btn_send);
        btn_send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getVerificationCode();
                // The button stays disabled until the countdown runs out and the runnable
                // re-enables it; posting runs the first tick at once on the main thread.
                btn_send.setEnabled(false);

                handler.post(runnable);// 将线程添加到主线程
            }
        });
    }

    /**
     * Seconds left in the resend countdown, shared with the runnable, which lowers it on each tick
     * and sets it back to 60 when it runs out.
     */
    private int count = 60;// 定义发送验证码时长

    /**
     * 
     * 功能描述：从主线程获取该线程，然后执行该线程，定时执行，每隔一秒执行一次
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Each tick shows the count and then lowers it, so the label reads 60, 59 ... 1, one
            // second apart. The tick after showing 1 finds 0, restores the plain label, re-enables
            // the button and resets the count, about 60 seconds after the click.
            if (count <= 0) {
                btn_send.setText("重发验证码");
                btn_send.setEnabled(true);
                count = 60;
            } else {
                btn_send.setText("重发验证码（" + count-- + "）");
                // Reposts itself, so the chain goes on until the count reaches zero or onDestroy
                // removes it.
                handler.postDelayed(runnable, 1000);// 将线程添加到主线程
            }
        }
    };

    /**
     * Bound to the main looper so the runnable can change the button directly.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(runnable); // 离开页面时停止倒计时
    }

    /**
     * These extras are forwarded unchanged once the code is accepted; the referrer is stored under
     * the key referees.
     */
    private void getInfo() {
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        password = getIntent().getStringExtra("password");
        referencePhoneNumber = getIntent().getStringExtra("referees");
    }

    /**
     * 功能描述：获取验证码
     */
    private void getVerificationCode() {

        Log.i("tag", phoneNumber.trim());

        GetVerifycodeUtil getVerifycodeUtil = new GetVerifycodeUtil(this);

        // The request goes out with the trimmed number, while the prompt below shows the number as
        // received.
        getVerifycodeUtil.getVerifycode(phoneNumber.trim());
        tv_prompt.setText("验证码已发送到：" + phoneNumber);
    }

    public void goBack(View view) {
        finish();
    }

    public void nextStep(View view) {
        // isOk must run first because it stores the typed code in verifyCode, which is what gets
        // sent.
        if (isOk()) {
            isVerifyAvailable(phoneNumber, verifyCode);
        } else {
            Toast.makeText(this, "请正确填写验证码", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean isOk() {
        verifyCode = et_content.getText().toString().trim();

        // 验证码须为6位
        if (verifyCode.length() == 6) {
            return true;
        }
        return false;
    }

    private void isVerifyAvailable(final String phone, final String verifyCode) {

        RequestParams requestParams = new RequestParams();
        // NetTools.getmap supplies the device, time and sign values sent with the request.
        Map<String, String> map_all = NetTools.getmap(VerificationActivity.this);
        requestParams.put("phone", phone);
        requestParams.put("verifyCode", verifyCode);
        requestParams.put("device", map_all.get("device"));
        requestParams.put("time", map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));

        HttpRestClient.postHttpHuaShangha(this, "isavailable.action", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Logger.d(TAG, response.toString());
                try {
                    // Result 1 accepts the code; any other value, or a response without an integer
                    // result, falls through to the failure toast below. The return keeps that
                    // toast from showing after a successful step.
                    if (response.getInt("result") == 1) {
                        Intent intent = new Intent(VerificationActivity.this, RegisterComleteActivity.class);
                        intent.putExtra("phoneNumber", phone);
                        intent.putExtra("password", password);
                        intent.putExtra("referees", referencePhoneNumber);
                        intent.putExtra("verifyCode", verifyCode);
                        // 15151 is matched in onActivityResult to catch how the next screen ends.
                        startActivityForResult(intent, 15151);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ToastUtil.toasts(getApplicationContext(), "验证码验证失败");
            }

            @Override
            public void onFailure(Throwable e, String errorResponse) {
                ToastUtil.toasts(getApplicationContext(), "验证码验证失败");
                super.onFailure(e, errorResponse);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case 15151:
            // When the next screen ends with 17171 this one reports the same code to its caller
            // and closes; any other result leaves it open so the user can try again.
            if (resultCode == 17171) {
                setResult(17171);
                finish();
            }
            break;

        default:
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
