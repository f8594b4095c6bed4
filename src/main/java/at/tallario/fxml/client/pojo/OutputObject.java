package at.tallario.fxml.client.pojo;

import java.io.OutputStream;

/**
 * Where a response goes: a file, named by fileName, or standard output when fileName is null.
 */
public class OutputObject {
	private final OutputStream outputStream;
	private final String fileName;

	/**
	 * fileName decides only whether ResponseFxml closes or just flushes the stream.
	 */
	public OutputObject(OutputStream outputStream, String fileName) {
		this.outputStream = outputStream;
		this.fileName = fileName;
	}

	public OutputStream getOutputStream() {
		return outputStream;
	}

	public String getFileName() {
		return fileName;
	}
}
