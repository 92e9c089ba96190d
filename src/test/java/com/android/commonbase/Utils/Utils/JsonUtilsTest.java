/*
 * Checks the static JsonUtils helpers, with no shared state between tests: xmlToJson turns XML
 * text into JSON, fromJson maps that JSON onto a bean, and isNewFormat tells the two file-list
 * JSON shapes apart.
 */
package com.android.commonbase.Utils.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calnobex.dashcam.Bean.Device.DeviceFileListBean;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

/** The camera's XML replies as JSON, and the two shapes of its JSON file list. */
public class JsonUtilsTest {

    @Test
    public void xmlRepeatedElementsBecomeArraysAndNestingIsKept() throws Exception {
        // The second file has no FPATH or TIME, so the mapping must accept files with missing
        // fields.
        String list = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<LIST><ALLFile><File><NAME>2024_0501_080000_F.MP4</NAME>"
                + "<FPATH>A:\\CARDV\\MOVIE\\2024_0501_080000_F.MP4</FPATH><SIZE>1048576</SIZE><TIME>2024/05/01 08:00:00</TIME></File></ALLFile>"
                + "<ALLFile><File><NAME>2024_0501_080100_F.JPG</NAME><SIZE>2048</SIZE></File></ALLFile></LIST>";
        DeviceFileListBean bean = JsonUtils.fromJson(JsonUtils.xmlToJson(list), DeviceFileListBean.class);
        // Two sibling ALLFile elements must become a list of two entries, not one overwritten
        // value.
        assertEquals(2, bean.getLIST().getALLFile().size());
        assertEquals("2024_0501_080000_F.MP4", bean.getLIST().getALLFile().get(0).getFile().getNAME());
        assertEquals("A:\\CARDV\\MOVIE\\2024_0501_080000_F.MP4", bean.getLIST().getALLFile().get(0).getFile().getFPATH());
        assertEquals(2048, bean.getLIST().getALLFile().get(1).getFile().getSIZE());

        // Cmd and Status repeat in turn, so each becomes an array, and index 0 of Cmd pairs with
        // index 0 of Status.
        JsonObject status = JsonParser.parseString(JsonUtils.xmlToJson(
                "<Function><Cmd>2016</Cmd><Status>1</Status><Cmd>2002</Cmd><Status>0</Status><Value>010203</Value></Function>")).getAsJsonObject();
        JsonObject function = status.getAsJsonObject("Function");
        // Values stay quoted strings, so "2016" is not turned into a number.
        assertEquals("[\"2016\",\"2002\"]", function.get("Cmd").toString());
        assertEquals("[\"1\",\"0\"]", function.get("Status").toString());
        // A single element stays a plain value, and its leading zero is kept.
        assertEquals("010203", function.get("Value").getAsString());

        // no files: ALLFile is an empty string, which the device layer rewrites to []
        assertEquals("{\"LIST\":{\"ALLFile\":\"\"}}", JsonUtils.xmlToJson("<LIST><ALLFile></ALLFile></LIST>"));
    }

    @Test(expected = Exception.class)
    public void textThatIsNotXmlThrows() throws Exception {
        // JSON text is not XML, so xmlToJson throws instead of returning a result.
        JsonUtils.xmlToJson("{\"rval\":0}");
    }

    @Test
    public void newFileListFormatHasAPathPrefix() {
        assertTrue(JsonUtils.isNewFormat("{\"rval\":0,\"data\":{\"prefix\":\"/tmp/SD0/\",\"list\":[{\"p\":\"NORMAL/a.MP4\"}]}}"));
        assertFalse(JsonUtils.isNewFormat("{\"rval\":0,\"data\":{\"list\":[{\"fileName\":\"a.MP4\"}]}}"));
        // Empty input gives false rather than an exception.
        assertFalse(JsonUtils.isNewFormat(""));
    }
}
