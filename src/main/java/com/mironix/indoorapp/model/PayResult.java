package com.mironix.indoorapp.model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses a payment result of the form resultStatus={...};memo={...};result={...}.
 */
public class PayResult {
	// a value ends at the "}" that is followed by ";key={" or by the end
	private static final Pattern ITEM = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)", Pattern.DOTALL);

	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		Matcher m = ITEM.matcher(rawResult);
		while (m.find()) {
			if ("resultStatus".equals(m.group(1))) {
				resultStatus = m.group(2);
			} else if ("result".equals(m.group(1))) {
				result = m.group(2);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

}
