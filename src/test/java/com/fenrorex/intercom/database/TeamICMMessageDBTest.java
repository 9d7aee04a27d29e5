package com.fenrorex.intercom.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.fenrorex.intercom.entity.TeamICMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

/** The message table behind the chat list (I7 load older, T6 receive). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TeamICMMessageDBTest {

    private static TeamICMMessage message(String gid, String uniqueId, long sendTime, String path) {
        TeamICMMessage m = new TeamICMMessage();
        m.setGid(gid);
        m.setUniqueId(uniqueId);
        m.setSendTime(sendTime);
        m.setFilePath(path);
        return m;
    }

    @Test
    public void loadOlderPagesBackwardsWithinOneChannel() {
        TeamICMMessageDB db = new TeamICMMessageDB(RuntimeEnvironment.getApplication());
        long now = System.currentTimeMillis();
        for (int i = 1; i <= 5; i++) {
            db.insert(message("g1", "u" + i, now, null));
            db.insert(message("g2", "other" + i, now, null));
        }

        List<TeamICMMessage> newest = db.query("g1", -1L, 3);
        assertEquals(3, newest.size());
        assertEquals("u5", newest.get(0).getUniqueId());
        assertEquals("u3", newest.get(2).getUniqueId());

        List<TeamICMMessage> older = db.query("g1", newest.get(2).getId(), 3);
        assertEquals(2, older.size());
        assertEquals("u2", older.get(0).getUniqueId());
        assertEquals("u1", older.get(1).getUniqueId());
        assertEquals("u4", db.queryById("u4").getUniqueId());
    }

    @Test
    public void openingPurgesOverdueMessagesWithTheirFiles() throws Exception {
        File old = File.createTempFile("old", ".amr");
        long now = System.currentTimeMillis();
        TeamICMMessageDB db = new TeamICMMessageDB(RuntimeEnvironment.getApplication());
        db.insert(message("g1", "stale", now - 8L * 24 * 3600 * 1000, old.getAbsolutePath()));
        db.insert(message("g1", "fresh", now, null));

        TeamICMMessageDB reopened = new TeamICMMessageDB(RuntimeEnvironment.getApplication());
        assertNull(reopened.queryById("stale"));
        assertFalse(old.exists());
        assertEquals(1, reopened.query("g1").size());
    }
}
