/*
 * Checks how ObjectFactory's JSON wrappers answer text of the wrong kind, and keys that are
 * missing or hold another type. It also checks that values put into an object come back the same
 * after the object is written to text and that text is parsed again.
 */
package com.talrovo.android.platform.json;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.talrovo.platform.json.IJSONArray;
import com.talrovo.platform.json.IJSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ObjectFactoryTest {

    private final ObjectFactory factory = new ObjectFactory();

    @Test
    public void unreadableTextAndMissingValuesGiveNullsAndSentinels() {
        // Text whose top-level value is of the other kind gives null rather than an exception.
        assertNull(factory.createJSONObjectFromString("[1]"));
        assertNull(factory.createJSONArrayFromString("{}"));

        IJSONObject json = factory.createJSONObjectFromString("{\"n\":\"text\",\"list\":[1]}");
        assertNull(json.getString("missing"));
        // A key holding the wrong type reads as the same sentinel as a missing key:
        // Integer.MIN_VALUE for ints, Long.MIN_VALUE for longs and false for booleans.
        assertEquals(Integer.MIN_VALUE, json.getInt("n"));
        assertEquals(Long.MIN_VALUE, json.getLong("missing"));
        assertFalse(json.getBoolean("missing"));
        assertNull(json.get("missing"));
        assertNull(json.getJSONArray("n"));
        // The array's get hands back objects, so both the number 1 at index 0 and the absent index
        // 5 give null.
        assertNull(json.getJSONArray("list").get(0));
        assertNull(json.getJSONArray("list").get(5));
    }

    @Test
    public void valuesWrittenAreReadBackFromTheirText() throws Exception {
        IJSONObject inner = factory.createJSONObjectFromString("{\"id\":\"t1\"}");
        IJSONArray tickets = factory.createJSONArray();
        tickets.put(inner);

        IJSONObject json = factory.createJSONObjectFromString("{}");
        json.putJSONArray("tickets", tickets);
        json.putArray("mixed", new Object[] {"a", 2, inner});
        json.putLong("ts", 1700000000000L);
        // mergeIn overwrites ts with 5 and adds extra, so the object ends with four keys: tickets,
        // mixed, ts and extra.
        json.mergeIn(factory.createJSONObjectFromString("{\"ts\":5,\"extra\":true}"));

        IJSONObject read = factory.createJSONObjectFromString(json.getJSONString());
        assertEquals("t1", read.getJSONArray("tickets").get(0).getString("id"));
        Object[] mixed = read.getArray("mixed");
        assertEquals("a", mixed[0]);
        // Within the Object array the number 2 comes back as an Integer and the nested object as
        // an IJSONObject.
        assertEquals(2, mixed[1]);
        assertEquals("t1", ((IJSONObject) mixed[2]).getString("id"));
        assertEquals(5, read.getLong("ts"));
        assertEquals(4, read.length());
        // The reparsed object's UTF-8 text is byte for byte the text it was parsed from.
        assertArrayEquals(json.getJSONString().getBytes("UTF-8"), read.getJSONUTF8Bytes());
    }
}
