/*
 * Extends Robolectric's runner so that classes whose names start with javax.microedition. are
 * loaded by the sandbox class loader as well. It copies every setting of the default
 * instrumentation configuration into an anonymous subclass whose only change is shouldAcquire, so
 * every other choice Robolectric makes stays the same.
 */
package host;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner that also loads the project's own javax.microedition.* layer into the
 * sandbox, which Robolectric otherwise leaves to the outer class loader for any javax. class.
 */
public class GameRunner extends RobolectricTestRunner
{
	public GameRunner(Class<?> testClass) throws InitializationError
	{
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method)
	{
		InstrumentationConfiguration.Builder b = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
		return new InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods, b.instrumentedPackages,
				b.instrumentedClasses, b.classesToNotAcquire, b.packagesToNotAcquire, b.classesToNotInstrument,
				b.packagesToNotInstrument, b.classesToNotInstrumentRegex)
		{
			@Override
			public boolean shouldAcquire(String name)
			{
				// The prefix is tested before the default rule, so it wins over whatever the
				// default configuration excludes under javax.
				return name.startsWith("javax.microedition.") || super.shouldAcquire(name);
			}
		};
	}
}
