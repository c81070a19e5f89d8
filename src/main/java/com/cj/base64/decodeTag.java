/*
 * A JSP body tag that Base64-decodes text with a MIME decoder. It takes the data attribute if set,
 * otherwise the tag body. It then either stores the decoded string as a page-scope attribute named
 * by id or prints it to the output. doEndTag calls doAfterBody itself when there is no body
 * content, then clears all state.
 */
package com.cj.base64;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

import java.util.Base64;

public class decodeTag extends BodyTagSupport {
	// Will be passed in
	PageContext pageContext;

	private String id = null;
	private String data = null;

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getData() {
		return data;
	}

	public void setPageContext(PageContext pc) {
		this.pageContext = pc;
	}

	public int doAfterBody() throws JspException {
		String temp = null;
		// The body is read and cleared even when data wins, so the raw body text never reaches the
		// output.
		BodyContent body = getBodyContent();

		if (body == null)
			temp = "";
		else {
			temp = body.getString();

			if (temp == null)
				temp = "";
			body.clearBody();
		}

		String ret = null;
		try {
			if (this.data != null) {
				// The MIME decoder ignores line breaks and other characters outside the Base64
				// alphabet, so multi-line body text decodes.
				Base64.Decoder decoder = Base64.getMimeDecoder();
				ret = new String(decoder.decode(this.data));
			} else {
				Base64.Decoder decoder = Base64.getMimeDecoder();
				ret = new String(decoder.decode(temp));
			}
		} catch (Exception ex) {
			// Any decode error, such as bad padding, becomes this fixed message, and the cause is
			// dropped.
			throw new JspException("could not decode string");
		}

		if (this.id != null) {
			pageContext.setAttribute(this.id, ret, PageContext.PAGE_SCOPE);
		} else {
			try {
				(body == null ? pageContext.getOut() : body.getEnclosingWriter()).print(ret);
			} catch (Exception ex) {
				throw new JspException("Could not save body");
			}
		}

		// SKIP_BODY means the body is evaluated only once.
		return (SKIP_BODY);
	}

	public int doEndTag() throws JspException {
		// An empty element has no body, so the container never called doAfterBody.
		if (getBodyContent() == null)
			doAfterBody();
		dropData();
		return (EVAL_PAGE);
	}

	public void release() {
		dropData();
	}

	// Set all instance vars back to original values.
	private void dropData() {
		id = null;
		data = null;
		bodyContent = null;
	}

	/**
	 * URL-style decoding turns '+' into a space and %XY into one char, so "%4a+" gives 4*16+10=74,
	 * which is 'J', then a space.
	 */
	private String decode(String s) {
		StringBuffer sb = new StringBuffer(0);

		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);

			switch (c) {
			case '+':
				sb.append(' ');
				break;

			case '%':
				char hex = 0;
				char digit = 0;

				for (int j = 0; j < 2; j++) {
					hex *= 16;
					c = s.charAt(++i);
					switch (c) {
					case '0':
					case '1':
					case '2':
					case '3':
					case '4':
					case '5':
					case '6':
					case '7':
					case '8':
					case '9':
						digit = (char) (c - '0');
						break;

					case 'a':
					case 'b':
					case 'c':
					case 'd':
					case 'e':
					case 'f':
						// Lowercase hex is shifted to uppercase and falls through to the shared
						// digit formula.
						c -= ('a' - 'A');
					case 'A':
					case 'B':
					case 'C':
					case 'D':
					case 'E':
					case 'F':
						digit = (char) (10 + (c - 'A'));
						break;

					default:
						// stop at the first non-hex character
						digit = 0;
						j = 2;
						break;
					}
					hex += digit;
				}
				sb.append(hex);
				break;

			default:
				sb.append(c);
				break;
			}
		}
		return sb.toString();
	}
}
