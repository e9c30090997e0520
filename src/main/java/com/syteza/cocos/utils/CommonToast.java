/*
 * Shows toasts built from the custom toast_layout, which has a main text line, an optional
 * description line and an optional background. All the convenience overloads call the
 * five-argument show with bgResID 0, choosing only whether there is a description and whether the
 * duration is long. showToastForWeixin fills the same layout but places it at the top right, 60 dp
 * down. Every method returns null and shows nothing when the context is null or the text is empty.
 * Otherwise it returns the plain Toast it already showed, never a CommonToast.
 */
package com.syteza.cocos.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.syteza.cocos.R;

/**
 * 提示Toast
 */
public class CommonToast extends Toast{

    public CommonToast(Context context) {
        super(context);
    }
    
    public static Toast show(Context context,CharSequence text){
        return show(context,text,0,"",false);
    }

    public static Toast show(Context context,CharSequence text,String des){
        return show(context,text,0,des,false);
    }

    public static Toast showLong(Context context,CharSequence text){
        return show(context,text,0,"",true);
    }
    
    public static Toast showLong(Context context,CharSequence text,String des){
        return show(context,text,0,des,true);
    }

    /**
     * bgResID 0 keeps the layout's own background. Any other value replaces the background and
     * forces the main text to white, so it stays readable on it.
     */
    public static Toast show(Context context,CharSequence text,int bgResID,String des,boolean showLong){
        Toast toast = null;
        if(context==null || TextUtils.isEmpty(text)){
            return toast;
        }
        toast = new Toast(context);
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View toastRoot = inflate.inflate(R.layout.toast_layout, null);
        toast.setView(toastRoot);
        TextView tv = (TextView) toastRoot.findViewById(R.id.toast_contents);
        tv.setText(text);
        // The description view is made visible only when des is non-empty, so a plain toast shows
        // just the main text.
        if(!TextUtils.isEmpty(des)){
            TextView tvDes = ((TextView) toastRoot.findViewById(R.id.toast_des));
            tvDes.setText(des);
            tvDes.setVisibility(View.VISIBLE);
        }

        if(bgResID != 0){
            toastRoot.setBackgroundResource(bgResID);
            tv.setTextColor(Color.WHITE);
        }
        // When showLong is false, the duration is left at the Toast default.
        if(showLong){
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.show();
        return toast;
    }
    
    /** 在右上角显示的提示 **/
    public static Toast showToastForWeixin(Context context,CharSequence text,CharSequence des, boolean needLong){
        Toast toast = null;
        if(context==null || TextUtils.isEmpty(text)){
            return toast;
        }
        toast = new Toast(context);
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View toastRoot = inflate.inflate(R.layout.toast_layout, null);
        toast.setView(toastRoot);
        TextView tv = (TextView) toastRoot.findViewById(R.id.toast_contents);
        tv.setText(text);
        if(!TextUtils.isEmpty(des)){
            TextView tvDes = ((TextView) toastRoot.findViewById(R.id.toast_des));
            tvDes.setText(des);
            tvDes.setVisibility(View.VISIBLE);
        }
        if(needLong){
            toast.setDuration(Toast.LENGTH_LONG);
        }
        // The vertical offset is 60 dp converted to pixels, so the toast sits just below the top
        // edge on every screen density.
        toast.setGravity(Gravity.TOP | Gravity.RIGHT, 0, PDUtils.dpToPx(context, 60.0F));
        toast.show();
        return toast;
    }

}
