/*
 * Sends warehouse save and list requests through the app's request chain. post packs the XML with
 * MessageUtil under a fresh timestamp and random string, runs it in an AsyncTaskHandler carrying
 * an HttpTaskHelperImpl set to the task type and url, and idles so the callback stores the trimmed
 * reply. Tests parse the reply through MessageUtil with Gson or compare it as text. The
 * server-down test assigns the shared root url.
 */
package com.dorbero.ynzs.app.trace.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorbero.ynzs.app.trace.AppTestBase;
import com.dorbero.ynzs.app.trace.aes.MessageUtil;
import com.dorbero.ynzs.app.trace.task.AsyncTaskCallback;
import com.dorbero.ynzs.app.trace.task.AsyncTaskHandler;
import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Requests built as WareHouseJavascriptInterface.saveWareHouse and the warehouse list build them, through
 * AsyncTaskHandler, HttpTaskHelperImpl, HttpDefaultImpl and MessageUtil to the stand-in server.
 */
public class RequestPipelineTest extends AppTestBase {
    private final Gson gson = new Gson();
    /**
     * Cleared before each post so an earlier reply cannot pass for the current one; failed is set
     * only by OnTaskFailed.
     */
    private String reply;
    private boolean failed;

    private void post(int type, String path, String xml) throws Exception {
        String t = MessageUtil.getTimeStamp();
        String r = MessageUtil.getRandomString(9);
        HttpTaskHelperImpl task = new HttpTaskHelperImpl();
        task.setTaskType(type);
        task.setSoap_serviceURL(Constants.ROOT_URL_YNZS + path);
        reply = null;
        new AsyncTaskHandler(RuntimeEnvironment.getApplication(), new AsyncTaskCallback() {
            public void OnTaskBegin() { }
            public void OnTaskComplete(Object result) { reply = String.valueOf(result).trim(); }
            public void OnTaskFailed() { failed = true; }
            public void OnTaskCancle() { }
        }, task).execute(MessageUtil.packagePostData(xml, t, r), t, r);
        idle();
    }

    private void saveWareHouse(String name) throws Exception {
        // A ]]> inside the name would close the CDATA early, so it is split across two sections;
        // the saved name still contains it whole.
        post(9201, "app/f/put/warehouse.json", "<xml><company><![CDATA[1]]></company><name><![CDATA[" + name.replace("]]>", "]]]]><![CDATA[>")
                + "]]></name><principal><![CDATA[王]]></principal><phone><![CDATA[139]]></phone><address><![CDATA[勐海]]></address>"
                + "<gallery><![CDATA[]]></gallery><brief><![CDATA[仓]]></brief></xml>");
    }

    private LinkedList<Map<String, Object>> houses(int page) throws Exception {
        post(920, "app/f/get/warehouse.json", "<xml><page><![CDATA[" + page + "]]></page><company><![CDATA[1]]></company></xml>");
        return MessageUtil.packageHttpResult(gson, reply);
    }

    @Test
    public void putThenListReturnsItPagedByOffset() throws Exception {
        for (int i = 1; i <= 11; i++) {
            saveWareHouse("仓库" + i + "]]>号");
        }
        // reply holds only the last save, the eleventh house.
        Map<String, Object> house = MessageUtil.packageMapFromHttpResult(gson, reply);
        assertEquals("仓库11]]>号", house.get("name"));
        // The page argument is an offset from the newest: 0 gives ten with serials counting down
        // by one, 10 gives two and 12 gives none, so the company holds twelve houses, one stored
        // before these eleven.
        LinkedList<Map<String, Object>> first = houses(0);
        assertEquals(10, first.size());
        assertEquals(house.get("serial"), first.get(0).get("serial"));
        assertEquals(Integer.valueOf(house.get("serial").toString()) - 1, Integer.parseInt(first.get(1).get("serial").toString()));
        assertEquals(2, houses(10).size());
        assertEquals(0, houses(12).size());
    }

    @Test
    public void eachRequestGoesToTheEndpointItWasMadeFor() throws Exception {
        String t = MessageUtil.getTimeStamp();
        String r = MessageUtil.getRandomString(9);
        // Two instances for different urls are made in turn; the first must still post to its list
        // url, whose reply is a JSON array.
        HttpDefaultImpl list = HttpDefaultImpl.getInstance(Constants.ROOT_URL_YNZS + "app/f/get/warehouse.json");
        HttpDefaultImpl.getInstance(Constants.ROOT_URL_YNZS + "app/f/put/warehouse.json");
        String xml = "<xml><page><![CDATA[0]]></page><company><![CDATA[1]]></company></xml>";
        assertTrue(list.getCompanyHouse(MessageUtil.packagePostData(xml, t, r), t, r).startsWith("["));
    }

    @Test
    public void failedReplyReachesTheCallerAsText() throws Exception {
        saveWareHouse("");
        // An empty name completes normally with the text failed, not through the failure callback.
        assertEquals("failed", reply);
        assertEquals(false, failed);
    }

    @Test
    public void serverDownCompletesWithTheNetworkErrorAndToast() throws Exception {
        // Later requests go to a local address the test expects to refuse; completion then carries
        // the text IOException and a network error toast is shown.
        Constants.ROOT_URL_YNZS = "http://127.0.0.1:9/";
        saveWareHouse("仓库");
        assertEquals("IOException", reply);
        assertEquals("网络异常，请稍后再试", ShadowToast.getTextOfLatestToast());
    }
}
