/*
 * Collects every bean whose annotated element carries Eager while beans are discovered, then
 * forces each one into existence once the container has validated the deployment. The container
 * fires ProcessBean for each bean before AfterDeploymentValidation, so the list is complete by the
 * time load walks it.
 */
package li.rudin.core.cdi.impl.eager;

import java.util.ArrayList;
import java.util.List;

import javax.enterprise.event.Observes;
import javax.enterprise.inject.spi.AfterDeploymentValidation;
import javax.enterprise.inject.spi.Bean;
import javax.enterprise.inject.spi.BeanManager;
import javax.enterprise.inject.spi.Extension;
import javax.enterprise.inject.spi.ProcessBean;

import li.rudin.core.cdi.eager.Eager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Creates the beans whose class carries Eager when the container starts.
 */
public class EagerExtension implements Extension
{

    private static final Logger logger = LoggerFactory.getLogger(EagerExtension.class);
    /**
     * Filled by collect and read only by load; it holds bean definitions, not instances.
     */
    private List<Bean<?>>       eagerBeans = new ArrayList<>();

    <T> void collect(@Observes final ProcessBean<T> event)
    {
        // Only an Eager annotation on the processed element counts; every other bean passes
        // through untouched.
        if (event.getAnnotated().isAnnotationPresent(Eager.class))
        {
            logger.debug("Adding eager bean: '{}'", event.getBean().getBeanClass().getName());
            this.eagerBeans.add(event.getBean());
        }
    }

    void load(@Observes final AfterDeploymentValidation event, final BeanManager beanManager)
    {
        // Each bean gets its own creational context.
        for (Bean<?> bean : this.eagerBeans)
        {
            logger.debug("Loading eager bean '{}'", bean.getBeanClass().getName());
            // Calling toString on the client proxy makes the container create the instance.
            beanManager.getReference(bean, bean.getBeanClass(), beanManager.createCreationalContext(bean)).toString();
        }
    }

}
