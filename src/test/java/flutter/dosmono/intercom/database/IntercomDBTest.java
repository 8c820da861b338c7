/*
 * Tests the two SQLite tables on Robolectric's database. ICMMessageDB must page one channel's
 * messages backwards from a row id, returning each page oldest first, and drop a channel's
 * messages without touching another channel's. ICMChannelDB must keep one row per gid, with a
 * later insert replacing the earlier one.
 */
package flutter.dosmono.intercom.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import flutter.dosmono.intercom.entity.ICMChannel;
import flutter.dosmono.intercom.entity.ICMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IntercomDBTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Only gid and send time are set; the send times 1 to 5 make the order of rows easy to check.
     */
    private static ICMMessage message(String gid, long sendTime) {
        ICMMessage message = new ICMMessage();
        message.setGid(gid);
        message.setSendTime(sendTime);
        return message;
    }

    @Test
    public void messagesPageBackwardsOldestFirstAndGoWithTheirChannel() {
        ICMMessageDB db = new ICMMessageDB(context);
        for (int i = 1; i <= 5; i++) {
            // The two channels' inserts alternate, so their row ids interleave and a query has to
            // filter by gid, not by id range.
            db.insert(message("g1", i));
            db.insert(message("g2", 100 + i));
        }
        // An id of 0 asks for the newest page: of g1's five rows the latest two come back, oldest
        // first, with send times 4 and 5.
        List<ICMMessage> latest = db.query("g1", 0, 2);
        assertEquals(2, latest.size());
        assertEquals(4, latest.get(0).getSendTime());
        assertEquals(5, latest.get(1).getSendTime());

        // Passing the id of the oldest row already shown returns up to 10 rows before it; only
        // send times 1 to 3 remain.
        List<ICMMessage> before = db.query("g1", latest.get(0).getId(), 10);
        assertEquals(3, before.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(i + 1, before.get(i).getSendTime());
        }

        db.deleteChannel("g1");
        assertTrue(db.query("g1", 0, 10).isEmpty());
        assertEquals(5, db.query("g2", 0, 10).size());
    }

    @Test
    public void aChannelKeepsOneRowPerGid() {
        ICMChannelDB db = new ICMChannelDB(context);
        db.insertOrUpdate(new ICMChannel("g1", "first", "a", 1, 0, 600, 0L, "1234"));
        // Same gid as the first row, so this insert replaces it. Name, count (second int) and mute
        // (third int) all take the new values.
        db.insertOrUpdate(new ICMChannel("g1", "renamed", "a", 2, 1, 600, 0L, "1234"));
        db.insertOrUpdate(new ICMChannel("g2", "other", "b", 1, 0, 600, 0L, "5678"));

        assertEquals(2, db.query().size());
        ICMChannel channel = db.query("g1");
        assertEquals("renamed", channel.getGname());
        assertEquals(2, channel.getCount());
        assertEquals(1, channel.getMute());
    }
}
