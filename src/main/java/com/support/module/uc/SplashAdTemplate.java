/*
 * Builds the view for a splash ad from a layout, fills its name and icon views with the host app's
 * label and icon, and exposes the inflated root and the container the ad is placed in. All of this
 * work happens in the constructor, so both getters return the views created there.
 */
package com.support.module.uc;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvomex.sdk.uc.R;

public class SplashAdTemplate {

    private Context mContext;
    private ViewGroup mConvertView;
    private FrameLayout mAdContainer;

    public SplashAdTemplate(Context context) {
        this.mContext = context;
        inflate();
    }

    private void inflate() {
        // The guard matters only if inflate() runs again, and it is called from the constructor
        // alone, so the views are built once per instance.
        if (mConvertView == null) {
            // get the view
            mConvertView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.adp_layout_splash_ad_template, null);
            // find the ad container to display the ad
            mAdContainer = mConvertView.findViewById(R.id.adp_splash_container);

            // get the views to display the product information
            ImageView gameIconView = mConvertView.findViewById(R.id.tv_game_icon);
            TextView gameNameView = mConvertView.findViewById(R.id.tv_game_name);
            // Any failure while reading the label or icon is swallowed, which leaves the name and
            // icon views as the layout defines them.
            try {
                ApplicationInfo appInfo = mContext.getApplicationInfo();
                PackageManager pkgManager = mContext.getPackageManager();
                CharSequence title = pkgManager.getApplicationLabel(appInfo);
                Drawable icon = pkgManager.getApplicationIcon(appInfo);
                gameNameView.setText(title);
                // The icon is set as the view's background rather than its image content, so it is
                // stretched to the view's bounds.
                gameIconView.setBackgroundDrawable(icon);
            } catch (Throwable e) {
            }
        }
    }

    public ViewGroup getView() {
        return mConvertView;
    }

    public ViewGroup getAdContainer() {
        return mAdContainer;
    }
}
