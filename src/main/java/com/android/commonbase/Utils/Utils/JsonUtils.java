package com.android.commonbase.Utils.Utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;
import java.lang.reflect.Type;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * JSON 工具（Gson），以及把设备的 XML 回复转成 JSON。
 */
public class JsonUtils {
    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    /**
     * Callers pass 1 as the second argument; every object is written the same way.
     */
    public static String toJson(Object object, int type) {
        return gson.toJson(object);
    }

    /**
     * True for the newer file-list reply, whose data carries a path prefix
     * ({"data":{"prefix":..,"list":[{"p":..}]}}); false for the older one or text that is not JSON.
     */
    public static boolean isNewFormat(String json) {
        try {
            JsonElement root = JsonParser.parseString(json);
            if (!root.isJsonObject()) {
                return false;
            }
            JsonElement data = root.getAsJsonObject().get("data");
            return data != null && data.isJsonObject() && data.getAsJsonObject().has("prefix");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The root element becomes the one key of the result, e.g.
     * {@code <Function><Cmd>3016</Cmd><Status>0</Status></Function>} gives
     * {"Function":{"Cmd":"3016","Status":"0"}}. An element with children becomes an object, one
     * without becomes its trimmed text ("" when empty); a name repeated among siblings becomes an
     * array in document order, while a name that appears once stays a single value.
     * Text that is not XML throws.
     */
    public static String xmlToJson(String xml) throws Exception {
        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        // Parse errors are thrown to the caller, not printed.
        builder.setErrorHandler(new DefaultHandler());
        Document document = builder.parse(new InputSource(new StringReader(xml.trim())));
        Element root = document.getDocumentElement();
        JsonObject result = new JsonObject();
        result.add(root.getTagName(), toJsonElement(root));
        return result.toString();
    }

    private static JsonElement toJsonElement(Element element) {
        JsonObject object = new JsonObject();
        boolean hasChildren = false;
        NodeList nodes = element.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            hasChildren = true;
            Element child = (Element) node;
            String name = child.getTagName();
            JsonElement value = toJsonElement(child);
            JsonElement existing = object.get(name);
            if (existing == null) {
                object.add(name, value);
            } else if (existing.isJsonArray()) {
                existing.getAsJsonArray().add(value);
            } else {
                JsonArray array = new JsonArray();
                array.add(existing);
                array.add(value);
                object.add(name, array);
            }
        }
        if (hasChildren) {
            return object;
        }
        return new JsonPrimitive(element.getTextContent().trim());
    }
}
