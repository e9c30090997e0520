/*
 * Checks the description screen two ways. Opened from the disclaimer entry of the SSQ settings
 * screen, it must show the passed title and its raw text rendered from HTML. Started with no
 * extras, it must fall back to a default title and a placeholder text.
 */
package com.syteza.cocos.activities;

import android.widget.TextView;

import com.syteza.cocos.R;
import com.syteza.cocos.ScreensTestBase;
import com.syteza.cocos.android.ssq.ActivitySettingsSSQ;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** ActivityDes, as the SSQ settings footer opens it. */
public class ActivityDesTest extends ScreensTestBase {

    @Test
    public void showsTheRawTextAsHtmlUnderItsTitleOrTheDefaults() {
        ActivitySettingsSSQ settings = start(ActivitySettingsSSQ.class);
        click(settings, "免责声明");
        ActivityDes des = follow(settings, ActivityDes.class);
        assertEquals("免责声明", ((TextView) des.findViewById(R.id.titlebar_title)).getText().toString());
        String shown = ((TextView) des.findViewById(R.id.des)).getText().toString();
        // The message argument prints the whole shown text on failure, and the absence of '<'
        // shows that the markup was rendered rather than displayed as source.
        assertTrue(shown, shown.startsWith("免责声明\n\n1. 本应用提供的开奖号码") && !shown.contains("<"));

        // Started directly, with no title or text extras, so both defaults apply.
        des = start(ActivityDes.class);
        assertEquals("双色球", ((TextView) des.findViewById(R.id.titlebar_title)).getText().toString());
        assertEquals("暂无内容", ((TextView) des.findViewById(R.id.des)).getText().toString().trim());
    }
}
