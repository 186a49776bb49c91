// Stand-in for the in-app billing helper's IabResult: a response code (0 is success) and a message.
package com.gallevio.iab;

public class IabResult {

	private int m_response;
	private String m_message;

	IabResult(int response, String message) {
		m_response = response;
		m_message = message;
	}

	public boolean isSuccess() {
		return m_response == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	public String toString() {
		return "IabResult: " + m_message + " (response: " + m_response + ")";
	}
}
