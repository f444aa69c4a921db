package com.mia.internal.common.cache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Encapsulates a cache file whose each object is separated. It allows to read
 * object by reading its available in a WRITE_ONCE manner. So we save disk volume
 * and writing time.
 * 
 */
class CacheFile {
	private File file;
	private BufferedRandomAccessFile raf;
	private ByteArrayInputStream readArray;
	private ObjectInputStream readStream;

	public CacheFile(File file) throws CacheException {
		try {
			this.file=file;
			raf=new BufferedRandomAccessFile(file,"rw");
		} catch (IOException e) {
			throw new CacheException(e);
		}
	}

	/**
	 * Returns a serializable object from cache file. This object was previously
	 * stored a cache object placed in purgatory but then it has then been
	 * stored in file cache.
	 * 
	 * @param position
	 *            the position of the object to load.
	 * @return an object from cache file. The object must be a previously
	 *         spoolaized object.
	 */
	public Serializable readObject(long position) throws CacheException {
		ObjectInputStream ois=null;
		try {
			// flush all writes before reading
			raf.flush();
			byte[] data=null;
			// Seek and read share the monitor of write, append and reset so the file pointer
			// cannot move between them; deserializing runs outside.
			synchronized(this) {
				raf.seek(position);
				// First 4 bytes of a record hold its length; writing must keep this layout.
				data=new byte[raf.readInt()]; // read array length
				raf.readFully(data);
			}
			ois=new ObjectInputStream(new ByteArrayInputStream(data));
			return (Serializable) ois.readObject();
		} catch (IOException e) {
			throw new CacheException(e);
		} catch (ClassNotFoundException e) {
			throw new CacheException(e);
		} finally {
			if (ois!=null) {
				try {
					ois.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Write a bytes array at given position.
	 * 
	 * @param data
	 *            the array to write.
	 * @param position
	 *            the position at which array must be inserted. Previous data
	 *            contained at this <EM>position</EM> will be lost.
	 * @throws CacheException
	 *             if an error occured while writing.
	 */
	public synchronized void write(byte[] data,long position) throws CacheException {
		try {
			// flush all writes before writting again !
			// very important to ensure position is a
			// correct value !!
			raf.flush();
			// Bytes past the old record are overwritten, so a position is reused only for data no
			// longer than what was stored there.
			raf.seek(position);
			raf.writeInt(data.length);
			raf.write(data);
		} catch (IOException e) {
			throw new CacheException(e);
		}
	}

	/**
	 * Append a byte array at the end of file.
	 * 
	 * @param data
	 *            the data to write.
	 * @throws CacheException
	 *             if an error occured while writting.
	 */
	public synchronized void append(byte[] data) throws CacheException {
		try {
			// readObject expects the layout write produces: a 4-byte length, then the bytes.
			raf.append(data);
		} catch (IOException e) {
			throw new CacheException(e);
		}
	}
	
	/**
	 * Returns the length of the currrent file.
	 * 
	 * @throws CacheException
	 *             if an error occured during the length retrieving.
	 */
	public synchronized long length() throws CacheException {
		try {
			return raf.length();
		}  catch (IOException e) {
			throw new CacheException(e);
		}
	}

	/**
	 * Closes the current cache file.
	 * 
	 * @throws CacheException
	 *             if an error occured during the closing.
	 */
	public synchronized void close() throws CacheException {
		try {
			raf.close();
		} catch (IOException e) {
			throw new CacheException(e);
		}
	}

	/**
	 * Resets the current cache file so it will contain data as its just been
	 * created. Note that the current cache is ensured to be the same object and
	 * so copies or relations with it wont be lost.
	 * 
	 * @throws CacheException
	 *             if an error occured during the reset.
	 */
	public synchronized void reset() throws CacheException {
		close(); 
		int retry=10;
		// Up to 10 delete attempts with 100 ms pauses between them, about 900 ms, then throws.
		while (!file.delete()) {
			if (--retry<=0) {
				throw new CacheException("Failed to delete "+file);
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e1) {
				// ignore it
			}
		}
		try {
			// Recreates an empty file at the same path; this CacheFile object stays valid for
			// holders of it.
			raf=new BufferedRandomAccessFile(file,"rw");
		} catch (IOException e) {
			throw new CacheException(e);
		} 
	}

	/**
	 * Shared by all instances and calls; getBytes returns a copy, so callers never see the buffer
	 * itself.
	 */
	private static ByteArrayOutputStream baos=new ByteArrayOutputStream(4096);
	public static byte[] getBytes(Serializable object) throws CacheException {
		// we reuse the same byte array stream in order to save allocation time:
		// each call copies the written bytes out and resets the stream
		// without dropping its inner byte array
		ObjectOutputStream oos=null;
		try {
			baos.reset();
			oos=new ObjectOutputStream(baos);
			oos.writeObject(object);
			byte[] result=baos.toByteArray();
			baos.reset(); // keeps the inner array for the next call
			return result;
		} catch (IOException e) {
			throw new CacheException(e);
		} finally {
			if (oos!=null) {
				try {
					oos.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
