/*
 * Shows one product passed in the "product" extra and lets the user pick a quantity with the minus
 * and plus buttons or by typing. It keeps the total price label in step with that quantity. On
 * confirm it sends the product, now carrying the chosen count, to PayActivity. The quantity lives
 * in num, and each path that changes it (the buttons or the text watcher) recomputes the total
 * through setCountMoney. onCreate must read the extra and build the image options before initView,
 * which uses both.
 */
package com.galrevan.ui.mein.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.and.base.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrevan.R;
import com.galrevan.bean.BuyProduct;
import com.galrevan.ui.base.BaseCommonAcitivty;
import com.galrevan.views.TitleBarView;

/**
 * 产品购买
 */
public class BuyProductActivity extends BaseCommonAcitivty {

    private BuyProduct product;
    private ImageView productImg;
    private TextView priceTextView, nameTextView, countTextView, descTextView;
    private Button leftButton, rightButton, confirmButton;
    private EditText numEditText;
    /**
     * Chosen quantity, starting at 1; the minus button never takes it below 0, and confirm refuses
     * 0.
     */
    private int num = 1;
    private DisplayImageOptions options;
    private TitleBarView titleBarView;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // Read before initView runs, because initView dereferences product to fill every label and
        // the starting total.
        product = (BuyProduct) getIntent().getSerializableExtra("product");
        // The same logo drawable is used while loading, on failure and for an empty URI, so all
        // three cases show the logo in the image slot.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.zhaoshang_logo)
                .showImageOnFail(R.drawable.zhaoshang_logo)
                .showImageOnLoading(R.drawable.zhaoshang_logo).build();
        setContentView(R.layout.activity_buyproduct);
        initTitleView();
        initView();
    }

    @Override
    protected void initView() {
        productImg = (ImageView) findViewById(R.id.image);
        leftButton = (Button) findViewById(R.id.leftBtn);
        rightButton = (Button) findViewById(R.id.rightBtn);
        confirmButton = (Button) findViewById(R.id.confirmBtn);
        numEditText = (EditText) findViewById(R.id.num);
        priceTextView = (TextView) findViewById(R.id.price);
        nameTextView = (TextView) findViewById(R.id.name);
        countTextView = (TextView) findViewById(R.id.countText);
        descTextView = (TextView) findViewById(R.id.desc);
        // The total starts as the price times the initial quantity of 1.
        setCountMoney(product.getPrice() * num);
        ImageLoader.getInstance().displayImage(product.getSmallavatar(),
                productImg, options);
        nameTextView.setText(product.getProductname());
        priceTextView.setText("\u00a5" + product.getPrice());
        numEditText.setText(num + "");
        descTextView.setText(product.getDesc());
        descTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // The watcher is attached after setText("1"), so the initial fill does not run it; from
        // here on, the setText calls in click also pass through it and re-parse num.
        numEditText.addTextChangedListener(textWatcher);
    }

    @Override
    protected void initTitleView() {
        titleBarView = (TitleBarView) findViewById(R.id.titleBar);
        titleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
        titleBarView.setTitleText("购买");
        titleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setCountMoney(double money) {
        // Rounding to cents also hides floating-point error: 0.1 x 3 is 0.30000000000000004,
        // Math.round of that times 100 gives 30, and the label shows ¥0.3.
        countTextView.setText("\u00a5" + Math.round(money * 100) / 100.0); // 按分取整, 如 9.9 x 3 显示 ¥29.7
    }

    @Override
    protected void click(View view) {
        switch (view.getId()) {
            case R.id.leftBtn:
                // Floor at 0; pressing minus at 0 just rewrites "0" and a total of ¥0.0.
                if (num > 0) {
                    num--;
                }
                numEditText.setText(num + "");
                setCountMoney(num * product.getPrice());
                break;
            case R.id.rightBtn:
                ++num;
                numEditText.setText(num + "");
                setCountMoney(num * product.getPrice());
                break;
            case R.id.confirmBtn:
                // The count is copied into the product only here, so PayActivity sees the quantity
                // as it was at the moment of confirm.
                if (num > 0) {
                    product.setBuyCount(num);
                    Intent intent = new Intent();
                    intent.setClass(this, PayActivity.class);
                    intent.putExtra("product", product);
                    startActivity(intent);
                } else {
                    ToastUtil.toasts(getApplicationContext(), "购买数量必须大于0");
                }
                break;
            default:
                break;
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Strip a leading zero, and treat empty input as 0
            if (!TextUtils.isEmpty(s)) {
                // Removes a leading zero only when more digits follow, so "07" becomes "7" while a
                // lone "0" is kept.
                if (s.length() > 1 && s.charAt(0) == '0') {
                    s.delete(0, 1);
                    numEditText.setText(s);
                }
            } else {
                // Clearing the field writes "0", so the parse below always has a digit string and
                // num and the total follow as 0.
                numEditText.setText("0");
            }
            // Parses the field's current text and recomputes the total from it; for example, "4"
            // at a price of 2.5 shows ¥10.0.
            num = Integer.parseInt(numEditText.getText().toString().trim());
            setCountMoney(num * product.getPrice());
        }
    };
}
