/*
 * Drives the feedback screen from the SSQ settings screen and checks its three outcomes against
 * the stub server. The open helper fills in an opinion and a fixed contact, then presses send. A
 * blank opinion is refused with no request made. A real one is posted trimmed and closes the
 * screen a little later. A failed post leaves the screen open.
 */
package com.syteza.cocos.activities;

import android.widget.EditText;

import com.syteza.cocos.R;
import com.syteza.cocos.ScreensTestBase;
import com.syteza.cocos.android.ssq.ActivitySettingsSSQ;

import org.junit.Test;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** ActivityFeedback, as the SSQ settings open it. */
public class ActivityFeedbackTest extends ScreensTestBase {

    /**
     * Each call opens a fresh feedback screen from the same settings screen, so one test can chain
     * several sends; the contact is always the same.
     */
    private static ActivityFeedback open(ActivitySettingsSSQ settings, String opinion) {
        click(settings, "建议·反馈·私聊");
        ActivityFeedback feedback = follow(settings, ActivityFeedback.class);
        ((EditText) feedback.findViewById(R.id.feedback_opinion_edittext)).setText(opinion);
        ((EditText) feedback.findViewById(R.id.contact_edittext)).setText("QQ 12345");
        feedback.findViewById(R.id.btn_set0).performClick();
        return feedback;
    }

    @Test
    public void sendsOpinionAndContactThenClosesAndSaysWhenNothingWasSent() throws Exception {
        ActivitySettingsSSQ settings = start(ActivitySettingsSSQ.class);
        // Whitespace alone counts as empty: the warning toast appears, and after settling the stub
        // still has no /feedback request.
        ActivityFeedback feedback = open(settings, "   ");
        assertTrue(lastToast().contains("您还没有填写意见或建议"));
        settle();
        assertEquals(0, server.count("/feedback"));

        feedback = open(settings, " 希望增加大乐透走势 ");
        waitFor(() -> lastToast().contains("已发送"));
        StubServer.Request sent = server.last("/feedback");
        assertEquals("POST", sent.method);
        assertEquals("希望增加大乐透走势", sent.params.get("content"));
        assertEquals("QQ 12345", sent.params.get("contact"));
        assertEquals("appflag_ssq", sent.params.get("appflag"));
        // Closing is delayed rather than immediate: the screen is still open right after the
        // success toast and is finishing after 1300 ms of idle time.
        assertFalse(feedback.isFinishing());
        idle(1300);
        assertTrue(feedback.isFinishing());

        // From here the stub answers /feedback with a failure, so the screen shows the not-sent
        // toast and must still be open after the same delay.
        server.fail("/feedback");
        feedback = open(settings, "再试一次");
        waitFor(() -> lastToast().contains("未发送成功"));
        idle(1300);
        assertFalse(feedback.isFinishing());
    }
}
