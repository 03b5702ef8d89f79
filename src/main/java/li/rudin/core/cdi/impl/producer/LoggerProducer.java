package li.rudin.core.cdi.impl.producer;

import javax.enterprise.inject.Produces;
import javax.enterprise.inject.spi.InjectionPoint;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoggerProducer {

    // This is used to produce Logger from all other beans.
    @Produces
    Logger produceLogger(InjectionPoint p) {
        // The logger is named after the class declaring the injection point.
        return LoggerFactory.getLogger(p.getMember().getDeclaringClass());
    }
}
