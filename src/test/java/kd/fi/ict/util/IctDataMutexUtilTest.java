/*
 * Checks IctDataMutexUtil's bill locks, switching users through RequestContext. A claim that gets
 * every bill returns an empty map. A claim by another user returns each refused bill id mapped to
 * a message naming the holder and the lock time, in yyyy-MM-dd HH:mm:ss form. batchRelease frees
 * the listed bills. Each test uses its own entity key, so locks left by one test cannot refuse
 * bills in the other.
 */
package kd.fi.ict.util;

import static kd.fi.ict.util.StoreRows.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import kd.bos.context.RequestContext;

public class IctDataMutexUtilTest {
    /**
     * Sets the current user and then asks for the bills. An empty result means nothing was
     * refused.
     */
    private static Map<Long, String> requireAs(String userId, String entityKey, Long... billIds) {
        RequestContext.get().setUserId(userId);
        return IctDataMutexUtil.requireMutex(entityKey, new HashSet<>(Arrays.asList(billIds)));
    }

    @Test
    public void refusedBillsNameTheHolderAndTheLockTime() throws Exception {
        save("bos_user", "id", 501L, "name", "Alice");
        save("bos_user", "id", 502L, "name", "Bob");
        // Truncated to the whole second because the message's time has no milliseconds. For
        // example, 12:00:00.750 becomes 12:00:00.000, which can still be less than or equal to the
        // parsed lock time.
        long before = System.currentTimeMillis() / 1000 * 1000;
        assertTrue(requireAs("501", "ict_lockbill", 1L, 2L).isEmpty());
        long after = System.currentTimeMillis();

        // Bob asks for 2, held by Alice, and for 3, which is free. Only 2 is refused, and Bob now
        // holds 3.
        Map<Long, String> refused = requireAs("502", "ict_lockbill", 2L, 3L);
        assertEquals(Collections.singleton(2L), refused.keySet());
        assertTrue(refused.get(2L).contains("Alice"));
        Matcher time = Pattern.compile("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}").matcher(refused.get(2L));
        assertTrue(time.find());
        long lockedAt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time.group()).getTime();
        // The parsed lock time must fall between just before and just after Alice's claim.
        assertTrue(before <= lockedAt && lockedAt <= after);
        // Bill 3 was locked by Bob, and another entity's bill 2 is a lock of its own.
        assertEquals(Collections.singleton(3L), requireAs("501", "ict_lockbill", 3L).keySet());
        assertTrue(requireAs("501", "ict_otherbill", 2L).isEmpty());
    }

    @Test
    public void releasedBillsCanBeLockedAgain() {
        assertTrue(requireAs("501", "ict_releasebill", 1L, 2L).isEmpty());
        // An empty set releases nothing, so bill 2 is still refused to user 502.
        IctDataMutexUtil.batchRelease("ict_releasebill", Collections.emptySet());
        assertFalse(requireAs("502", "ict_releasebill", 2L).isEmpty());
        IctDataMutexUtil.batchRelease("ict_releasebill", new HashSet<>(Arrays.asList(1L, 2L)));
        // After 1 and 2 are released, user 502 can take 2.
        assertTrue(requireAs("502", "ict_releasebill", 2L).isEmpty());
    }
}
