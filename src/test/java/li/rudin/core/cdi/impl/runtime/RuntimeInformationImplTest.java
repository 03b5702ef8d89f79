/*
 * Checks that the runtime counts from no later than container start, and that the bean named
 * runtimeInformation resolves to RuntimeInformationImpl.
 */
package li.rudin.core.cdi.impl.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.enterprise.inject.spi.BeanManager;

import li.rudin.core.cdi.runtime.RuntimeInformation;

import org.jboss.weld.environment.se.Weld;
import org.jboss.weld.environment.se.WeldContainer;
import org.junit.Test;

public class RuntimeInformationImplTest
{

    @Test
    public void countsFromContainerStart() throws Exception
    {
        try (WeldContainer container = new Weld().initialize())
        {
            // After sleeping 300 ms inside the container, getRuntime must report at least 300.
            Thread.sleep(300);
            assertTrue(container.select(RuntimeInformation.class).get().getRuntime() >= 300);
            BeanManager beanManager = container.getBeanManager();
            assertEquals(RuntimeInformationImpl.class, beanManager.resolve(beanManager.getBeans("runtimeInformation")).getBeanClass());
        }
    }

}
