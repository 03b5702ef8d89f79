/*
 * A CDI portable extension that takes over creation of configuration classes. During type
 * processing, each class annotated with both ConfigurationBean and ApplicationScoped is recorded
 * and vetoed, so the container does not build it itself. After bean discovery, each recorded class
 * is registered as a ManagedConfigBean, and those whose annotation sets eager are kept aside.
 * After deployment validation, those eager beans are instantiated at once. The two lists are
 * filled by the earlier container events and read by the later ones, so they depend on the
 * container's fixed event order.
 */
package li.rudin.core.cdi.impl.bean;

import java.util.ArrayList;
import java.util.List;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.event.Observes;
import javax.enterprise.inject.spi.AfterBeanDiscovery;
import javax.enterprise.inject.spi.AfterDeploymentValidation;
import javax.enterprise.inject.spi.Annotated;
import javax.enterprise.inject.spi.AnnotatedType;
import javax.enterprise.inject.spi.Bean;
import javax.enterprise.inject.spi.BeanManager;
import javax.enterprise.inject.spi.Extension;
import javax.enterprise.inject.spi.ProcessAnnotatedType;
import javax.enterprise.inject.spi.ProcessBean;

import li.rudin.core.cdi.bean.ConfigurationBean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigurationBeanExtension implements Extension
{

    private static final Logger logger = LoggerFactory.getLogger(ConfigurationBeanExtension.class);
    private List<Class<?>>      configBeanClasses;
    /**
     * Holds only the beans built in afterBeanDiscovery whose annotation has eager set; load reads
     * it once after validation.
     */
    private List<Bean<?>>       eagerBeans;

    public ConfigurationBeanExtension()
    {
        configBeanClasses = new ArrayList<>();
        eagerBeans = new ArrayList<>();
    }

    <T> void collect(@Observes final ProcessBean<T> event)
    {

        Annotated annotated = event.getAnnotated();
        // Both annotations must be present, the same filter as processAnnotated; a class with only
        // one stays an ordinary bean.
        if (annotated.isAnnotationPresent(ConfigurationBean.class) && annotated.isAnnotationPresent(ApplicationScoped.class))
        {
            logger.debug("Adding class to index: '{}'", event.getBean().getBeanClass());
            this.configBeanClasses.add(event.getBean().getBeanClass());
        }
    }

    void afterBeanDiscovery(@Observes final AfterBeanDiscovery abd, final BeanManager bm)
    {
        for (Class<?> type : this.configBeanClasses)
        {
            logger.debug("Adding bean: '{}'", type.getName());
            // Each recorded class gets its own bean, which reads its file name and file type from
            // the class's annotation.
            ManagedConfigBean bean = new ManagedConfigBean(type);
            // Registering here stands in for the vetoed container bean, so the class can still be
            // injected by its own type.
            abd.addBean(bean);
            if (type.getAnnotation(ConfigurationBean.class).eager())
            {
                this.eagerBeans.add(bean);
            }

        }
    }

    <T> void processAnnotated(@Observes final ProcessAnnotatedType<T> event)
    {
        AnnotatedType<T> annotated = event.getAnnotatedType();
        if (annotated.isAnnotationPresent(ConfigurationBean.class) && annotated.isAnnotationPresent(ApplicationScoped.class))
        {
            Class<T> type = event.getAnnotatedType().getJavaClass();
            logger.debug("Adding class to index: '{}'", type.getName());
            // Recording happens before the veto, so afterBeanDiscovery still sees the class even
            // though the container no longer builds it.
            this.configBeanClasses.add(type);
            event.veto(); // We remove it from the beandeployment, since we create the beans manually.
        }

    }

    /**
     * Load desired beans eagerly.
     * 
     * @param event
     *            the event that fires directly after all beans are found.
     * @param beanManager
     */
    public void load(@Observes final AfterDeploymentValidation event, final BeanManager beanManager)
    {
        for (Bean<?> bean : this.eagerBeans)
        {
            logger.debug("Loading eager bean '{}'", bean.getBeanClass().getName());
            // For an application-scoped bean the reference is a client proxy that creates its
            // instance lazily, so calling toString forces creation now, which reads or writes the
            // configuration file during startup rather than on first use.
            beanManager.getReference(bean, bean.getBeanClass(), beanManager.createCreationalContext(bean)).toString();
        }
    }

}
