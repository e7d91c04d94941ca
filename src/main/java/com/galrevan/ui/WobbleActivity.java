/*
 * Shake-to-meet screen: accelerometer readings are turned into a size of movement, and a strong
 * enough shake after a quiet gap vibrates, plays a sound and asks shake.action for a person. The
 * response fills the name, description, address, industry, company, position and avatar views, and
 * the stored user lets an avatar tap open PersonInfoActivity. The last readings, the last
 * strong-reading time and the playing stream id are fields shared by onSensorChanged and the
 * response callback. The listener is registered in onCreate, dropped in onStop, added back in
 * onRestart and dropped again in onDestroy, where the SoundPool is released.
 */
package com.galrevan.ui;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.fundation.synimage.cache.ImageLoader;
import com.galrevan.MyApplication;
import com.galrevan.R;
import com.galrevan.bean.UserBean;
import com.galrevan.ui.base.BaseCommonAcitivty;
import com.galrevan.ui.personal.PersonInfoActivity;
import com.galrevan.utils.PreferenceUtils;
import com.galrevan.views.CircleImageView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WobbleActivity extends BaseCommonAcitivty implements SensorEventListener, View.OnClickListener {
    SensorManager manager;
    float lastx;// 上次x坐标
    float lasty;// 上次y坐标
    float lastz;// 上次z坐标
    /**
     * Time of the last reading that passed the speed threshold, not of the last triggered shake;
     * it starts at 0, so the first strong reading always triggers.
     */
    long lastTime;// 上次时间
    private SoundPool sndPool;
    protected ImageLoader mImageLoader = new ImageLoader(this);
    private ImageView ivBack;
    private TextView tvName;
    private TextView tvDesc;
    private TextView tvIndustry;
    private TextView tvComnameOffice;
    private TextView tvCompanyPosition;
    private TextView tvAddr;
    private CircleImageView avatar;
    /**
     * Key 0 holds the shake sound's sample id and key 1 the match sound's, filled by loadSound.
     */
    private HashMap<Integer, Integer> soundPoolMap = new HashMap<Integer, Integer>();
    /**
     * Cleared when a shake sound starts and set when a response arrives.
     */
    private boolean hasComlete = false;
    private int shakeStreamId; // play() 返回的摇一摇声音流
    /**
     * Last person returned by shake.action; passed to PersonInfoActivity when the avatar is
     * tapped.
     */
    private UserBean user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wobble_activity);
        manager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Sounds load only when an accelerometer exists, since without one no shake can play them.
        if (manager != null) {
            Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);// 获取加速度传感器
            if (sensor != null) {
                manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
                loadSound();
            }
        }
        initializeView();
    }

    private void initializeView() {
        ivBack = (ImageView) findViewById(R.id.iv_shake_back);
        tvName = (TextView) findViewById(R.id.tv_shake_person_name);
        tvDesc = (TextView) findViewById(R.id.tv_shake_person_desc);
        tvAddr = (TextView) findViewById(R.id.tv_shake_person_addr);
        tvIndustry = (TextView) findViewById(R.id.tv_shake_person_industry);
        tvComnameOffice = (TextView) findViewById(R.id.tv_shake_person_company);
        tvCompanyPosition = (TextView) findViewById(R.id.tv_shake_person_position);
        avatar = (CircleImageView) findViewById(R.id.circle_shake_avatar);
        ivBack.setOnClickListener(this);
        avatar.setOnClickListener(this);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        Log.e("time", "----------accuracy -------------------" + accuracy);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Change from the previous reading on each axis; the first event compares against zeros,
        // so a phone at rest gives about 9.8 from gravity, well under the threshold.
        float x = event.values[0] - lastx;
        float y = event.values[1] - lasty;
        float z = event.values[2] - lastz;
        lastx = event.values[0];
        lasty = event.values[1];
        lastz = event.values[2];
        // The change size is scaled by 100, so the 3000 threshold means a change of more than 30
        // between two readings; deltas of 20, 20 and 10 give 30 and a speed of 3000, which does
        // not pass.
        double speed = Math.sqrt(x * x + y * y + z * z) * 100;
        if (speed > 3000) {
            // 达到速度 触发事件
            long currentTime = System.currentTimeMillis();
            long gabOfTime = (currentTime - lastTime);
            // lastTime moves on every strong reading, so with readings at t, t+1.5 s and t+3 s
            // only the one at t triggers; the user must pause more than two seconds between strong
            // readings.
            lastTime = currentTime;
            if (gabOfTime > 2000) {
                if (PreferenceUtils.getInstance(getApplicationContext()).getBoolean("set_have_vibrate", true)) {
                    Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    // Waits 500 ms, vibrates 200 ms, pauses 500 ms, vibrates 200 ms; -1 plays the
                    // pattern once.
                    vibrator.vibrate(new long[] { 500, 200, 500, 200 }, -1); // 振动周期
                }
                if (PreferenceUtils.getInstance(getApplicationContext()).getBoolean("set_have_voice", true)) {
                    // Plays the shake sound at 0.2 volume on both channels and 0.6 speed, without
                    // looping; the stream id is kept so the response can stop it.
                    shakeStreamId = sndPool.play(soundPoolMap.get(0), (float) 0.2, (float) 0.2, 0, 0, (float) 0.6);
                    hasComlete = false;
                }
                wobblePeople();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();  
        // Stops readings while the screen is hidden; onRestart, which only follows onStop,
        // registers again.
        manager.unregisterListener(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        manager.registerListener(this, manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        manager.unregisterListener(this);
        // sndPool is null when no accelerometer was found, because loadSound never ran.
        if (sndPool != null) {
            sndPool.release();
        }

    }

    /**
     * Each triggered shake sends one GET with uid, token and the signing fields, plus type people.
     */
    private void wobblePeople() {
        RequestParams requestParams = new RequestParams();
        Map<String, String> map_all = NetTools.getmap(this);
        requestParams.put("uid", MyApplication.getInstance().getPerferceMap().get("uid")); 
        requestParams.put("device", map_all.get("device"));
        requestParams.put("time", map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));
        requestParams.put("token", MyApplication.getInstance().getPerferceMap().get("token")); 
        requestParams.put("type", "people");
        HttpRestClient.getHttpHuaShangha(this, "shake.action", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                hasComlete = true;
                // The setting is read again at response time: if sound is on, the shake sound is
                // cut and the match sound plays at normal speed.
                if (PreferenceUtils.getInstance(getApplicationContext()).getBoolean("set_have_voice", true)) {
                    sndPool.stop(shakeStreamId);
                    sndPool.play(soundPoolMap.get(1), (float) 0.2, (float) 0.2, 0, 0, 1);
                }
                Log.i("isme", response.toString());
                try {
                    // The person arrives as a JSON string under data.people and is mapped to
                    // UserBean with fastjson; a missing data or people key lands in the catch and
                    // leaves the views as they were.
                    String data = response.getJSONObject("data").getString("people");
                    user = JSON.parseObject(data, UserBean.class);
                    if (user != null) {
                        user.setUid(user.getUid());
                        tvName.setText(user.getName());
                        tvDesc.setText(user.getDesc());
                        String addr = user.getCity();
                        // A null city or industry becomes an empty string, so the label shows
                        // nothing after its prefix instead of null.
                        if (addr == null || "".equals(addr)) {
                            addr = "";
                        }
                        String atBusiness = user.getAtBusiness();
                        if (atBusiness == null || "".equals(atBusiness)) {
                            atBusiness = "";
                        }
                        tvAddr.setText(String.format("地址:%s", addr));
                        tvIndustry.setText(String.format("行业:%s", atBusiness));
                        tvComnameOffice.setText(user.getCompanyName());
                        tvCompanyPosition.setText(user.getPosition());
                        mImageLoader.DisplayImage_Corner(user.getAvatar(), avatar, false, 10);
                        avatar.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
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

    @Override
    public void onClick(View v) {
        // The back icon closes the screen; the avatar opens PersonInfoActivity with the current
        // user in the user extra.
        switch (v.getId()) {
        case R.id.iv_shake_back:
            finish();
            break;
        case R.id.circle_shake_avatar:
            Intent intent = new Intent(this, PersonInfoActivity.class);
            intent.putExtra("user", user);
            startActivity(intent);
            break;
        default:
            break;
        }
    }

    private void loadSound() {
        // Allows two streams at once on the system audio stream; keys 0 and 1 of soundPoolMap
        // receive the returned sample ids.
        sndPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
        try {

            soundPoolMap.put(0, sndPool.load(getAssets().openFd("sound/shake_sound_male.mp3"), 1));
            soundPoolMap.put(1, sndPool.load(getAssets().openFd("sound/shake_match.mp3"), 1));

        } catch (IOException e) {
            // If either asset fails to open, the error is only printed and that key is left out of
            // the map.
            e.printStackTrace();
        }
    }
}
