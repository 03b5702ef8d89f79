package li.rudin.core.cdi.logging;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.enterprise.util.Nonbinding;
import javax.interceptor.InterceptorBinding;

/**
 * Logs the entry and exit of the annotated method, or of every method of the annotated class.
 */
@InterceptorBinding
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.METHOD })
public @interface Logged
{

    @Nonbinding
    LogLevel level() default LogLevel.DEBUG;

    @Nonbinding
    boolean logArguments() default true;

    @Nonbinding
    boolean logReturnValue() default true;

}
