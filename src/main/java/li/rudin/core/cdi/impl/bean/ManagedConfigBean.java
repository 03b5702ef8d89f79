/*
 * A hand-built CDI bean that supplies an application-scoped instance of one configuration class,
 * built from the file named in that class's ConfigurationBean annotation. For the XML type, create
 * reads the file with JAXB if it exists; otherwise it creates a default instance and writes it
 * out, so later starts read that file. The bean can be injected by the configuration class or by
 * Object, with the Default and Any qualifiers, and has no EL name and no injection points.
 */
package li.rudin.core.cdi.impl.bean;

import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.context.spi.CreationalContext;
import javax.enterprise.inject.Any;
import javax.enterprise.inject.CreationException;
import javax.enterprise.inject.Default;
import javax.enterprise.inject.spi.Bean;
import javax.enterprise.inject.spi.InjectionPoint;
import javax.enterprise.inject.spi.PassivationCapable;
import javax.enterprise.util.AnnotationLiteral;
import javax.xml.bind.JAXB;

import li.rudin.core.cdi.bean.ConfigurationBean;
import li.rudin.core.cdi.bean.ConfigurationFileType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ManagedConfigBean implements Bean<Object>, PassivationCapable
{

    private static final Logger logger = LoggerFactory.getLogger(ManagedConfigBean.class);

    private final String           fileName;
    private ConfigurationFileType  fileType;
    private final Class<?>         type;

    public ManagedConfigBean(Class<?> type)
    {
        this.type = type;
        ConfigurationBean annotation = type.getAnnotation(ConfigurationBean.class);
        this.fileName = annotation.value();
        this.fileType = annotation.type();
    }

    public Object create(CreationalContext<Object> creationalContext)
    {
        logger.debug("Creating bean: '{}' with config: '{}' and type: '{}'", this.type.getName(), this.fileName, this.fileType);

        Object instance = null;
        try
        {
            // A relative file name is resolved against the process's working directory, as
            // java.io.File does.
            final File file = new File(this.fileName);
            switch (this.fileType)
            {
                case XML:
                {
                    if (file.exists())
                    {
                        logger.debug("	loading xml from existing file");
                        instance = JAXB.unmarshal(file, this.type);
                    }
                    else
                    {
                        logger.debug("	no file: creating new config and saving back");
                        // Needs an accessible no-argument constructor; if there is none, the
                        // reflective exception is caught below and becomes a CreationException.
                        instance = this.type.newInstance();
                        // Writing the defaults means the file exists on the next start, so that
                        // start takes the unmarshal branch and keeps any edits made to it.
                        JAXB.marshal(instance, file);
                    }
                    break;
                }
                default:
                {
                    // Any file type other than XML leaves instance null, so create returns null.
                    break;
                }
            }
        }
        catch (Exception e)
        {
            // Any failure, such as a malformed file or a failed write, is logged and thrown on, as
            // the bean is not nullable.
            logger.error("create", e);
            throw new CreationException(e);
        }
        return instance;
    }

    public void destroy(Object instance, CreationalContext<Object> creationalContext)
    {
        logger.debug("Destroying bean: '{}' with config: '{}' and type: '{}'", this.type.getName(), this.fileName, this.fileType);

    }

    public Set<Type> getTypes()
    {
        // Lists Object and the configuration class as the types an injection point can request.
        Set<Type> set = new HashSet<>();
        set.add(Object.class);
        set.add(this.type);
        return set;
    }

    public Set<Annotation> getQualifiers()
    {
        Set<Annotation> set = new HashSet<>();
        // Anonymous AnnotationLiteral subclasses are the standard way to create annotation
        // instances at runtime for the qualifier set.
        set.add(new AnnotationLiteral<Default>() {});
        set.add(new AnnotationLiteral<Any>() {});
        return set;
    }

    public Class<? extends Annotation> getScope()
    {
        return ApplicationScoped.class;
    }

    public String getName()
    {
        return null;
    }

    public Set<Class<? extends Annotation>> getStereotypes()
    {
        return Collections.emptySet();
    }

    public boolean isAlternative()
    {
        return false;
    }

    public String getId()
    {
        // Passivation needs a string id; it is the decimal form of this object's hashCode, so a
        // hash of 12345 gives "12345".
        return "" + this.hashCode();
    }

    public Class<?> getBeanClass()
    {
        return this.type;
    }

    public Set<InjectionPoint> getInjectionPoints()
    {
        return Collections.emptySet();
    }

    public boolean isNullable()
    {
        return false;
    }
}
