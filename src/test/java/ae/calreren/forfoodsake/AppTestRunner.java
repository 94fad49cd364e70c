/*
 * Changes Robolectric's class loading for every test method. Robolectric otherwise loads classes
 * again for each sandbox. Leaving package stub to the parent loader loads its classes once, so
 * their static state lasts from one test method to the next.
 */
package ae.calreren.forfoodsake;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner that leaves the web service stand-in (package stub) to the system class
 * loader, so every sandbox talks to the one running service.
 */
public class AppTestRunner extends RobolectricTestRunner {

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Starts from the default configuration, so its other rules still apply, and only adds the
		// exclusion.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("stub").build();
	}
}
