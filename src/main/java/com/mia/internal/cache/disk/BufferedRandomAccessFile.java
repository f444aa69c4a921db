/*
 * RandomAccessFile whose appended records collect in an in-memory buffer and reach the file in
 * batches. The buffering flag decides where each write goes, so only writes made inside
 * writeRecord are buffered and every other write goes straight to the file.
 */
package com.mia.internal.cache.disk;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

class BufferedRandomAccessFile extends RandomAccessFile
{
	private static final int BUFFER_LIMIT = 400000;
	private static final boolean ENABLED = true;
	private ByteArrayOutputStream buffer;
	private boolean buffering;

	public BufferedRandomAccessFile(File file, String mode) throws FileNotFoundException
	{
		super(file, mode);
		buffer = new ByteArrayOutputStream(BUFFER_LIMIT);	
	}

	public void flush() throws IOException
	{
		// Seeking to the real end of the file first means buffered records always land after the
		// data already on disk, at the offsets that length() reported.
		if (buffer.size() > 0)
		{
			synchronized (this)
			{
				seek(super.length());
				super.write(buffer.toByteArray());
				buffer.reset();
			}
		}		
	}
	
	// Appends a length-prefixed record to the in-memory buffer, flushing it once it is full
	public void writeRecord(byte[] record) throws IOException
	{
		try
		{
			buffering = true;
			writeInt(record.length);
			write(record);
		}
		finally
		{
			buffering = false;
		}
	
		if (buffer.size() >= BUFFER_LIMIT)
		{
			flush();
		}
	}
	
	/**
	 * Counts unflushed bytes, so callers get the offset that the next appended record will occupy.
	 */
	public long length() throws IOException
	{
		return super.length() + buffer.size();
	}

	public void write(int b) throws IOException
	{
		if (buffering)
			buffer.write(b);
		else
			super.write(b);
	}

	public void write(byte[] b) throws IOException
	{
		if (buffering)
			buffer.write(b);
		else
			super.write(b);
	}

	public void write(byte[] b, int off, int len) throws IOException
	{
		if (buffering)
			buffer.write(b, off, len);
		else
			super.write(b, off, len);
	}
}
