/*
 * When the id attribute is present, exposes a String scripting variable with that name, declared
 * and usable after the end tag.
 */
package com.cj.base64;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class strVariable extends TagExtraInfo {
	public VariableInfo[] getVariableInfo(TagData data) {
		String id = data.getAttributeString("id");
		if (id == null) {
			return null;
		}

		VariableInfo info1 = new VariableInfo
				(
					id,
					"java.lang.String",
					true,
					VariableInfo.AT_END
				);

		return new VariableInfo[] { info1 };
	}
}
