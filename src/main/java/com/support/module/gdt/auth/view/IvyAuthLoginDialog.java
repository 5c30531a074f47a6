/*
 * Shows a login dialog with one button per platform and reports the platform the user taps through
 * OnSelectedPlatformListener. The constructor only stores its settings. They are applied in
 * onCreate: cancelability is set, the layout is inflated, and initView wires every button to
 * onClick and sets visibility by channel style. onClick drops taps that come too soon after the
 * last one, then maps the tapped view's ID to an AuthPlatform.
 */
package com.support.module.gdt.auth.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norvomex.sdk.gdt.R;
import com.support.module.gdt.auth.AuthPlatform;
import com.support.module.gdt.auth.IvyChannelStyle;

public class IvyAuthLoginDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = IvyAuthLoginDialog.class.getName();
    /**
     * Taps closer together than this many milliseconds are ignored, so a double tap does not start
     * two logins.
     */
    private static final int MINIMUM_TIME_INTERVAL = 1000;
    /**
     * Starts at 0, so the first tap is always accepted.
     */
    private long lastClickTime = 0;
    private boolean showAnonymous = true;
    public interface OnSelectedPlatformListener {
        void onSelected(AuthPlatform authPlatform);
    }

    private final OnSelectedPlatformListener listener;
    private boolean dialogCancelable = false;
    /**
     * Only TapTap and HaoYou change the layout in initView; other styles keep the layout's default
     * visibility.
     */
    private IvyChannelStyle channelStyle = IvyChannelStyle.TapTap;

    public IvyAuthLoginDialog(Context context, boolean showAnonymous, boolean cancelable, IvyChannelStyle channelStyle, OnSelectedPlatformListener listener) {
        // The dialog theme comes from the SDK's R.style.IvyAuthDialog resource.
        super(context, R.style.IvyAuthDialog);
        this.showAnonymous = false;
        this.channelStyle = channelStyle;
        this.dialogCancelable = cancelable;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Example: a tap at 5000 ms is accepted, one at 5600 ms is dropped, and one at 6000 ms is
        // accepted.
        if (System.currentTimeMillis() - lastClickTime < MINIMUM_TIME_INTERVAL) {
            return;
        }
        // The time is stored only for accepted taps, so dropped taps do not extend the wait.
        lastClickTime = System.currentTimeMillis();
        int id = view.getId();
        if (id == R.id.image_login_big_taptap) {
            listener.onSelected(AuthPlatform.TapTap);
        } else if (id == R.id.image_login_qq) {
            listener.onSelected(AuthPlatform.QQ);
        } else if (id == R.id.image_login_small_wechat || id == R.id.image_login_big_wechat) {
            listener.onSelected(AuthPlatform.WeChat);
        } else if (id == R.id.image_login_weibo) {
            listener.onSelected(AuthPlatform.WeiBo);
        } else if (id == R.id.image_login_anonymous) {
            listener.onSelected(AuthPlatform.Anonymous);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_third_login);
        // Applied here rather than in the constructor, so it takes effect when the dialog is first
        // shown.
        setCancelable(dialogCancelable);
        initView();
    }

    private void initView() {
        RelativeLayout rlTaptap = findViewById(R.id.rl_login_big_taptap);
        ImageView ivTaptap = findViewById(R.id.image_login_big_taptap);
        ivTaptap.setOnClickListener(this);
        RelativeLayout rlWechat = findViewById(R.id.rl_login_big_wechat);
        ImageView ivWechat = findViewById(R.id.image_login_big_wechat);
        ivWechat.setOnClickListener(this);
        ImageView ivSmallWechat = findViewById(R.id.image_login_small_wechat);
        ivSmallWechat.setOnClickListener(this);
        // TapTap style shows the large TapTap button with a small WeChat icon; HaoYou shows the
        // large WeChat button and hides TapTap.
        switch(channelStyle) {
            case TapTap:
                rlTaptap.setVisibility(View.VISIBLE);
                rlWechat.setVisibility(View.GONE);
                ivSmallWechat.setVisibility(View.VISIBLE);
                break;
            case HaoYou:
                rlTaptap.setVisibility(View.GONE);
                rlWechat.setVisibility(View.VISIBLE);
                ivSmallWechat.setVisibility(View.GONE);
                break;
            default:
                break;
        }


        View imgQq = findViewById(R.id.image_login_qq);
        imgQq.setOnClickListener(this);
        View imgWeibo = findViewById(R.id.image_login_weibo);
        imgWeibo.setOnClickListener(this);
        RelativeLayout rlAnonymous = findViewById(R.id.rl_login_big_anonymous);
        ImageView ivAnonymous = findViewById(R.id.image_login_anonymous);
        ivAnonymous.setOnClickListener(this);
        // The anonymous row follows the showAnonymous field, which only the constructor sets.
        if(showAnonymous) {
            rlAnonymous.setVisibility(View.VISIBLE);
        } else {
            rlAnonymous.setVisibility(View.GONE);
        }
    }
}
