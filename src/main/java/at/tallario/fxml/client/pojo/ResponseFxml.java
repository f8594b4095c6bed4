/*
 * Holds one HTTP answer's status, reason and body stream, and copies the body to an OutputObject.
 */
package at.tallario.fxml.client.pojo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpStatus;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ResponseFxml {
	static final Logger logger = LogManager.getLogger(ResponseFxml.class);
	private int statuscode;
	private String reason;
	private InputStream content;

	/**
	 * Copies the body to the output; a file is closed afterwards, standard output only flushed.
	 */
	public void processOutput(OutputObject outputObject) throws IOException {
		OutputStream out = outputObject.getOutputStream();
		// The body stream is closed even if the copy fails; the finally block then closes a file
		// but only flushes standard output, so later answers can still be written there.
		try (InputStream in = content) {
			long bytes = IOUtils.copy(in, out);
			logger.debug("{} bytes written", bytes);
		} finally {
			if (outputObject.getFileName() != null) {
				out.close();
			} else {
				out.flush();
			}
		}
	}

	public boolean isError() {
		// Only 200 counts as success; any other status, including other 2xx codes, is an error.
		return statuscode != HttpStatus.SC_OK;
	}

	public int getStatuscode() {
		return statuscode;
	}

	public void setStatuscode(int statuscode) {
		this.statuscode = statuscode;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setContent(InputStream content) {
		this.content = content;
	}
}
