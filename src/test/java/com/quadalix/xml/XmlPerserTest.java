/*
 * Checks that XmlPerser.pullPushXml fills a PushItem from push-message XML. The parse helper feeds
 * the text into a fresh item as a byte stream, and each test reads the fields back from that item.
 */
package com.quadalix.xml;

import static org.junit.Assert.assertEquals;

import com.pritabex.riguankong.cn.push.PushItem;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmlPerserTest {

	private PushItem parse(String xml) {
		PushItem item = new PushItem();
		// Encodes as UTF-8, so the first test's message, which holds Chinese characters, must come
		// back unchanged.
		new XmlPerser().pullPushXml(item, new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		return item;
	}

	@Test
	public void readsEveryFieldOfAPushMessage() {
		PushItem item = parse("<push><message>新工单 A-1</message><push_time>1700000000</push_time>"
				+ "<m_id>42</m_id><mg_t>3</mg_t><g_id>7</g_id></push>");
		assertEquals("新工单 A-1", item.getMessage());
		assertEquals(1700000000L, item.getPush_time());
		assertEquals(42, item.getMessage_id());
		assertEquals(3, item.getMessage_type());
		assertEquals(7, item.getGroupId());
	}

	@Test
	public void aNonNumericValueLeavesTheFieldAndTheRestIsRead() {
		PushItem item = parse("<push><M_ID>x</M_ID><mg_t>2</mg_t><message>hi</message></push>");
		// M_ID carries "x", not a number, so the id stays 0 while the tags after it are still
		// read.
		assertEquals(0, item.getMessage_id());
		assertEquals(2, item.getMessage_type());
		assertEquals("hi", item.getMessage());
	}
}
