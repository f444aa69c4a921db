/*
 * Stores serialized objects in one data file as records made of a four-byte length followed by the
 * bytes. New records are appended through the buffered file, while writeAt overwrites an existing
 * slot in place. Both read and writeAt flush the buffer first, so the file holds every record they
 * might touch. length includes buffered bytes, so it equals the offset where the next append will
 * start.
 */
package com.mia.internal.cache.disk;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

class ObjectStore
{
	private File file;
	private BufferedRandomAccessFile raf;
	private ByteArrayInputStream input;
	private ObjectInputStream objectInput;
	private static ByteArrayOutputStream SERIALIZE_BUFFER = new ByteArrayOutputStream(4096);

	public ObjectStore(File file) throws CacheException
	{
		try
		{
			this.file = file;
			raf = new BufferedRandomAccessFile(file, "rw");
		}
		catch (IOException ex)
		{
			throw new CacheException(ex);
		}
	}

	public Serializable read(long offset) throws CacheException
	{
		ObjectInputStream objectInput = null;
		try
		{
			raf.flush();
			byte[] data = null;
			synchronized (this)
			{
				raf.seek(offset);
				// The record's leading int gives the payload size, so the offset must point at the
				// start of a record written by append or writeAt.
				data = new byte[raf.readInt()];
				raf.readFully(data);
			}

			objectInput = new ObjectInputStream(new ByteArrayInputStream(data));
			return (Serializable) objectInput.readObject();
		}
		catch (IOException ex)
		{
			throw new CacheException(ex);
		}
		catch (ClassNotFoundException ex)
		{
			throw new CacheException(ex);
		}
		finally
		{
			if (objectInput != null)
			{
				try
				{
					objectInput.close();
				}
				catch (IOException ex)
				{
					/**/
				}
			}
		}
	}

	public synchronized void writeAt(byte[] data, long offset) throws CacheException
	{
		try
		{
			raf.flush();
			raf.seek(offset);
			raf.writeInt(data.length);
			raf.write(data);
		}
		catch (IOException ex)
		{
			throw new CacheException(ex);
		}
	}

	public synchronized void append(byte[] data) throws CacheException
	{
		try
		{
			raf.writeRecord(data);
		}
		catch (IOException ex)
		{
			throw new CacheException(ex);
		}
	}

	public synchronized long length() throws CacheException
	{
		try
		{
			return raf.length();
		}
		catch (IOException ex)
		{
			throw new CacheException(ex);
		}
	}

	public synchronized void close() throws CacheException
	{
		try
		{
			raf.close();
		}
		catch (IOException ex)
		{
			throw new CacheException(ex);
		}
	}

	public synchronized void clear() throws CacheException
	{
		close();

		// Gives up after ten failed deletes, sleeping 100 ms between tries. After a successful
		// delete the file is reopened empty.
		int attempts = 10;
		while (!file.delete())
		{
			attempts--;
			if (attempts <= 0)
			{
				throw new CacheException("Failed to delete " + file);
			}
			try
			{
				Thread.sleep(100);
			}
			catch (InterruptedException ex)
			{
				// ignore
			}
		}

		try
		{
			raf = new BufferedRandomAccessFile(file, "rw");
		}
		catch (IOException ex)
		{
			throw new CacheException(ex);
		}
	}

	public static byte[] serialize(Serializable value) throws CacheException
	{
		ObjectOutputStream oos = null;
		try
		{
			// The shared static buffer is reset before and after use, so each result holds only
			// this object's bytes.
			SERIALIZE_BUFFER.reset();
			oos = new ObjectOutputStream(SERIALIZE_BUFFER);
			oos.writeObject(value);

			byte[] data = SERIALIZE_BUFFER.toByteArray();
			SERIALIZE_BUFFER.reset();
			return data;
		}
		catch (IOException ex)
		{
			throw new CacheException(ex);
		}
		finally
		{
			if (oos != null)
			{
				try
				{
					oos.close();
				}
				catch (IOException ex)
				{
					/**/
				}
			}
		}
	}

}
