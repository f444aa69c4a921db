package com.mia.internal.common.cache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Only bytes written from inside append() are buffered in memory; every other write goes straight
 * to the file at the current file pointer.
 */
class BufferedRandomAccessFile extends RandomAccessFile {

    // 400K when a RandomAccessFile is used to cache objects 
    // the first one is the array length. it means that if the
    // array length exceeds 400K it will reallocate this array to
    // a bigger array !
    private final static int BUFFER_MAXIMUM_LENGTH=400000;
    private final static boolean useBuffer=true;
    private ByteArrayOutputStream buffer=new ByteArrayOutputStream(BUFFER_MAXIMUM_LENGTH);
    private boolean appendMode=false;
	
	public BufferedRandomAccessFile(File file,String mode) throws FileNotFoundException {
		super(file,mode);
	}
	
	public void flush() throws IOException {
		if (buffer.size()>0) {
			synchronized(this) {
				// Buffered records are always placed after the bytes already on disk, whatever the
				// pointer was; the pointer is left at the new end.
				seek(super.length());
				super.write(buffer.toByteArray());
				buffer.reset();
			}
		}
	}
	
	public void append(byte[] array) throws IOException {
		try {
			appendMode=true;
			// Each record is a 4-byte big-endian length followed by the bytes, so a 10-byte array
			// takes 14 bytes.
			writeInt(array.length);
			write(array);
		} finally {
			appendMode=false;
		}
		// flush once the buffer is full
		if (buffer.size()>=BUFFER_MAXIMUM_LENGTH) {
			flush();
		}
	}
    
	public long length() throws IOException {
		// Counts unflushed bytes, so an offset taken from length() is where the next record lands
		// once flushed.
		return super.length() + buffer.size();
	}
	
	public void write(int b) throws IOException {
		if (useBuffer) {
			if (appendMode) {
				buffer.write(b);
			} else {
				super.write(b);
			}
		} else {	
			super.write(b);
		}
	}
 
	public void write(byte[] array) throws IOException {
		if (useBuffer) {
			if (appendMode) {
				buffer.write(array);
			} else {
				super.write(array);
			}
		} else {
			super.write(array);
		}
	}
	
	public void write(byte[] array,int offset,int length) throws IOException {
		if (useBuffer) {
			if (appendMode) {
				buffer.write(array,offset,length);
			} else {
				super.write(array,offset,length);
			}
		} else {
			super.write(array,offset,length);
		}
	}
}
