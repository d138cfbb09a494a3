package com.eldera.sevenedit.xml;

import com.eldera.sevenedit.model.util.DataEscapeHelper;
import com.eldera.sevenedit.parser.Delimiters;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Converts HL7-XML (as HL7XMLWriter2 writes it) back to HL7 messages, one per MSH segment, with
 * their segments separated by "\n". Batch, message and group elements are only walked through; a
 * segment is an element with a three character name whose children are its fields (PID.1 ...),
 * each placed by the number after its last dot. Values are escaped with the message's delimiters.
 */
public class HL7XMLReader {

	List<String> messages;
	StringBuilder message;
	/**
	 * Default delimiters apply until an MSH supplies others, and they stay in effect until the
	 * next MSH.
	 */
	Delimiters delimiters = new Delimiters();

	public void convert(InputStream is) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// A document with a DOCTYPE declaration fails to parse, and convert throws.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			org.w3c.dom.Document document = factory.newDocumentBuilder().parse(is);
			// Reset on every convert, so results from an earlier input are dropped.
			messages = new ArrayList<String>();
			message = null;
			walk(document.getDocumentElement());
			// Flushes the last message, which no later MSH closes.
			endMessage();
		} catch (Exception e) {
			throw new RuntimeException("Error reading HL7-XML.", e);
		}
	}

	private void walk(Element element) {
		if (isSegment(element)) {
			String name = element.getTagName();
			if ("MSH".equals(name)) {
				// Every MSH starts a new message. Segments before the first MSH form a message
				// without an MSH.
				endMessage();
				// Read before buildSegment, because buildSegment escapes and joins with these
				// delimiters.
				delimiters = readDelimiters(element);
			}
			String segment = buildSegment(element);
			// A segment with no values adds neither text nor a newline.
			if (segment == null) {
				return;
			}
			if (message == null) {
				message = new StringBuilder();
			} else {
				message.append('\n');
			}
			message.append(segment);
			return;
		}
		for (Element child : getChildElements(element)) {
			walk(child);
		}
	}

	private void endMessage() {
		if (message != null && message.length() > 0) {
			messages.add(message.toString());
		}
		message = null;
	}

	private boolean isSegment(Element element) {
		String name = element.getTagName();
		// An uppercase letter followed by two uppercase letters or digits, e.g. PID or ZL1.
		if (!name.matches("[A-Z][A-Z0-9]{2}")) {
			return false;
		}
		for (Element child : getChildElements(element)) {
			// Any child not named NAME.n makes the element a container instead. An element with no
			// children counts as a segment.
			if (!child.getTagName().startsWith(name + ".")) {
				return false;
			}
		}
		return true;
	}

	private Delimiters readDelimiters(Element msh) {
		String chars = getText(findChild(msh, "MSH.1")) + getText(findChild(msh, "MSH.2"));
		// MSH.1 plus MSH.2 must be exactly five characters (field delimiter and four encoding
		// characters); anything else falls back to the defaults.
		return chars.length() == 5 ? Delimiters.parse(chars) : new Delimiters();
	}

	/**
	 * Null for a segment with no value in any field, e.g. an empty tag written for a segment the
	 * message lacks.
	 */
	private String buildSegment(Element element) {
		String name = element.getTagName();
		boolean msh = "MSH".equals(name);
		List<List<String>> fields = new ArrayList<List<String>>();
		for (Element child : getChildElements(element)) {
			int idx = getIndex(child);
			// Tags without a number are ignored. MSH.1 and MSH.2 are skipped because they are
			// written from the delimiters.
			if (idx < 1 || (msh && idx <= 2)) {
				continue;
			}
			// Pads the gaps so that PID.5 lands at position 5 even when PID.1 to PID.4 are absent.
			while (fields.size() < idx) {
				fields.add(new ArrayList<String>(1));
			}
			// Several elements with the same number become repetitions of that field.
			fields.get(idx - 1).add(buildValue(child, 0));
		}
		StringBuilder sb = new StringBuilder(name);
		char fieldDelimiter = delimiters.getFieldDelimiter();
		if (msh) {
			// Produces, for example, "MSH|^~\&": the field delimiter itself counts as MSH.1.
			sb.append(fieldDelimiter).append(delimiters.asString().substring(1));
		}
		List<String> values = new ArrayList<String>();
		// For MSH, positions 0 and 1 (MSH.1, MSH.2) are already written, so this starts at MSH.3.
		for (int i = msh ? 2 : 0; i < fields.size(); i++) {
			values.add(join(fields.get(i), delimiters.getRepeatDelimiter()));
		}
		// Trailing empty fields are dropped. An MSH is kept even if no fields remain.
		trimEmpty(values);
		if (values.isEmpty() && !msh) {
			return null;
		}
		for (String value : values) {
			sb.append(fieldDelimiter).append(value);
		}
		return sb.toString();
	}

	/**
	 * Level 0 is a field (parts joined by the component delimiter), level 1 a component (parts
	 * joined by the sub-component delimiter).
	 */
	private String buildValue(Element element, int level) {
		List<Element> children = getChildElements(element);
		// Below the sub-component level, nested text is taken as a single value.
		if (children.isEmpty() || level > 1) {
			return DataEscapeHelper.escape(getText(element), delimiters);
		}
		List<String> parts = new ArrayList<String>();
		for (Element child : children) {
			int idx = getIndex(child);
			if (idx < 1) {
				continue;
			}
			while (parts.size() < idx) {
				parts.add("");
			}
			// A later child with the same number replaces the earlier one.
			parts.set(idx - 1, buildValue(child, level + 1));
		}
		trimEmpty(parts);
		StringBuilder sb = new StringBuilder();
		char delimiter = level == 0 ? delimiters.getComponentDelimiter() : delimiters.getSubcomponentDelimiter();
		for (int i = 0; i < parts.size(); i++) {
			if (i > 0) {
				sb.append(delimiter);
			}
			sb.append(parts.get(i));
		}
		return sb.toString();
	}

	private String join(List<String> repetitions, char delimiter) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < repetitions.size(); i++) {
			if (i > 0) {
				sb.append(delimiter);
			}
			sb.append(repetitions.get(i));
		}
		return sb.toString();
	}

	private void trimEmpty(List<String> values) {
		while (!values.isEmpty() && values.get(values.size() - 1).length() == 0) {
			values.remove(values.size() - 1);
		}
	}

	/**
	 * The number after the last dot of the tag, e.g. 5 for PID.5; 0 when there is none.
	 */
	private int getIndex(Element element) {
		String name = element.getTagName();
		try {
			// A tag without a dot parses the whole name, so "PID" yields 0.
			return Integer.parseInt(name.substring(name.lastIndexOf('.') + 1));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private Element findChild(Element element, String name) {
		for (Element child : getChildElements(element)) {
			if (name.equals(child.getTagName())) {
				return child;
			}
		}
		return null;
	}

	private String getText(Element element) {
		return element != null ? element.getTextContent() : "";
	}

	private List<Element> getChildElements(Element element) {
		List<Element> res = new ArrayList<Element>();
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				res.add((Element) node);
			}
		}
		return res;
	}

	/**
	 * Null before convert.
	 */
	public List<String> getMessages() {
		return messages;
	}
}
