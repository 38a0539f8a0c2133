package standin.data;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The customer chat (IACT) of the stand-in: the services with their agents (id, service id,
 * service name, agent name, avatar key, phone, off-work message), the agents online, and the
 * messages between customers and agents, numbered in order (a client asks for those after the
 * last number it has).
 */
public class IactData {
	public static final String[][] agents = {
			{ "A01", "0", "营业部", "王敏", "1", "95500", "营业部客服下班了，请在工作日9:00-17:00留言" },
			{ "A02", "2", "客户经理", "李强", "2", "13900001111", "" },
			{ "A03", "10000", "系统消息", "系统", "1", "95500", "" } };
	public static final Set<String> online = new LinkedHashSet<String>();

	public static final class Message {
		public final long seq;
		public final String customer, agent, content;
		public final boolean fromCustomer;
		public final String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

		Message(long seq, String customer, String agent, String content, boolean fromCustomer) {
			this.seq = seq;
			this.customer = customer;
			this.agent = agent;
			this.content = content;
			this.fromCustomer = fromCustomer;
		}
	}

	public static final List<Message> messages = new ArrayList<Message>();
	private static long lastSeq;

	static {
		online.add("A01");
	}

	public static synchronized Message add(String customer, String agent, String content, boolean fromCustomer) {
		Message m = new Message(++lastSeq, customer, agent, content, fromCustomer);
		messages.add(m);
		return m;
	}

	/** The agents' messages to the customer after the given number. */
	public static synchronized List<Message> toCustomerAfter(String customer, long seq) {
		List<Message> out = new ArrayList<Message>();
		for (Message m : messages) {
			if (!m.fromCustomer && m.customer.equals(customer) && m.seq > seq) {
				out.add(m);
			}
		}
		return out;
	}

	public static synchronized long lastSeq() {
		return lastSeq;
	}

	/** The off-work config entries, one a service in the agents' order: "OffWorkMsg=" and the notice of an agent off line, empty for one on line. */
	public static synchronized String[] offWorkEntries() {
		String[] out = new String[agents.length];
		for (int i = 0; i < agents.length; i++) {
			out[i] = online.contains(agents[i][0]) ? "" : "OffWorkMsg=" + agents[i][6];
		}
		return out;
	}
}
