package com.fenrorex.intercom.database;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.fenrorex.intercom.entity.TeamICMChannel;
import com.fenrorex.intercom.entity.TeamNicknameEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The channel table behind the team and channel lists (T1, I1 search). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TeamICMChannelDBTest {

    private static TeamICMChannel channel(String gid, String gname, String serial, long time) {
        return new TeamICMChannel(null, gid, gname, 64, 2, 0, time, null, serial, null, false, 0);
    }

    @Test
    public void searchMatchesNameOrSerialNumberNewestFirst() {
        TeamICMChannelDB db = new TeamICMChannelDB(RuntimeEnvironment.getApplication());
        db.insert(channel("g1", "Hiking club", "1001", 10));
        db.insert(channel("g2", "Climbing", "2002", 20));
        db.insert(channel("g3", "Hiking trip", "3003", 30));

        List<TeamICMChannel> byName = db.queryBlurry("Hik");
        assertEquals(2, byName.size());
        assertEquals("g3", byName.get(0).getGid());
        assertEquals("g1", byName.get(1).getGid());

        List<TeamICMChannel> bySerial = db.queryBlurry("200");
        assertEquals(1, bySerial.size());
        assertEquals("g2", bySerial.get(0).getGid());
        assertEquals(0, db.queryBlurry("none").size());
    }

    @Test
    public void insertOrUpdateKeepsOneRowPerGidAndListReplacesTable() {
        TeamICMChannelDB db = new TeamICMChannelDB(RuntimeEnvironment.getApplication());
        long id = db.insertOrUpdate(channel("g1", "Old", "1001", 10));
        long again = db.insertOrUpdate(channel("g1", "New", "1001", 40));

        assertEquals(id, again);
        assertEquals(1, db.query().size());
        assertEquals("New", db.query("g1").getGname());

        db.insert(java.util.Arrays.asList(channel("g5", "A", "5", 1), channel("g6", "B", "6", 2)));
        List<TeamICMChannel> all = db.query();
        assertEquals(2, all.size());
        assertEquals("g6", all.get(0).getGid());
    }

    @Test
    public void nicknameInsertOrUpdateReturnsTheRowsOwnId() {
        TeamNicknameDB db = new TeamNicknameDB(RuntimeEnvironment.getApplication());
        TeamNicknameEntity first = new TeamNicknameEntity();
        first.setDeviceId("devA");
        first.setNickname("Ann");
        Long id = db.insertOrUpdate(first);
        TeamNicknameEntity second = new TeamNicknameEntity();
        second.setDeviceId("devB");
        db.insertOrUpdate(second);

        first.setNickname("Anna");
        assertEquals(id, db.insertOrUpdate(first));
        assertEquals("Anna", db.query(id).getNickname());
    }
}
