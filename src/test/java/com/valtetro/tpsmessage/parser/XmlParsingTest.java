/*
 * Parses hand-built replies shaped as info, header and body through XMLAssigner and XMLHandler. A
 * TeacherMsg reply must give decoded messages and no error. An Error reply must give its ErrorInfo
 * and no messages. Broken or incomplete XML must give a single error with code -1 and the
 * xml_parsing_error text.
 */
package com.valtetro.tpsmessage.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.valtetro.tpsmessage.R;
import com.valtetro.tpsmessage.info.ErrorInfo;
import com.valtetro.tpsmessage.info.MessageInfo;
import com.valtetro.tpsmessage.info.TpsMessageInfo;
import com.valtetro.tpsmessage.info.XMLInfo;
import com.valtetro.tpsmessage.utility.XMLAssigner;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XmlParsingTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final XMLAssigner assigner = new XMLAssigner();

	private static String reply(String msgType, String body) {
		return "<info version=\"1.2\"><header><type>response</type><msgType>" + msgType
				+ "</msgType><date>2026-12-02-08:00:00</date><msgVersion>3</msgVersion></header>"
				+ "<body>" + body + "</body></info>";
	}

	private static final String TEACHER_REPLY = reply("TeacherMsg",
			"<teacherMsg bookDay=\"2026-12-01\" date=\"2026-12-02\"> Tom &amp;amp; Ann &amp;lt;3 </teacherMsg>");

	@Test
	public void teacherReplyGivesItsMessagesWithTheTextDecoded() {
		@SuppressWarnings("unchecked")
		List<MessageInfo> list = (List<MessageInfo>) assigner.parsingXML(context, TEACHER_REPLY,
				new TpsMessageInfo());
		assertEquals(1, list.size());
		MessageInfo message = list.get(0);
		assertEquals("Tom & Ann <3", message.title.toString());
		assertEquals("2026-12-01", message.bookDate);
		assertEquals("2026-12-02", message.commentDate);
		assertEquals(5, message.commenterType);
		// A normal reply gives null from checkIsError, not an empty list.
		assertNull(assigner.checkIsError(context, TEACHER_REPLY));

		XMLInfo header = new XMLHandler().parsingXML(context, TEACHER_REPLY, -1);
		// The version attribute "1.2" is read as a float.
		assertEquals(1.2f, header.docVersion, 0f);
		assertEquals("2026-12-02-08:00:00", header.docDate);
		assertEquals("3", header.msgVersion);
		// A forced type reads the body with that type's handler.
		assertTrue(new XMLHandler().parsingXML(context, TEACHER_REPLY, 12).bodyItems.isEmpty());
	}

	@Test
	public void errorReplyGivesItsError() {
		// The same double escaping applies, so "&amp;amp;" ends as "&".
		String xml = reply("Error", "<error><code>112</code><description>No teacher &amp;amp; class"
				+ "</description><source>2</source></error>");
		List<ErrorInfo> errors = assigner.checkIsError(context, xml);
		assertEquals(1, errors.size());
		assertEquals(112, errors.get(0).code);
		assertEquals("No teacher & class", errors.get(0).description);
		assertEquals(2, errors.get(0).source);
		// An Error reply gives null from parsingXML.
		assertNull(assigner.parsingXML(context, xml, new TpsMessageInfo()));
	}

	@Test
	public void unreadableReplyGivesTheParsingError() {
		// Cut-off XML, a reply with no body, and a non-numeric error code must all give the same
		// parsing error.
		String noBody = "<info version=\"1\"><header><msgType>TeacherMsg</msgType></header></info>";
		String badCode = reply("Error", "<error><code>x</code></error>");
		for (String xml : new String[] { "<info><header>", noBody, badCode }) {
			List<ErrorInfo> errors = assigner.checkIsError(context, xml);
			assertEquals(1, errors.size());
			assertEquals(-1, errors.get(0).code);
			assertEquals(context.getString(R.string.xml_parsing_error), errors.get(0).description);
		}
	}
}
