package com.mia.openapi;

import com.mia.openapi.reflect.RefMetaModel;

import java.io.IOException;
import java.io.InputStream;

/**
 * A MIAEnvironment implementation that relies on a delegate MIAEnvironment object to load
 * the metamodel and to create the model, and gives every model it creates its own
 * metamodel.
 */
@Deprecated
public abstract class DefaultDelegateMIAEnvironment extends MIAEnvironment {
	/**
	 * The delegate environment.
	 */
	private MIAEnvironment delegate;

	/**
	 * Initializes the delegate. This object will behave as it is compatible with the
	 * MIAEnvironment that would result from calling <code>createMetaModel(InputStream)</code> with
	 * <code>delegate.openMetaModelStream()</code>.
	 *
	 * @param delegate the delegate environment.
	 * @see #createMetaModel(InputStream)
	 */
	protected DefaultDelegateMIAEnvironment(MIAEnvironment delegate) {
		this.delegate = delegate;
	}

	@Override
	protected RefMetaModel createMetaModel() {
		try {
			// The IOException is rethrown unchecked. Only its string form is kept in the message;
			// it is not chained as the cause.
			return createMetaModel(delegate.openMetaModelStream());
		} catch (IOException e) {
			throw new RuntimeException("Unable to load metamodel : " + e);
		}
	}

	/**
	 * Creates the metamodel that would be used by this type of MIARoot.
	 * <p/>
	 * This method is called by <code>createMetaModel()</code> with the metamodel
	 * stream of the delegate.
	 *
	 * @param resourceStream the stream from which the metamodel should be loaded.
	 */
	protected abstract RefMetaModel createMetaModel(InputStream resourceStream) throws IOException;

	@Override
	protected MIAObjectFactory newObjectFactory(MIAModel model) {
		// Objects are still created by the delegate's factory, even though models get this
		// environment's metamodel.
		return delegate.newObjectFactory(model);
	}

	@Override
	public String toString() {
		return delegate.toString();
	}

	@Override
	public MIAModel newModel() {
		// The delegate builds the model, then its metamodel is replaced by this environment's own.
		// The cast requires the delegate to return a DefaultMIAModel; otherwise it throws
		// ClassCastException.
		MIAModel model = delegate.newModel();
		((DefaultMIAModel) model).setMetaModel(getMetaModel());
		return model;
	}
}
