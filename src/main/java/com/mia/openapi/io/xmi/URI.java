/*
 * Names an XMI resource by a system ID and opens buffered streams on it. The four private
 * subclasses are built only through the create factories: a file, a raw href, and a single-use
 * input or output stream. resolve turns a relative location into a usable one, against the URI of
 * the referring document and an optional URIResolver. The hash of the system ID is computed once
 * at construction, and both hashCode and equals use only that value.
 */
package com.mia.openapi.io.xmi;

import com.mia.common.io.Files;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Resource identifier backed by a file, an href or a stream.
 */
@Deprecated
public abstract class URI {
	private static class URIFile extends URI {
		private File file;

		private URIFile(File file) {
			super(file.getPath());
			this.file = file;
		}

		InputStream createInternalInputStream() throws IOException {
			return new FileInputStream(getFile());
		}

		OutputStream createInternalOutputStream() throws IOException {
			return new FileOutputStream(getFile());
		}

		protected File getFile() {
			return file;
		}

		public boolean isAbsolute() {
			return getFile().isAbsolute();
		}

		/**
		 * An absolute file is returned as is; a relative one is passed to Files.getCanonicalFile
		 * with the parent directory of the referring document, for example /models when that
		 * document's system ID is /models/main.xmi.
		 */
		public URI resolve(URIResolver resolver, URI uri) {
			if(isAbsolute())
				return this;

			return new URIFile(Files.getCanonicalFile(new File(uri.getSystemID()).getParentFile(), getFile()));
		}
	}

	private static class URIHRef extends URI {
		private URIHRef(String href) {
			super(href);
		}

		InputStream createInternalInputStream() throws IOException {
			return new FileInputStream(getHRef());
		}

		OutputStream createInternalOutputStream() throws IOException {
			return new FileOutputStream(getHRef());
		}

		private String getHRef() {
			return getSystemID();
		}

		public boolean isAbsolute() {
			return false;
		}

		/**
		 * With a resolver, the URI it returns is itself resolved again against the referring URI;
		 * without one, the href is taken as a file path and resolved the same way as a file.
		 */
		public URI resolve(URIResolver resolver, URI uri) {
			if(resolver != null)
				return resolver.resolve(getHRef()).resolve(resolver, uri);
			else
				return new URIFile(new File(getHRef())).resolve(resolver, uri);
		}
	}

	private static class URIInputStream extends URI {
		private InputStream is;

		private URIInputStream(InputStream is, String systemID) {
			super(systemID);
			this.is = is;
		}

		/**
		 * Hands out the wrapped stream once and then forgets it, so a second call throws
		 * UnsupportedOperationException instead of returning a stream that was already consumed.
		 */
		InputStream createInternalInputStream() throws IOException {
			if(is == null)
				throw new UnsupportedOperationException("An input stream can't be reused");

			InputStream input = is;
			is = null;
			return input;
		}

		OutputStream createInternalOutputStream() throws IOException {
			throw new UnsupportedOperationException("Can't create an output stream from an input stream");
		}

		public boolean isAbsolute() {
			return true;
		}

		public URI resolve(URIResolver resolver, URI uri) {
			return this;
		}
	}

	private static class URIOutputStream extends URI {
		private OutputStream os;

		private URIOutputStream(OutputStream os, String systemID) {
			super(systemID);
			this.os = os;
		}

		InputStream createInternalInputStream() throws IOException {
			throw new UnsupportedOperationException("Can't create an input stream from an output stream");
		}

		/**
		 * Same single-use rule as the input variant: the stream is returned once, and later calls
		 * throw.
		 */
		OutputStream createInternalOutputStream() throws IOException {
			if(os == null)
				throw new UnsupportedOperationException("An output stream can't be reused");

			OutputStream output = os;
			os = null;
			return output;
		}

		public boolean isAbsolute() {
			return true;
		}

		public URI resolve(URIResolver resolver, URI uri) {
			return this;
		}
	}

	private String systemID;
	private int hashCode;

	public static URI create(File file) {
		return new URIFile(file);
	}

	public static URI create(String href) {
		return new URIHRef(href);
	}

	public static URI create(InputStream file, String systemID) {
		return new URIInputStream(file, systemID);
	}

	public static URI create(OutputStream file, String systemID) {
		return new URIOutputStream(file, systemID);
	}

	/**
	 * The system ID must be non-null, since its hash is taken here.
	 */
	private URI(String systemID) {
		this.systemID = systemID;
		this.hashCode = systemID.hashCode();
	}

	/**
	 * Wraps whichever stream the subclass supplies in a buffer, so stream-backed URIs can be
	 * opened this way only once.
	 */
	public InputStream createInputStream() throws IOException {
		return new BufferedInputStream(createInternalInputStream());
	}

	abstract InputStream createInternalInputStream() throws IOException;

	public OutputStream createOutputStream() throws IOException {
		return new BufferedOutputStream(createInternalOutputStream());
	}

	abstract OutputStream createInternalOutputStream() throws IOException;

	public abstract boolean isAbsolute();
	public abstract URI resolve(URIResolver resolver, URI uri);

	public String getSystemID() {
		return systemID;
	}

	public int hashCode() {
		return hashCode;
	}

	public boolean equals(Object o) {
		if(o instanceof URI)
			return hashCode == ((URI)o).hashCode;
		else
			return false;
	}

	public String toString() {
		return systemID;
	}
}
