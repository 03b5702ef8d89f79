package li.rudin.core.cdi.bean;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an application scoped class whose instance is read from, or first written to, a file.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ConfigurationBean
{

    /**
     * The name of the file; a relative name resolves against the working directory.
     */
    String value();

    ConfigurationFileType type() default ConfigurationFileType.XML;

    /**
     * Whether the bean is created when the container starts.
     */
    boolean eager() default false;

}
