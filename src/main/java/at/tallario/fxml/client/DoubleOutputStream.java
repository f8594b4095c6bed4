package at.tallario.fxml.client;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.io.output.ProxyOutputStream;

/**
 * Writes every byte to the main stream first and then to the optional branch, and flushes and
 * closes both the same way; a null branch only writes to the main stream.
 */
public class DoubleOutputStream extends ProxyOutputStream
{
	protected OutputStream branch;

	public DoubleOutputStream(OutputStream mainOutputStream, OutputStream branch)
	{
		super(mainOutputStream);
		this.branch = branch;
	}

	@Override
	public synchronized void write(byte[] b) throws IOException
	{
		super.write(b);
		// If the main write throws, the branch never gets the data.
		if (branch != null)
		{
			branch.write(b);
		}
	}

	@Override
	public synchronized void write(byte[] b, int off, int len) throws IOException
	{
		super.write(b, off, len);
		if (branch != null)
		{
			branch.write(b, off, len);
		}
	}

	@Override
	public synchronized void write(int b) throws IOException
	{
		super.write(b);
		if (branch != null)
		{
			branch.write(b);
		}
	}

	@Override
	public synchronized void flush() throws IOException
	{
		super.flush();
		if (branch != null)
		{
			branch.flush();
		}
	}

	@Override
	public synchronized void close() throws IOException
	{
		super.close();
		if (branch != null)
		{
			branch.close();
		}
	}
}
