/*
 * Runs the VIP purchase screen. VIPProduct builds the product carousel and reports each new
 * selection, which updates the promotion text. The buy button passes the selected product id to
 * buy, and the restore button asks BillingManager to restore purchases. Both billing calls show a
 * progress HUD until their callback reports success or failure with a toast.
 */
package com.dalravio.stormvpn.ui.vip;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dalravio.stormvpn.R;
import com.dalravio.stormvpn.constants.AppDefine;
import com.dalravio.stormvpn.managers.BillingManager;
import com.dalravio.stormvpn.managers.UIManager;
import com.dalravio.stormvpn.managers.UserManager;
import com.dalravio.stormvpn.ui.feedback.FeedbackActivity;
import com.dalravio.stormvpn.utils.PopupUtils;
import com.dalravio.vpnbase.svprogresshud.SVProgressHUD;

public class VIPActivity extends AppCompatActivity {

    private TextView mProductText;
    private VIPProduct      mProduct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vip);
        // setupUI needs the inflated layout, since VIPProduct and the listeners look up views by
        // id.
        setupUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, not only on create, so showBanner runs each time the screen
        // comes back to the foreground.
        UIManager.showBanner(findViewById(R.id.activity_vip));
    }

    private void setupUI() {
        setupBack();
        setupProduct();
    }

    private void setupBack() {
        findViewById(R.id.vip_btn_close).setOnClickListener(v -> finish());
    }

    private void setupProduct() {
        // The callback fires after a new carousel selection; the buy listener reads the selection
        // at click time, so it buys whichever product is selected when tapped.
        mProduct = new VIPProduct(this, product -> updateProductText(product.productPromotionResId));
        findViewById(R.id.vip_btn_buy).setOnClickListener(v -> buy(mProduct.getCurrentProduct().productId));
        mProductText = findViewById(R.id.vip_buy_promotion);
        TextView textView = findViewById(R.id.vip_btn_restore_text);
        // Replacing the paint flags underlines the restore label like a link.
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // One HUD is created here and reused by every restore tap.
        SVProgressHUD hud = new SVProgressHUD(this);
        String error_restore_failed = getString(R.string.error_restore_failed);
        String restore_success = getString(R.string.restore_success);
        findViewById(R.id.vip_btn_restore).setOnClickListener(v -> {
            hud.show();
            BillingManager.getInstance().restore(VIPActivity.this, result -> {
                hud.dismiss();
                if (result) {
                    Toast.makeText(VIPActivity.this, restore_success, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(VIPActivity.this, error_restore_failed, Toast.LENGTH_LONG).show();
                }
            });
        });
    }

    private void updateProductText(int text) {
        // -1 marks no promotion text and leaves the current text in place.
        if (text == -1) return;
        mProductText.setText(text);
    }

    private void buy(String product_id) {
        SVProgressHUD hud = new SVProgressHUD(this);
        String error_payment_failed = getString(R.string.error_payment_failed);
        String payment_success = getString(R.string.payment_success);
        String error_not_need_payment = getString(R.string.error_not_need_payment);
        // Three outcomes, checked in order: in the CN locale without enabledInChina, a popup
        // offers a route to feedback; a user type of 20 only shows error_not_need_payment;
        // anything else starts the purchase.
        Boolean canBying = true;
        if (AppDefine.LOCALE_COUNTRY.equals("CN") && !UserManager.getInstance().enabledInChina) {
            canBying = false;
        }
        if (canBying == false) {
            PopupUtils.showPopUp(this, getString(R.string.dialog_noauth_title),
                    getString(R.string.dialog_noauth_message),
                    getString(R.string.dialog_cancel),
                    getString(R.string.dialog_noauth_feedback),
                    (dialog, which) -> {
                    }, (dialog, which) -> {
                        // The second button opens FeedbackActivity; the cancel handler does
                        // nothing.
                        Intent intent = new Intent(this, FeedbackActivity.class);
                        startActivity(intent);
                    }, true);
        } else if (UserManager.getInstance().getUserType() == 20) {
            hud.showInfoWithStatus(error_not_need_payment);
        } else {
            hud.show();
            BillingManager.getInstance().buy(VIPActivity.this, product_id, new BillingManager.OnBillingListener() {
                @Override
                public void onResponse(boolean success) {
                    hud.dismiss();
                    if (success) {
                        // On success a server sync is scheduled for later, and addVIPTime gets
                        // 24*60*60 = 86400 straight away.
                        delaySyncServerInfo();
                        UserManager.getInstance().addVIPTime(24 * 60 * 60);
                        Toast.makeText(VIPActivity.this, payment_success, Toast.LENGTH_LONG).show();
                    } else {
                        // 内购失败
                        Toast.makeText(VIPActivity.this, error_payment_failed, Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * Waits 1000*60*5 = 300000 ms, five minutes, before calling getDeviceInfo(null).
     */
    private void delaySyncServerInfo(){
        // Uses the calling thread's looper, so the delayed sync runs on that same thread.
        Handler handler = new Handler(Looper.myLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                UserManager.getInstance().getDeviceInfo(null);
            }
        }, 1000 * 60 * 5);
    }
}
