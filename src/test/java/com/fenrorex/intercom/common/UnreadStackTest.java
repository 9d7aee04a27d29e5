package com.fenrorex.intercom.common;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** Unread hints (I14): the stack of channels with unread messages survives new instances. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UnreadStackTest {

    @Test
    public void pushRemoveAndPersist() {
        Context context = RuntimeEnvironment.getApplication();
        UnreadStack service = UnreadStack.build(context);
        service.push("g1");
        service.push("g2");
        service.push("g1");

        UnreadStack screen = UnreadStack.build(context);
        assertEquals(Arrays.asList("g1", "g2"), screen.getAll());

        screen.remove("g1");
        screen.remove("unknown");
        assertEquals(Arrays.asList("g2"), service.getAll());
        assertEquals(1, service.size());

        service.remove("g2");
        assertEquals(0, UnreadStack.build(context).size());
    }
}
