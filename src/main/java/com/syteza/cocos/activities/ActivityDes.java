/*
 * Shows a titled text page: the title and a raw resource ID come from intent extras, and the raw
 * text is rendered as HTML into the des view. A long press on the title also flips NetUtils
 * between its dev and publish base URLs, appending a colon to the title while the publish URL is
 * active.
 */
package com.syteza.cocos.activities;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.syteza.cocos.R;
import com.syteza.cocos.utils.GUtils;
import com.syteza.cocos.utils.NetUtils;

public class ActivityDes extends ActivityBase {
    private TextView mDesView;
    private String mTitle;

    @Override
    protected void initViews() {
        mViewRoot = LayoutInflater.from(mContext).inflate(R.layout.activity_des, null);
        setContentView(mViewRoot);

        hideSetBtn();
        setDefaultBackBtn();

        mDesView = (TextView) mViewRoot.findViewById(R.id.des);

        Intent intent = getIntent();
        if (null != intent) {
            try {
                String title = intent.getStringExtra(IK_TITLE);
                // A missing or empty title falls back to the app name.
                if (TextUtils.isEmpty(title)) {
                    title = mContext.getString(R.string.app_name);
                }
                mTitle = title;
                setTitle(mTitle);

                // Without an IK_DES_RAWID extra, the default_null raw resource is shown.
                int desRawID = intent.getIntExtra(IK_DES_RAWID, R.raw.default_null);
                mDesView.setText(Html.fromHtml(GUtils.getRawString(mContext, desRawID)));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // long press on the title switches between the dev and publish servers
        TextView titleView = (TextView) mViewRoot.findViewById(R.id.titlebar_title);
        titleView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only an exact match with BASEURL_DEV switches to publish; any other base URL
                // switches to dev.
                if (NetUtils.getBaseURL().equals(NetUtils.BASEURL_DEV)) {
                    NetUtils.setBaseURLPublish();
                    setTitle(mTitle + ":");
                    showToast("^.^");
                } else {
                    NetUtils.setBaseURLDev();
                    setTitle(mTitle);
                    showToast("=.=");
                }
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });

        hideFlagLogo();
    }

}
