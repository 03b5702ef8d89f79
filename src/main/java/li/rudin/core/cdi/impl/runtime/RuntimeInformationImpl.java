/*
 * Reports how long the application has been running by recording the time at bean construction and
 * subtracting it on each query. It is also exposed to EL under the name runtimeInformation.
 */
package li.rudin.core.cdi.impl.runtime;

import javax.annotation.PostConstruct;
import javax.enterprise.context.ApplicationScoped;
import javax.inject.Named;

import li.rudin.core.cdi.eager.Eager;
import li.rudin.core.cdi.runtime.RuntimeInformation;

@ApplicationScoped
@Eager
@Named("runtimeInformation")
public class RuntimeInformationImpl implements RuntimeInformation
{
    
    private long start;
    
    @PostConstruct
    public void init()
    {
        this.start = System.currentTimeMillis();
    }
    
    @Override
    public long getRuntime()
    {
        // Milliseconds since init ran, so a start value of 1000 queried at 4500 returns 3500.
        return System.currentTimeMillis() - this.start;
    }
    
}
