/*
 * Turns server JSON into sport models and formats sport rules and attribute lists as display text.
 * json2SportList does the parsing, and the other static methods only build strings from lists
 * already loaded, mostly putting each entry on its own line.
 */
package com.mironix.indoorapp.common;

import com.mironix.indoorapp.model.Attribute;
import com.mironix.indoorapp.model.Sport;
import com.mironix.indoorapp.model.SportRule;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonConvert {

    /**
     * Every field is read with a getter that throws JSONException when the key is missing or has
     * the wrong type, so one malformed element fails the whole list.
     */
    public static List<Sport> json2SportList(JSONArray json) throws JSONException {
        List<Sport> list = new ArrayList<Sport>();
        for (int i = 0; i < json.length(); i++) {
            JSONObject jo = json.getJSONObject(i);
            Sport s = new Sport();
            s.setId(jo.getInt("sportId"));
            s.setName(jo.getString("name"));
            s.setStadiumId(jo.getString("stadiumId"));
            s.setMinOrderUnit(jo.getString("minOrderUnit"));
            s.setRule(new ArrayList<SportRule>());
            // ruleJson holds the rule array as a string, so it is parsed a second time into a
            // JSONArray.
            String jas = jo.getString("ruleJson");
            JSONArray ja = new JSONArray(jas);
            for (int j = 0; j < ja.length(); j++) {
                JSONObject ijo = ja.getJSONObject(j);
                SportRule sr = new SportRule();
                sr.setFrom(ijo.getString("from"));
                sr.setTo(ijo.getString("to"));
                sr.setCost(ijo.getString("cost"));
                s.getRule().add(sr);
            }
            list.add(s);
        }
        return list;
    }

    /**
     * Formats each rule as from-to[cost元], one per line with no trailing newline. For example,
     * rules 8-12 at 20 and 12-18 at 30 give "8-12[20元]\n12-18[30元]". An empty list yields an empty
     * string.
     */
    public static String toView(List<SportRule> list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            SportRule sr = list.get(i);
            sb.append(sr.getFrom()).append("-");
            sb.append(sr.getTo()).append("[");
            sb.append(sr.getCost()).append("元]");
            if (i < list.size() - 1)
                sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * Covers the half-open range from start up to end, clipped to the list size, with each entry
     * followed by a space, the last one included. For example, start 1 and end 3 on five items
     * give items 1 and 2; a start at or past end gives an empty string.
     */
    public static String attr2String(List<Attribute> list, int start, int end) {
        StringBuilder sb = new StringBuilder();
        for (int i = start; i < list.size() && i < end; i++) {
            Attribute a = list.get(i);
            sb.append(a.getAttr_name()).append(":");
            sb.append(a.getAttr_value()).append(" ");
        }
        return sb.toString();
    }

    public static String attrString(List<Attribute> list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            Attribute a = list.get(i);
            sb.append(a.getAttr_name()).append(":");
            sb.append(a.getAttr_value());
            if ((i + 1) < list.size()) {
                sb.append("\n");
            }
        }
        return sb.toString();
    }

    /**
     * Names only, one per line. Its lines match attrVal's line for line, so the two can be shown
     * side by side.
     */
    public static String attrKey(List<Attribute> list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i).getAttr_name());
            if ((i + 1) < list.size()) {
                sb.append("\n");
            }
        }
        return sb.toString();
    }

    public static String attrVal(List<Attribute> list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i).getAttr_value());
            if ((i + 1) < list.size()) {
                sb.append("\n");
            }
        }
        return sb.toString();
    }

    /**
     * Packs two attributes per line, separated by two spaces, and adds a newline only when a
     * further pair follows. For example, a:1, b:2, c:3 gives "a:1  b:2\nc:3  ".
     */
    public static String attr2String(List<Attribute> list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i += 2) {
            Attribute a = list.get(i);
            sb.append(a.getAttr_name()).append(":");
            sb.append(a.getAttr_value()).append("  ");
            if ((i + 1) < list.size()) {
                Attribute b = list.get(i + 1);
                sb.append(b.getAttr_name()).append(":");
                sb.append(b.getAttr_value());
                if ((i + 2) < list.size()) {
                    sb.append("\n");
                }
            }
        }
        return sb.toString();
    }
}
