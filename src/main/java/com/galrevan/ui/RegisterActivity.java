/*
 * Collects a phone number, a password and an optional referrer phone, validates them, and asks the
 * server whether the phone is already registered before moving on to verification. nextStep runs
 * isOk, which stores the trimmed inputs in fields, and then checkPhone posts to
 * "isregisted.action" on the shared thread pool. An answer of "1" shows an already-exists toast;
 * any other answer opens VerificationActivity with the three values, and a matching result later
 * closes this screen. Toasts from the callbacks go through post, which routes them onto the
 * handler and drops them once the screen is finishing or destroyed.
 */
package com.galrevan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.and.base.util.ToastUtil;
import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.utils.RequestParameter;
import com.galrevan.R;
import com.galrevan.actionParser.PhoneUsedParser;
import com.galrevan.listener.UIThreadServer;
import com.galrevan.ui.base.BaseCommonAcitivty;
import com.galrevan.ui.search.util.InputCheckUtil;
import com.galrevan.utils.Dlog;
import com.galrevan.utils.PhoneRoMailVerify;

import java.util.List;
import java.util.Map;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseCommonAcitivty implements
        UIThreadServer {

    /** 手机号 */
    private EditText mEtPhoneNumber;
    /** 密码 */
    private EditText mEtPassword;
    /** 推荐人 */
    private EditText mEtReference;
    /**
     * Kept so that onDestroy can abort the request while it is in flight.
     */
    private AsyncHttpPost httpPost;
    /**
     * Created in onCreate and set to null in onDestroy; post and postDelayed do nothing while it
     * is null.
     */
    private Handler _handler;
    /**
     * Filled by isOk each time it runs, and read by checkPhone's success callback when the server
     * answers.
     */
    private String phoneNumber;
    private String password;
    private String referencePhoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        find();
        _handler = new Handler();

    }

    private void find() {
        mEtPhoneNumber = ((EditText) findViewById(R.id.et_username));
        mEtPassword = ((EditText) findViewById(R.id.et_password));
        mEtReference = ((EditText) findViewById(R.id.et_refrence));

    }

    /**
     * 下一步：校验手机号后进入获取验证码页面
     * 
     * @param view
     */
    public void nextStep(View view) {
        // isOk has the side effect of storing the trimmed inputs, which checkPhone's callback
        // forwards.
        if (isOk()) {
            checkPhone(phoneNumber);

        }
    }

    private boolean isOk() {
        phoneNumber = mEtPhoneNumber.getText().toString().trim();
        password = mEtPassword.getText().toString().trim();
        referencePhoneNumber = mEtReference.getText().toString()
                .trim();
        // The checks run in order and only the first failure is reported: phone first, then
        // password, then referrer.
        if (!PhoneRoMailVerify.isMobileNum(phoneNumber)) {
            ToastUtil.toasts(getApplicationContext(), "请正确填写手机号码");
            return false;
        } else if (!InputCheckUtil.isPsdValid(password)) {
            ToastUtil.toasts(getApplicationContext(),
                    "请输入大于等于6位的密码");
            return false;
        } else if ((referencePhoneNumber == null || referencePhoneNumber
                .length() == 0) || PhoneRoMailVerify
                    .isMobileNum(referencePhoneNumber)) {
            // Reached when the referrer is empty after trimming or is a valid mobile number; any
            // other referrer fails.
            return true;

        } else {
            ToastUtil.toasts(getApplicationContext(),
                    "请输入正确的推荐人手机号码");
            return false;
        }
    }

    public void goBack(View view) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request 15151 is the verification screen started in checkPhone. A result code of 17171
        // from it closes registration as well, while any other result leaves this screen open.
        switch (requestCode) {
        // 来自验证码的回复
            case 15151:
                if (resultCode == 17171) {
                    finish();
                }
                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 校验手机号
     */
    private void checkPhone(String phone) {
        // Starts from the shared base parameters and adds only the phone.
        List<RequestParameter> requestparam = NetTools
                .getRequestBaseParams(this);
        requestparam
                .add(new RequestParameter("phone", phone));
        httpPost = new AsyncHttpPost(
                ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, this,
                new PhoneUsedParser(), NetTools
                        .makeUrl("isregisted.action"),
                requestparam, new RequestResultCallback() {

                    @Override
                    public void onSuccess(Object results) {
                        // Only a result equal to the string "1" counts as registered; any other
                        // value, including null, proceeds to verification.
                        if ("1".equals(results)) {
                            post(new Runnable() {

                                @Override
                                public void run() {
                                    Toast.makeText(RegisterActivity.this,
                                            "该用户已经存在", Toast.LENGTH_SHORT)
                                            .show();
                                }
                            });
                        } else {
                            // Unlike the toasts, this launch is not routed through post.
                            Intent intent = new Intent(RegisterActivity.this,
                                    VerificationActivity.class);
                            intent.putExtra("phoneNumber", phoneNumber);
                            intent.putExtra("password", password);
                            intent.putExtra("referees", referencePhoneNumber);

                            startActivityForResult(intent, 15151);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        post(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(RegisterActivity.this, "获取数据异常",
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                        Dlog.i("info", "ActLogin onFail==" + e.toString());
                        e.printStackTrace();
                    }

                    @Override
                    public void onError(Object e) {
                        // Treats the error object as a map holding a "msg" entry, whose text
                        // becomes the toast.
                        final Map<String, Object> map = (Map<String, Object>) e;
                        post(new Runnable() {

                            @Override
                            public void run() {

                                Toast.makeText(RegisterActivity.this,
                                        map.get("msg").toString(),
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });

        // The request runs on the shared pool, and its results arrive through the callbacks above.
        DefaultThreadPool.getInstance().execute(httpPost);
    }

    @Override
    public void post(final Runnable runnable) {
        if (_handler != null) {
            // Wraps the task so that it is skipped if the activity has started finishing by the
            // time the handler runs it.
            _handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        runnable.run();
                    }
                }
            });
        }
    }

    @Override
    public void postDelayed(final Runnable runnable, final long timeInMills) {
        if (_handler != null) {
            // Applies the same finishing guard as post, but after the given delay in milliseconds.
            _handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (!isFinishing()) {
                        runnable.run();
                    }

                }
            }, timeInMills);
        }
    }

    @Override
    protected void onDestroy() {
        // Aborts the request first, then drops any queued handler tasks and sets the handler to
        // null so that late callbacks post nothing.
        if (httpPost != null && httpPost.getRequest() != null) {
            httpPost.getRequest().abort();
        }
        if (_handler != null)
            _handler.removeCallbacksAndMessages(null);
        _handler = null;
        super.onDestroy();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initTitleView() {

    }

    @Override
    protected void click(View view) {

    }
}
