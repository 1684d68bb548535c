/*
 * Checks the plain helpers without an Android runtime. It covers parsing sports and their price
 * rules from JSON, rendering rules and attributes as text, DateUtil's date and slot arithmetic,
 * and StringUtil's past-hour and empty checks. The third test also runs both helpers' main methods
 * with standard output and error captured, and compares what they print.
 */
package com.mironix.indoorapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mironix.indoorapp.common.JsonConvert;
import com.mironix.indoorapp.model.Attribute;
import com.mironix.indoorapp.model.Sport;
import com.mironix.indoorapp.util.DateUtil;
import com.mironix.indoorapp.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;

/** JsonConvert, DateUtil and StringUtil: plain Java, no Android runtime. */
public class HelpersTest {

	@Test
	public void sportListWithRulesAndRulesAsText() throws Exception {
		// The rules arrive as a JSON string inside each sport object and are parsed into a list.
		// The int stadiumId is read back as the string "1".
		List<Sport> list = JsonConvert.json2SportList(new JSONArray("[{sportId:11,name:'羽毛球',stadiumId:1,minOrderUnit:'60',"
				+ "ruleJson:'[{from:\"09:00\",to:\"18:00\",cost:\"30\"},{from:\"18:00\",to:\"22:00\",cost:\"45.5\"}]'},{sportId:12,name:'篮球',stadiumId:1,minOrderUnit:'60',ruleJson:'[]'}]"));
		assertEquals(2, list.size());
		Sport s = list.get(0);
		assertEquals(11, s.getId());
		assertEquals("羽毛球", s.getName());
		assertEquals("1", s.getStadiumId());
		assertEquals("60", s.getMinOrderUnit());
		assertEquals(2, s.getRule().size());
		assertEquals("45.5", s.getRule().get(1).getCost());
		// Each rule renders as from-to[cost元], joined by newlines with none after the last. An
		// empty rule list renders as an empty string.
		assertEquals("09:00-18:00[30元]\n18:00-22:00[45.5元]", JsonConvert.toView(s.getRule()));
		assertTrue(list.get(1).getRule().isEmpty());
		assertEquals("", JsonConvert.toView(list.get(1).getRule()));
	}

	@Test
	public void attributesAsText() {
		List<Attribute> list = new ArrayList<Attribute>();
		assertEquals("", JsonConvert.attr2String(list));
		assertEquals("", JsonConvert.attr2String(list, 0, 2));
		assertEquals("", JsonConvert.attrString(list) + JsonConvert.attrKey(list) + JsonConvert.attrVal(list));
		for (String kv : new String[] { "面积:800", "灯光:LED", "地板:木" }) {
			Attribute a = new Attribute();
			a.setAttr_name(kv.split(":")[0]);
			a.setAttr_value(kv.split(":")[1]);
			list.add(a);
		}
		// Items print as name:value, two to a line, with two spaces inside a pair and a newline
		// between pairs. An odd last item keeps two trailing spaces; with exactly two items
		// nothing trails.
		assertEquals("面积:800  灯光:LED\n地板:木  ", JsonConvert.attr2String(list));
		assertEquals("面积:800  灯光:LED", JsonConvert.attr2String(list.subList(0, 2)));
		// The ranged form puts one space after each item. An end of 5, past the three items, stops
		// at the list's end and gives items 1 and 2.
		assertEquals("灯光:LED 地板:木 ", JsonConvert.attr2String(list, 1, 5));
		assertEquals("面积:800 ", JsonConvert.attr2String(list, 0, 1));
		assertEquals("面积:800\n灯光:LED\n地板:木", JsonConvert.attrString(list));
		assertEquals("面积\n灯光\n地板", JsonConvert.attrKey(list));
		assertEquals("800\nLED\n木", JsonConvert.attrVal(list));
	}

	@Test
	public void dateAndStringRules() {
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		// setErr(System.out) runs after setOut, so error output also goes to the buffer.
		// Whitespace is then collapsed to single spaces before the comparison.
		System.setErr(System.out);
		try {
			DateUtil.main(new String[0]);
			StringUtil.main(new String[0]);
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		assertEquals("09:00 09:30 10:00 10:30 11:00 11:30 false", buf.toString().replaceAll("\\s+", " "));

		// slots: leftover minutes under the split are dropped, the start always stays
		Date nine = DateUtil.toHour("09:00");
		// minute(09:00, 10:20) is 80, and 80 / 30 gives two slots, dropping 20 minutes. With only
		// 20 minutes no slot is whole, yet the start slot is still returned.
		assertEquals(2, DateUtil.lastHour(nine, DateUtil.minute(nine, DateUtil.toHour("10:20")), 30).size());
		assertEquals(1, DateUtil.lastHour(nine, 20, 30).size());
		// minute(a, b) is b minus a, so an earlier second argument gives a negative count.
		assertEquals(-30, DateUtil.minute(DateUtil.toHour("09:30"), nine));
		assertEquals("10:00", DateUtil.nextHour("09:30"));
		// The next hour wraps past midnight to 00:00.
		assertEquals("00:00", DateUtil.nextHour("23:30"));
		assertEquals("09:00:00", DateUtil.toHour(9));

		// days
		Date before = new Date();
		List<Date> days = DateUtil.lastDay(6);
		assertEquals(7, days.size());
		// The first day is the present instant: it falls between the Dates taken before and after
		// the call.
		assertTrue(!days.get(0).before(before) && !days.get(0).after(new Date()));
		Date d = DateUtil.toSimpleDay("2015-03-05");
		assertEquals("2015-03-05", DateUtil.formatDay(d));
		assertEquals("03.5", DateUtil.toDay(d));
		assertEquals("03月05日", DateUtil.chinaDay(d));
		// A parsed day and an instant 23 hours after it count as the same day.
		assertTrue(DateUtil.isSameDay(d, new Date(d.getTime() + 23 * 3600000L)));
		assertFalse(DateUtil.isSameDay(d, DateUtil.toSimpleDay("2015-03-06")));
		assertNull(DateUtil.toSimpleDay(""));
		assertTrue(DateUtil.yearDay().endsWith("-01-01") && DateUtil.monthDay().endsWith("-01"));

		// past hours: the current HH:mm past a cell's stop
		assertTrue(StringUtil.isDisable("10:01", "10:00"));
		// Only a current time strictly past the stop disables a cell. Equal times and null inputs
		// do not.
		assertFalse(StringUtil.isDisable("10:00", "10:00"));
		assertFalse(StringUtil.isDisable("09:30", "09:50"));
		assertFalse(StringUtil.isDisable(null, "09:50") || StringUtil.isDisable("09:30", null));
		assertTrue(StringUtil.isEmpty(null) && StringUtil.isEmpty("") && StringUtil.isEmpty("null"));
	}
}
