/*
 * Checks how a reply parser reads the server's JSON envelope, with its result field and an
 * optional data field that may hold an array, and how each handle call sets the success flag anew.
 * The parsers are built directly and fed reply strings, and only org.json is needed.
 */
package com.galrevan.actionParser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galrevan.bean.FriendRequestListBean;

import java.util.List;

import org.junit.Test;

/** The reply envelope that the AsyncHttpPost parsers rest on: a data array is read as one (org.json only, so no Robolectric). */
public class BaseActionParseTest {

    @Test
    public void dataArrayIsRetriedAsArray() {
        FriendRequestListParse parse = new FriendRequestListParse();
        List<?> list = (List<?>) parse.handle("{\"result\":\"1\",\"data\":["
                + "{\"uid\":\"2\",\"name\":\"Wang\",\"avatar\":\"a\",\"position\":\"p\",\"post\":\"x\",\"ask\":\"I\"},"
                + "{\"uid\":\"3\",\"name\":\"Zhao\",\"avatar\":\"b\",\"position\":\"q\",\"post\":\"y\",\"ask\":\"O\"}]}");
        assertTrue(parse.isSuccessGetData());
        assertEquals(1, list.size());
        assertEquals("2", ((FriendRequestListBean) list.get(0)).getUid());
    }

    @Test
    public void aBrokenReplyAfterASuccessIsAFailure() {
        FriendRequestListParse parse = new FriendRequestListParse();
        // A good reply sets the flag first, so the assertions below show that a failed parse
        // clears it instead of keeping the earlier value.
        parse.handle("{\"result\":\"1\",\"data\":[]}");
        assertTrue(parse.isSuccessGetData());
        assertNull(parse.handle("<html>502 Bad Gateway</html>"));
        assertFalse(parse.isSuccessGetData());
    }

    @Test
    public void aSuccessWithoutDataGivesNoLogin() {
        APLoginParse parse = new APLoginParse();
        // Here result is 1 but data is missing, so handle returns null while isSuccessGetData
        // still reports success.
        assertNull(parse.handle("{\"result\":\"1\"}"));
        assertTrue(parse.isSuccessGetData());
    }
}
