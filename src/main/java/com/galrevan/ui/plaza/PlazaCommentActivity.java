/*
 * Collects a comment on the plaza post passed as the "data" extra and sends it to
 * plazacomment.action. The post id goes as "pid", together with the uid, the token and the device,
 * time and sign values from NetTools.getmap. On a result of 1 it builds a Comment locally from the
 * stored uid and nickname, the typed text and the current time, and returns it with the row
 * position. Any other result, or a failed request, leaves the screen open with a toast.
 */
package com.galrevan.ui.plaza;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.http.RequestParams;
import com.galrevan.MyApplication;
import com.galrevan.R;
import com.galrevan.bean.plaza.Comment;
import com.galrevan.bean.plaza.MerchantsBean;
import com.galrevan.views.TitleBarView;
import com.galrevan.views.emojicon.EmojiconEditText;

import java.util.Map;

import org.json.JSONObject;

/**
 * 对招商动态评论: the plaza twin of ShareCommentActivity. It returns
 * MerchantsListFragment.RESULT_CODE_COMMENT with the new "comment" and the row's "position".
 */
public class PlazaCommentActivity extends Activity {

	private TitleBarView mHeader;
	private EmojiconEditText textSite;
	MerchantsBean merchantsBean;
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_comment);
		merchantsBean = (MerchantsBean) getIntent().getSerializableExtra("data");
		// The position is returned exactly as received; it is -1 when the extra is absent.
		position = getIntent().getIntExtra("position", -1);
		textSite = (EmojiconEditText) findViewById(R.id.site_edit_site);
		mHeader = (TitleBarView) findViewById(R.id.comment_header);
		mHeader.getCenterTitle().setText("写评论");
		mHeader.setBtnRightText("评论");
		mHeader.getRightBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The trimmed text is both checked and sent, so input of only whitespace counts as
				// empty.
				String con = textSite.getText().toString().trim();
				if (!con.isEmpty()) {
					commentRequest(con);
				} else {
					Toast.makeText(PlazaCommentActivity.this, "请输入评论", Toast.LENGTH_SHORT).show();
				}
			}
		});
		mHeader.getLeftBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void commentRequest(final String content) {
		final Map<String, String> pref = MyApplication.getInstance().getPerferceMap();
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(this);
		requestParams.put("uid", pref.get("uid"));
		requestParams.put("token", pref.get("token"));
		requestParams.put("content", content);
		requestParams.put("pid", merchantsBean.getId());
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		HttpRestClient.postHttpHuaShangha(this, "plazacomment.action", requestParams, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				// optInt gives 0 for a missing or non-numeric result, so such a reply counts as a
				// failure.
				if (response.optInt("result") != 1) {
					Toast.makeText(PlazaCommentActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
					return;
				}
				Toast.makeText(PlazaCommentActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
				Comment comment = new Comment();
				comment.setUid(pref.get("uid"));
				comment.setName(pref.get("nickname"));
				comment.setContent(content);
				// The time is the device clock in milliseconds, not a time from the server.
				comment.setDatetime(System.currentTimeMillis());
				Intent intent = new Intent();
				intent.putExtra("comment", comment);
				intent.putExtra("position", position);
				setResult(MerchantsListFragment.RESULT_CODE_COMMENT, intent);
				finish();
			}

			@Override
			public void onFailure(Throwable e, String errorResponse) {
				Toast.makeText(PlazaCommentActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

}
