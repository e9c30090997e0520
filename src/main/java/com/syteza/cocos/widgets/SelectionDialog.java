/*
 * Shows a titled dialog, spanning the full screen width, whose body is a vertical list of entries.
 * init inflates the layout and caches its title, description, icon and list views, and each setter
 * afterward writes into those cached views. List entries come either from caller-supplied views or
 * from title and URL pairs turned into tappable text views that open a web page and close the
 * dialog. The static factories build, fill and show the dialog in one step and return null if any
 * part of that throws.
 */
package com.syteza.cocos.widgets;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syteza.cocos.R;
import com.syteza.cocos.activities.ActivityWeb;
import com.syteza.cocos.core.ExUrl;
import com.syteza.cocos.utils.PDUtils;

import java.util.ArrayList;

public class SelectionDialog extends Dialog {
    private LinearLayout mDialogLayout;
    private TextView mTitleView;
    private TextView mContentViewOther;
    private ImageView mIconView;

    /**
     * Container for list entries; setCompetitionSelections empties it before refilling, while the
     * view-list factory appends to it.
     */
    private LinearLayout mListLayout;

    public SelectionDialog(Context context) {
        super(context);
        init(context);
    }

    public SelectionDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    /**
     * setContentView must run before the findViewById calls, or they find nothing. The dialog
     * layout is then given the full display width in pixels and a wrap-content height.
     */
    private void init(Context context) {
        setContentView(R.layout.selection_dialog);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        mDialogLayout = (LinearLayout) findViewById(R.id.dialog_layout);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(dm.widthPixels,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        mDialogLayout.setLayoutParams(p);

        mIconView = (ImageView) findViewById(R.id.icon_view);
        mTitleView = (TextView) findViewById(R.id.title_view);
        mContentViewOther = (TextView) findViewById(R.id.contents_other);
        mListLayout = (LinearLayout) findViewById(R.id.list_layout);
    }

    public void setIcon(int iconDrawableId, int visibility) {
        if (mIconView != null) {
            mIconView.setImageResource(iconDrawableId);
            mIconView.setVisibility(visibility);
        }
    }

    /**
     * Takes a String, so a String argument resolves to this overload and fills the layout's title
     * view rather than the window title.
     */
    public void setTitle(String text) {
        if (mTitleView != null) {
            mTitleView.setText(text);
        }
    }

    /**
     * Text and visibility are set together; the factories pass empty text with GONE to hide the
     * description.
     */
    public void setContentOther(String text, int visibility) {
        if (mContentViewOther != null) {
            mContentViewOther.setText(text);
            mContentViewOther.setVisibility(visibility);
        }
    }

    /**
     * Returns null for a null context or an empty title or URL, so callers must check the result.
     * The click handler captures context, title and url and dismisses this dialog after opening
     * the page through ActivityWeb.gotoWeb.
     */
    public TextView newUrlView(final Context context, final String title, final String url) {
        if (context != null) {
            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
                TextView tv = new TextView(context);
                tv.setText(title);
                tv.setTextSize(PDUtils.VBS(context, 17));
                tv.setBackgroundResource(R.drawable.common_bg_round);
                tv.setTextColor(getContext().getResources().getColor(R.color.bgw1));
                int padding = PDUtils.VBS(context, 40);
                tv.setPadding(padding, padding, padding, padding);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityWeb.gotoWeb(context, title, url, 0f, 0);
                        dismiss();
                    }
                });
                return tv;
            }
        }
        return null;
    }

    /**
     * Adds a separator view whose look comes only from the given background resource.
     */
    public void addLine(int lineResID) {
        View v = new View(getContext());
        v.setBackgroundResource(lineResID);
        mListLayout.addView(v);
    }

    /**
     * Replaces the whole list: each entry with a non-empty title and URL becomes a row, and a
     * separator follows each row whose position is not the last in cus. Example: three valid
     * entries give row, line, row, line, row.
     */
    public void setCompetitionSelections(ArrayList<ExUrl> cus) {
        mListLayout.removeAllViews();
        if (cus != null) {
            if (cus.size() > 0) {
                for (int i = 0; i < cus.size(); i++) {
                    View v = newUrlView(getContext(), cus.get(i).mTitle, cus.get(i).mUrl);
                    if (v != null) {
                        mListLayout.addView(v);
                        if (i < cus.size() - 1) {
                            addLine(R.drawable.line_alpha);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds with the common_dialog style and shows at once; any exception, including one thrown
     * by show, is printed and null is returned in place of a dialog.
     */
    public static SelectionDialog newSimpleDialog(Context context, String title, String des) {
        SelectionDialog dialog = null;
        try {
            dialog = new SelectionDialog(context, R.style.common_dialog);
            dialog.setTitle(title);
            dialog.setCancelable(true);
            // An empty or null description hides the text view rather than leaving an empty gap.
            if (!TextUtils.isEmpty(des)) {
                dialog.setContentOther(des, View.VISIBLE);
            } else {
                dialog.setContentOther("", View.GONE);
            }
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            dialog = null;
        }
        return dialog;
    }

    /**
     * Like the three-argument form, but also appends the given views to the list in order through
     * the private field. A view that already has a parent makes addView throw, which is caught and
     * makes the result null.
     */
    public static SelectionDialog newSimpleDialog(Context context, String title, String des,
                                                  ArrayList<View> views) {
        SelectionDialog dialog = null;
        try {
            dialog = new SelectionDialog(context, R.style.common_dialog);
            dialog.setTitle(title);
            dialog.setCancelable(true);
            if (!TextUtils.isEmpty(des)) {
                dialog.setContentOther(des, View.VISIBLE);
            } else {
                dialog.setContentOther("", View.GONE);
            }
            if (views != null) {
                for (int i = 0; i < views.size(); i++) {
                    dialog.mListLayout.addView(views.get(i));
                }
            }
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            dialog = null;
        }
        return dialog;
    }
}
