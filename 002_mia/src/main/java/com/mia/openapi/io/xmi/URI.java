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
 * URI located in a project.
 */
@Deprecated
public abstract class URI {
	// =================================================================================================
	private String systemID;
	/**
	 * Cached from systemID, which never changes, so hashCode and equals stay consistent.
	 */
	private int hashValue;
	
	// =================================================================================================
	public static URI create(File file) {
		// Not resolved here. Relative paths are resolved later against an owner URI.
		return new URIFile(file);
	}
	
	public static URI create(String href) {
		return new URIHRef(href);
	}
	
	/**
	 * Create a place holder for an input stream that may not have a
	 * system ID declared.
	 * @param systemID is mandatory to resolve a relative input stream location by reference.
	 */
	public static URI create(InputStream stream, String systemID) {
		// The stream can be opened only once. The systemID is mandatory because the constructor
		// hashes it.
		return new URIInputStream(stream, systemID);
	}
	
	public static URI create(OutputStream stream, String systemID) {
		return new URIOutputStream(stream, systemID);
	}
	
	// =================================================================================================
	private URI(String systemID) {
		// The constructor is private, so only the nested location kinds below can extend URI. A
		// null systemID throws when hashed.
		this.systemID = systemID;
		this.hashValue = systemID.hashCode();
	}
	
	// =================================================================================================
	/**
	 * Create the input stream.
	 */
	public InputStream createInputStream() throws IOException {
		// For stream-backed URIs this succeeds only once, because openInputStream hands the stream
		// over and forgets it.
		return new BufferedInputStream(openInputStream());
	}
	
	/**
	 * Create an unbuffered input stream.
	 */
	/*package*/abstract InputStream openInputStream() throws IOException;
	
	/**
	 * Create the output stream.
	 */
	public OutputStream createOutputStream() throws IOException {
		// Same single-use rule as createInputStream for stream-backed URIs.
		return new BufferedOutputStream(openOutputStream());
	}
	
	/**
	 * Create an unbuffered output stream.
	 */
	/*package*/abstract OutputStream openOutputStream() throws IOException;
	
	// =================================================================================================
	/**
	 * Return true if the location doesn't need to be resolved against an owner.
	 */
	public abstract boolean isAbsolute();
	
	/**
	 * Resolve this reference into a suitable URI, relative to the owner.
	 */
	public abstract URI resolve(URIResolver project, URI owner);
	
	// =================================================================================================
	/**
	 * Return the system ID.
	 */
	public String getSystemID() {
		return systemID;
	}
	
	public int hashCode() {
		return hashValue;
	}
	
	public boolean equals(Object target) {
		if (target instanceof URI) {
			// Only the system ID hash is compared, not the subclass, so a file and an href with
			// the same system ID are equal.
			if (this.hashValue == ((URI) target).hashValue) {
				return true;
			}
			else {
				return false;
			}
		}
		else {
			return false;
		}
	}
	
	/**
	 * Return the systemID.
	 */
	public String toString() {
		return systemID;
	}
	
	// =================================================================================================
	/**
	 * Location is a file.
	 */
	private static class URIFile extends URI {
		// =================================================================================================
		private File file;
		
		// =================================================================================================
		private URIFile(File file) {
			// The system ID is the path as given, relative or absolute.
			super(file.getPath());
			this.file = file;
		}
		
		// =================================================================================================
		/*package*/InputStream openInputStream() throws IOException {
			return new FileInputStream(getFile());
		}
		
		/*package*/OutputStream openOutputStream() throws IOException {
			return new FileOutputStream(getFile());
		}
		
		protected File getFile() {
			return file;
		}
		
		// =================================================================================================
		/**
		 * Return true if the file path is absolute.
		 */
		public boolean isAbsolute() {
			// An absolute file needs no owner. A relative one is resolved against the owner's
			// directory.
			return getFile().isAbsolute();
		}
		
		/**
		 * Resolve this reference into a suitable URI, relative to the owner.
		 */
		public URI resolve(URIResolver project, URI owner) {
			if (isAbsolute()) {
				return this;
			}
			else {
				// Relative to the owner's parent directory: owner "models/a.xmi" and file "b.xmi"
				// combine "models" with "b.xmi".
				return new URIFile(Files.getCanonicalFile(new File(owner.getSystemID()).getParentFile(), getFile()));
			}
		}
		
		// =================================================================================================
	}
	
	/**
	 * Location is a reference.
	 */
	private static class URIHRef extends URI {
		// =================================================================================================
		private URIHRef(String href) {
			super(href);
		}
		
		// =================================================================================================
		/*package*/InputStream openInputStream() throws IOException {
			// The href is opened as a plain path with no resolution, so relative hrefs depend on
			// the working directory.
			return new FileInputStream(getHRefPath());
		}
		
		/*package*/OutputStream openOutputStream() throws IOException {
			return new FileOutputStream(getHRefPath());
		}
		
		private String getHRefPath() {
			return getSystemID();
		}
		
		/**
		 * Returns false: a reference always has to be resolved.
		 */
		public boolean isAbsolute() {
			// An href is always resolved against an owner before use.
			return false;
		}
		
		/**
		 * Resolve this reference into a suitable URI, relative to the owner.
		 */
		public URI resolve(URIResolver project, URI owner) {
			if (project != null) {
				// The project maps the href to a URI, which is then resolved against the owner in
				// turn.
				return project.resolve(getHRefPath()).resolve(project, owner);
			}
			else {
				// Without a project, the href is treated as a file path relative to the owner.
				return new URIFile(new File(getHRefPath())).resolve(project, owner);
			}
		}
		
		// =================================================================================================
	}
	
	/**
	 * Location is an input stream, usable once.
	 */
	private static class URIInputStream extends URI {
		// =================================================================================================
		/**
		 * the input stream.
		 */
		private InputStream stream;
		
		// =================================================================================================
		private URIInputStream(InputStream input, String systemID) {
			super(systemID);
			stream = input;
		}
		
		// =================================================================================================
		/**
		 * Return the associated input stream.
		 */
		/*package*/InputStream openInputStream() throws IOException {
			// The stream was already handed out. A second call throws instead of returning a
			// consumed stream.
			if (stream == null) {
				throw new UnsupportedOperationException("An input stream can't be reused");
			}
			else {
				InputStream localStream = stream;
				// Ownership passes to the caller, who must close the stream.
				stream = null;
				return localStream;
			}
		}
		
		/**
		 * Not supported for an input stream.
		 */
		/*package*/OutputStream openOutputStream() throws IOException {
			throw new UnsupportedOperationException("Can't create an output stream from an input stream");
		}
		
		/**
		 * Returns true .
		 */
		public boolean isAbsolute() {
			// A stream has no location to resolve, so resolve returns this unchanged.
			return true;
		}
		
		/**
		 * Do nothing.
		 */
		public URI resolve(URIResolver project, URI owener) {
			return this;
		}
		
		// =================================================================================================
	}
	
	/**
	 * Location is an output stream, usable once.
	 */
	private static class URIOutputStream extends URI {
		// =================================================================================================
		/**
		 * the output stream.
		 */
		private OutputStream stream;
		
		// =================================================================================================
		private URIOutputStream(OutputStream output, String systemID) {
			super(systemID);
			stream = output;
		}
		
		// =================================================================================================
		/**
		 * Not supported for an output stream.
		 */
		/*package*/InputStream openInputStream() throws IOException {
			throw new UnsupportedOperationException("Can't create an input stream from an output stream");
		}
		
		/**
		 * Return the associated output stream.
		 */
		/*package*/OutputStream openOutputStream() throws IOException {
			// The stream was already handed out, so it cannot be returned again.
			if (stream == null) {
				throw new UnsupportedOperationException("An output stream can't be reused");
			}
			else {
				OutputStream localStream = stream;
				// Ownership passes to the caller, who must flush and close the stream.
				stream = null;
				return localStream;
			}
		}
		
		/**
		 * Returns true .
		 */
		public boolean isAbsolute() {
			return true;
		}
		
		/**
		 * Do nothing.
		 */
		public URI resolve(URIResolver project, URI owener) {
			return this;
		}
		
		// =================================================================================================
	}
	
	// =================================================================================================
}
