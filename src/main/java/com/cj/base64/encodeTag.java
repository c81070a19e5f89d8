package com.cj.base64;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

import java.util.Base64;

/**
 * Encodes, in priority order, the data attribute, the named file, or the trimmed body text.
 */
public class encodeTag extends BodyTagSupport {
	// Will be passed in
	PageContext pageContext;

	private String id = null;
	private String data = null;
	private String file = null;

	public void setFile(String file) {
		this.file = file;
	}

	public String getFile() {
		return this.file;
	}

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
		if (this.data != null) {
			Base64.Encoder en = Base64.getMimeEncoder();
			ret = en.encodeToString(this.data.getBytes());
		} else if (this.file != null) {
			try {
				// read file content
				File file = lookupFile(this.file);
				// The whole file is read into one array, so its length must fit in an int.
				byte[] buffer = new byte[(int) file.length()];
				FileInputStream fis = new FileInputStream(file);
				new DataInputStream(fis).readFully(buffer);
				fis.close();

				// encode
				Base64.Encoder en = Base64.getMimeEncoder();
				ret = en.encodeToString(buffer);
			} catch (Exception e) {
				// Any lookup, read or encode failure surfaces as a JspException carrying the
				// original exception text.
				throw new JspException(e.toString());
			}
		} else {
			Base64.Encoder en = Base64.getMimeEncoder();
			// Whitespace that surrounds the body through page layout is stripped before encoding.
			String input = prepareString(temp);
			ret = en.encodeToString(input.getBytes());
		}

		/*
		 * If the id= attribute is specified, set the named variable to the encoded string
		 * Otherwise, write the encoded string to the output stream
		 */

		if (this.id != null) {
			// The page-scope attribute pairs with the AT_END variable that strVariable declares.
			pageContext.setAttribute(this.id, ret, PageContext.PAGE_SCOPE);
		} else {
			try {
				(body == null ? pageContext.getOut() : body.getEnclosingWriter()).print(ret);
			} catch (Exception ex) {
				throw new JspException("Could not save body");
			}
		}

		return (SKIP_BODY);
	}

	public int doEndTag() throws JspException {
		// An empty element has no body, so the container never called doAfterBody.
		if (getBodyContent() == null)
			doAfterBody();
		// Attributes are reset because the container may reuse this tag instance.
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
		file = null;
		bodyContent = null;
	}

	/**
	 * trim the string and remove first and last lines if these lines are empty
	 */
	private String prepareString(String inputStr) {
		// defaults
		String LINE_SEP = "\n";
		// analyze string
		inputStr = inputStr.trim();
		int len_sep = LINE_SEP.length();

		// check if text is only one line
		if (inputStr.equals(LINE_SEP)) {
			return "";
		} else if (inputStr.startsWith(LINE_SEP)) {
			// remove first empty line
			inputStr = inputStr.substring(len_sep);
		}

		// check end
		if (inputStr.endsWith(LINE_SEP)) {
			// remove last empty line
			inputStr = inputStr.substring(0, inputStr.length() - len_sep);
		}

		// return
		return inputStr;
	}

	/**
	 * Absolute paths are used as given. Relative ones resolve under the web application root, e.g.
	 * "img/a.png" becomes <root>/img/a.png.
	 */
	private File lookupFile(String name) {
		File file = new File(name);
		if (file.isAbsolute())
			return file;
		else
			return new File(pageContext.getServletContext().getRealPath("/"),
					name);
	}

}
