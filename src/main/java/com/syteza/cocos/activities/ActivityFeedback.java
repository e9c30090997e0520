/*
 * Collects feedback text and an optional contact, then posts them to the server. The title-bar
 * button btn_set0, labelled "[ 发送 ]", triggers checkSend, which validates the input and
 * connectivity, disables the button and calls send. send queues a form POST through NetUtils and
 * re-enables the button on every reply or error. A reply whose JSON status is "0" counts as
 * success and closes the screen after a short pause.
 */
package com.syteza.cocos.activities;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syteza.cocos.R;
import com.syteza.cocos.core.ComUser;
import com.syteza.cocos.utils.GUtils;
import com.syteza.cocos.utils.NetUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityFeedback extends ActivityBase {
    private EditText mFeedbackOpinionEditText;
    private EditText mContactEditText;
    private TextView mFeedbackButton;
    private Handler mMsgHandler;

    /**
     * Message codes for mMsgHandler: 0 clears the opinion field's hint, and 1 clears the contact
     * field's hint.
     */
    public final int MSG_UPDATE_EDIT_HINT_FEEDBACK = 0;
    public final int MSG_UPDATE_EDIT_HINT_CONTACT = 1;

    @Override
    protected void initViews() {
        mViewRoot = LayoutInflater.from(mContext).inflate(R.layout.activity_feedback, null);
        setContentView(mViewRoot);

        setDefaultBackBtn();
        setTitle("意见反馈");

        initSetBtn("[ 发送 ]", this);
        // Fetches the button that initSetBtn just configured and keeps a reference, so checkSend
        // and send can toggle its clickability.
        mFeedbackButton = (TextView) findViewById(R.id.btn_set0);
        mFeedbackButton.setBackgroundResource(R.drawable.btn_titlebar);
        mFeedbackButton.setOnClickListener(this);
        mFeedbackButton.setVisibility(View.VISIBLE);

        mFeedbackOpinionEditText = (EditText) findViewById(R.id.feedback_opinion_edittext);
        // Both fields call updateFeedbackButton after every edit.
        mFeedbackOpinionEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateFeedbackButton();
            }
        });
        mContactEditText = (EditText) findViewById(R.id.contact_edittext);
        mContactEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateFeedbackButton();
            }
        });

        initMsgHandler();

        hideFlagLogo();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void initMsgHandler() {
        // Created in initViews on the main thread, so hint updates run on the UI thread.
        mMsgHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_UPDATE_EDIT_HINT_FEEDBACK:
                        mFeedbackOpinionEditText.setHint("");
                        break;

                    case MSG_UPDATE_EDIT_HINT_CONTACT:
                        mContactEditText.setHint("");
                        break;

                    default:
                        break;
                }
            }
        };
    }

    private void updateFeedbackButton() {
    }

    private void checkSend() {
        // Both inputs are trimmed, so text made only of spaces counts as empty; the contact may
        // stay empty and is then sent as an empty string.
        final String opinion = mFeedbackOpinionEditText.getText().toString().trim();
        final String contact = mContactEditText.getText().toString().trim();

        if (TextUtils.isEmpty(opinion)) {
            showToast("您还没有填写意见或建议!");
        } else if (!NetUtils.isConncetted(mContext)) {
            showToastForNet();
        } else {
            GUtils.hideKeybord(mContext, mFeedbackOpinionEditText);
            // Further taps on the button are ignored until a reply or error re-enables it.
            mFeedbackButton.setClickable(false);
            String uid = ComUser.getUserID();
            // Without a logged-in user ID, the device ID from GUtils is sent instead.
            if (TextUtils.isEmpty(uid)) {
                uid = GUtils.getDeviceID(mContext, true);
            }
            send(uid, opinion, contact);
        }
    }

    /**
     * A POST whose form body comes from getParams; both listeners re-enable the button before
     * doing anything else.
     */
    private void send(final String uid, final String opinion, final String contact) {

        StringRequest feedRequest = new StringRequest(Request.Method.POST,
                NetUtils.URL("feedback?love=688"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        mFeedbackButton.setClickable(true);

                        JSONObject jsonobj = null;
                        // An unparseable reply leaves jsonobj null and falls through to the
                        // failure toast.
                        try {
                            jsonobj = new JSONObject(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (null != jsonobj && jsonobj.optString("status").equals("0")) {
                            showToast("已发送 ^.^");

                            // Leaves the screen 1280 ms after the success toast.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    onBackPressed();
                                }
                            }, 1280);
                        } else {
                            showToast("未发送成功, 请稍后重试!");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mFeedbackButton.setClickable(true);
                        showToast("未发送成功, 请稍后重试!");
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("version", GUtils.getVersionCode(mContext));
                params.put("appflag", GUtils.getAppFlag(mContext));
                params.put("platform", "android");
                params.put("userid", uid);
                params.put("content", opinion);
                params.put("contact", contact);

                return params;
            }
        };

        // NetUtils.RQ receives the request for dispatch; results arrive through the listeners
        // above.
        NetUtils.RQ(feedRequest);
    }

    @Override
    public void onClick(View view) {
        // super.onClick still handles the back button; only btn_set0 starts a send.
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.btn_set0) {
            checkSend();
        }
    }

}
