package standin.data;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Push messages per user for the stand-in's push sync: each has a sequence number (the client's
 * timestamp is the last one it has seen), a type ("1" stock warning, "2" tip, "3" notice), a text and
 * the time it was added. The message centre lists them per account and type, newest first.
 */
public class PushData {
	public static final class Message {
		public final long seq;
		public final String user, type, content;
		public final String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

		Message(long seq, String user, String type, String content) {
			this.seq = seq;
			this.user = user;
			this.type = type;
			this.content = content;
		}
	}

	private static final List<Message> messages = new ArrayList<Message>();
	private static long lastSeq;

	public static synchronized void add(String user, String type, String content) {
		messages.add(new Message(++lastSeq, user, type, content));
	}

	public static synchronized List<Message> after(String user, long seq) {
		List<Message> out = new ArrayList<Message>();
		for (Message m : messages) {
			if (m.user.equals(user) && m.seq > seq) {
				out.add(m);
			}
		}
		return out;
	}

	public static synchronized List<Message> ofType(String user, String type) {
		List<Message> out = new ArrayList<Message>();
		for (Message m : messages) {
			if (m.user.equals(user) && m.type.equals(type)) {
				out.add(0, m);
			}
		}
		return out;
	}
}
