/*
 * Collects a listing application (phone, name, company, yearly turnover and an SMS code), asks the
 * server to send the code and then submits the form. click tells the two buttons apart: the code
 * button checks the phone, sends the code request, disables itself and starts a one-second
 * countdown on a main-looper Handler, while the confirm button runs checkInput before posting.
 * Both requests send uid and token from the app's preference map plus device, time and sign from
 * NetTools.getmap. A watcher on the turnover field strips leading zeros, and the title bar's right
 * button opens MyAskListingActivity.
 */
package com.galrevan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.and.base.util.Logger;
import com.and.base.util.NetUtil;
import com.and.base.util.ToastUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.http.RequestParams;
import com.galrevan.MyApplication;
import com.galrevan.R;
import com.galrevan.ui.base.BaseCommonAcitivty;
import com.galrevan.utils.PhoneRoMailVerify;
import com.galrevan.views.TitleBarView;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AskListingActivity extends BaseCommonAcitivty {


    private EditText nameTextView;
    private EditText companyTextView;
    private EditText telText;
    private EditText verifycodeText;
    private EditText moneyText;
    private TitleBarView titleBarView;
    private Button confirmBtn;
    private Button getcodeBtn;
    /**
     * Read from the launching intent's "id" extra in onCreate; it is null when the extra is
     * absent.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listing_ask);
        id = getIntent().getStringExtra("id");
        initTitleView();
        initView();
    }

    @Override
    protected void initView() {
        nameTextView = (EditText) findViewById(R.id.nameTextView);
        moneyText = (EditText) findViewById(R.id.moneyText);
        telText = (EditText) findViewById(R.id.telText);
        verifycodeText = (EditText) findViewById(R.id.verifycodeText);
        companyTextView = (EditText) findViewById(R.id.companyTextView);
        getcodeBtn = (Button) findViewById(R.id.getcodeBtn);
        confirmBtn = (Button) findViewById(R.id.confirmBtn);

        // Only the turnover field gets the leading-zero watcher.
        moneyText.addTextChangedListener(watcher);

        // The activity itself is the listener for both buttons, and click switches on these two
        // IDs.
        getcodeBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);

    }

    @Override
    protected void initTitleView() {
        titleBarView = (TitleBarView) findViewById(R.id.titleBar);
        titleBarView.getCenterTitle().setText("申请挂牌");
        titleBarView.setBtnRightText("我的申请");
        titleBarView.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleBarView.getRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(AskListingActivity.this,MyAskListingActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void click(View view) {
        switch (view.getId()){
            case R.id.getcodeBtn:
                String phoneStr = telText.getText().toString().trim();
                // The phone must be non-empty after trimming and pass
                // PhoneRoMailVerify.isMobileNum before any request is sent.
                if (!TextUtils.isEmpty(phoneStr) && PhoneRoMailVerify.isMobileNum(phoneStr)) {
                    getVerificationCode(phoneStr);
                    // The button is disabled and the countdown starts as soon as the request is
                    // issued, whatever its outcome, including when getVerificationCode returns
                    // early for lack of network.
                    getcodeBtn.setEnabled(false);
                    handler.post(runnable);
                } else {
                    ToastUtil.toastL(getApplicationContext(), "请输入正确的手机号码");
                }
                break;
            case R.id.confirmBtn:
                if (checkInput()) {
                    confirm();
                }
                break;

        }
    }
    /**
     * Shared by every countdown tick. It is reset to 60 when the count runs out, so the next press
     * starts a full countdown again.
     */
    int count = 60;
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The first tick shows 60 and leaves count at 59 because of the post-decrement. The
            // tick that shows 1 leaves 0, and the next tick restores the button, so it stays
            // disabled for about 60 seconds after the press.
            if (count <= 0) {
                getcodeBtn.setText("重发验证码");
                getcodeBtn.setEnabled(true);
                count = 60;
            } else {
                getcodeBtn.setText("重发验证码（" + count-- + "）");
                // The runnable reposts itself one second later. Because the handler runs on the
                // main looper, the button is updated on the UI thread.
                handler.postDelayed(runnable, 1 * 1000);
            }
        }
    };
    /**
     * The runnable reads this field only when it runs, so declaring it after the runnable is fine.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending ticks stops the countdown from touching the button after the activity
        // is gone.
        handler.removeCallbacks(runnable); // 离开页面时停止倒计时
    }



    /**
     * Checks the phone, name, turnover and code in that order and stops at the first failure, so
     * only one toast appears. The company field is not checked and may be sent empty.
     */
    private boolean checkInput(){
        boolean flag = true;
        if(TextUtils.isEmpty(telText.getText().toString().trim())||!PhoneRoMailVerify.isMobileNum(telText.getText().toString().trim())){
            ToastUtil.toasts(getApplicationContext(),"请输入正确的手机号码");
            flag = false;
        }else if(TextUtils.isEmpty(nameTextView.getText().toString().trim())){
            ToastUtil.toasts(getApplicationContext(),"请输入公司名");
            flag = false;
        }else if(TextUtils.isEmpty(moneyText.getText().toString().trim())){
            ToastUtil.toasts(getApplicationContext(),"请输入公司年营业额");
            flag = false;
        }else if(TextUtils.isEmpty(verifycodeText.getText().toString().trim())){
            ToastUtil.toasts(getApplicationContext(),"请输入短信验证码");
            flag = false;
        }
        return flag;
    }

    private void getVerificationCode(final String phoneStr){
        // Returns before building any params when there is no connection, so no request is made.
        if(!NetUtil.isNetworkAvailable(this)){// 判断网络连接
            ToastUtil.toasts(this, "无网络连接");
            return;
        }
        RequestParams params = new RequestParams();
        // Supplies the device, time and sign values placed below; uid and token come from the
        // app's preference map instead.
        Map<String, String> m = NetTools.getmap(this);
        params.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
        params.put("device",m.get("device"));
        params.put("time",m.get("time"));
        params.put("sign",m.get("sign"));
        params.put("token",MyApplication.getInstance().getPerferceMap().get("token"));
        params.put("phone",phoneStr);
        HttpRestClient.postHttpHuaShangha(this, "cfvfcode.action", params, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    // Only a result of 1 counts as success. A missing key throws JSONException,
                    // which leads to the same failure toast.
                    int status = response.getInt("result");
                    if(status == 1){
                        JSONObject data = response.getJSONObject("data");
                        // the code must be present; it is not logged
                        data.getString("verifyCode");
                        ToastUtil.toastL(getApplicationContext(),"验证码已发送到：" + phoneStr);
                    }else{
                        ToastUtil.toasts(getApplicationContext(),"获取验证码失败");
                    }
                } catch (JSONException e) {
                    ToastUtil.toasts(getApplicationContext(),"获取验证码失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable e, String errorResponse) {
            	// The server's error text is shown and logged as received.
            	ToastUtil.toasts(getApplicationContext(), errorResponse);
            	Logger.e(TAG, errorResponse);
                super.onFailure(e, errorResponse);
            }
        });
    }

    private void confirm(){
        if (!NetUtil.isNetworkAvailable(this)) {// 判断网络连接
            ToastUtil.toasts(this, "无网络连接");
            return;
        }
        RequestParams params = new RequestParams();
        Map<String, String> m = NetTools.getmap(this);
        params.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
        params.put("device", m.get("device"));
        params.put("time", m.get("time"));
        params.put("sign", m.get("sign"));
        params.put("token", MyApplication.getInstance().getPerferceMap().get("token"));
        // Every field is sent trimmed; turnover goes as the typed string, with leading zeros
        // already removed by the watcher.
        params.put("phone", telText.getText().toString().trim());
        params.put("name", nameTextView.getText().toString().trim());
        params.put("comname", companyTextView.getText().toString().trim());
        params.put("turnover", moneyText.getText().toString().trim());
        params.put("verifycode", verifycodeText.getText().toString().trim());
        HttpRestClient.postHttpHuaShangha(this,"gpapply.action", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Logger.d(TAG, response.toString());
                try {
                    // Success needs result 1 and data.success 1. The return then skips the failure
                    // toast below, and any other outcome falls through to it.
                    int status = response.getInt("result");
                    if (status == 1) {
                        JSONObject data = response.getJSONObject("data");
                        if(data != null){
                            int success = data.getInt("success");
                            if(success == 1){
                                ToastUtil.toasts(getApplicationContext(),"提交成功");
                                finish();
                                return;
                            }
                        }
                        
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached on every path that is not a success, including a JSONException.
                ToastUtil.toasts(getApplicationContext(),"提交失败");
            }

            @Override
            public void onFailure(Throwable e, String errorResponse) {
                ToastUtil.toasts(getApplicationContext(),errorResponse);
                Logger.e(TAG, errorResponse);
                super.onFailure(e, errorResponse);
            }
        });
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // A lone "0" is kept because the length must exceed 1. Deleting from the Editable
            // fires this watcher again, so "007" becomes "07" and then "7", and the cursor is
            // moved to the end.
            if (s.length()>1&&s.charAt(0)=='0') {
                s.delete(0, 1);
                moneyText.setText(s);
                moneyText.setSelection(s.length());
            }
        }
    };

    /**
     * Enables the confirm button only while the checked state is true.
     */
    private CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (b){
                confirmBtn.setEnabled(true);
            }else{
                confirmBtn.setEnabled(false);
            }
        }
    };
}
