/*
 * An around-invoke interceptor bound through Logged that writes an ENTER line before a call and an
 * EXIT line after it. Settings come from the Logged annotation that getAnnotation finds, and they
 * control the log level and whether arguments and the return value are shown. The call's time in
 * milliseconds and any thrown exception go into the EXIT line, and the exception is then thrown on
 * to the caller.
 */
package li.rudin.core.cdi.impl.logging;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

import javax.annotation.Priority;
import javax.enterprise.inject.Stereotype;
import javax.interceptor.AroundInvoke;
import javax.interceptor.Interceptor;
import javax.interceptor.InvocationContext;

import li.rudin.core.cdi.logging.Logged;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Interceptor for logging methods.
 * 
 */
@Interceptor
@Logged
@Priority(100)
public class LoggingInterceptor
{
    
    /**
     * A method-level annotation wins over the class-level one; when neither carries it, it is looked
     * up from the target's class upwards, directly or through a stereotype.
     */
    private Logged getAnnotation(InvocationContext ctx)
    {
        Method method = ctx.getMethod();
        Logged logged = method.getAnnotation(Logged.class);
        if (logged != null)
        {
            return logged;
        }
        logged = method.getDeclaringClass().getAnnotation(Logged.class);
        // The hierarchy walk runs only when neither the method nor its declaring class carries the
        // annotation, and it stops at the first type that provides one.
        for (Class<?> type = ctx.getTarget().getClass(); logged == null && type != null; type = type.getSuperclass())
        {
            logged = type.getAnnotation(Logged.class);
            for (Annotation annotation : type.getAnnotations())
            {
                if (logged == null && annotation.annotationType().isAnnotationPresent(Stereotype.class))
                {
                    // A stereotype that has no Logged annotation yields null, so the search goes
                    // on to later annotations and then to the superclass.
                    logged = annotation.annotationType().getAnnotation(Logged.class);
                }
            }
        }
        return logged;
    }
    
    @AroundInvoke
    public Object intercept(InvocationContext ctx) throws Exception
    {
        Method method = ctx.getMethod();
        String methodName = method.getName();
        // The logger is named after the intercepted method's declaring class, so these lines show
        // up under that class rather than under the interceptor.
        Logger logger = LoggerFactory.getLogger(ctx.getMethod().getDeclaringClass());
        Logged logged = getAnnotation(ctx);
        StringBuilder enterMsg = new StringBuilder();
        StringBuilder exitMsg = new StringBuilder();
        
        enterMsg.append("ENTER ").append(methodName);
        if (logged.logArguments())
        {
            Object[] parameters = ctx.getParameters();
            enterMsg.append("(");
            // Arguments are joined with a bare comma and printed with their toString, so arguments
            // 1 and "a" give "ENTER foo(1,a)".
            for (int i = 0; i < parameters.length; i++)
            {
                enterMsg.append(parameters[i]);
                if (i < parameters.length - 1)
                {
                    enterMsg.append(",");
                }
            }
            enterMsg.append(")");
        }
        
        // The switch has no default branch, so any level other than DEBUG, INFO or TRACE writes no
        // ENTER line; the EXIT switch below works the same way.
        switch (logged.level())
        {
            case DEBUG :
            {
                logger.debug(enterMsg.toString());
                break;
            }
            case INFO :
            {
                logger.info(enterMsg.toString());
                break;
            }
            case TRACE :
            {
                logger.trace(enterMsg.toString());
                break;
            }
        }
        
        long start = System.currentTimeMillis();
        
        Object result = null;
        Exception exception = null;
        try
        {
            result = ctx.proceed();
        }
        catch (Exception e)
        {
            // Holding the exception lets the EXIT line and its timing be written before it is
            // thrown on; an Error is not an Exception, so it escapes with no EXIT line.
            exception = e;
        }
        long diff = System.currentTimeMillis() - start;
        
        exitMsg.append("EXIT: ").append(methodName).append(" (time: ").append(diff).append(" ms)");
        
        if (exception != null)
        {
            // A failing call gives a line such as "EXIT: foo (time: 12 ms)(threw:
            // java.lang.IllegalStateException message: 'x')", and the return value is left out.
            exitMsg.append("(threw: ").append(exception.getClass().getName()).append(" message: '").append(exception.getMessage()).append("')");
        }
        else
        {
            if (logged.logReturnValue())
            {
                exitMsg.append(" (returned: ").append(result).append(")");
            }
        }
        
        switch (logged.level())
        {
            case DEBUG :
            {
                logger.debug(exitMsg.toString());
                break;
            }
            case INFO :
            {
                logger.info(exitMsg.toString());
                break;
            }
            case TRACE :
            {
                logger.trace(exitMsg.toString());
                break;
            }
        }
        
        if (exception != null)
        {
            // The same exception object is thrown again, so callers see the original type and
            // stack trace.
            throw exception;
        }
        return result;
    }
}
