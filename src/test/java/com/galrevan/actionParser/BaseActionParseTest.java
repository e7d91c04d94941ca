package com.galrevan.actionParser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galrevan.bean.FriendRequestListBean;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The reply envelope every AsyncHttpPost parser rests on (org.json only, so no Robolectric). */
public class BaseActionParseTest {

    @Test
    public void resultOneHandsDataOn() {
        APLoginParse parse = new APLoginParse();
        Map<?, ?> map = (Map<?, ?>) parse.handle("{\"result\":\"1\",\"data\":{\"uid\":\"7\",\"name\":\"Li\","
                + "\"token\":\"t\",\"refresh_token\":\"r\",\"medal\":\"vip1\"}}");
        assertTrue(parse.isSuccessGetData());
        assertEquals("7", map.get("uid"));
        assertEquals("t", map.get("token"));
        assertEquals("vip1", map.get("medal"));
    }

    @Test
    public void otherResultHandsErrorOn() {
        APLoginParse parse = new APLoginParse();
        Map<?, ?> map = (Map<?, ?>) parse.handle("{\"result\":\"0\",\"data\":{\"uid\":\"7\"},"
                + "\"error\":{\"code\":\"102\",\"msg\":\"密码错误\"}}");
        assertFalse(parse.isSuccessGetData());
        assertEquals("102", map.get("code"));
        assertEquals("密码错误", map.get("msg"));
    }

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
}
