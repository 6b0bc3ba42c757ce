/*
 * Builds two Camel routes for batch loading: the first splits each message from `from` into tokens
 * via an iterator creator, throttles each, and sends it to a uniquely named seda queue. The second
 * consumes that queue with `threads` concurrent consumers, applies the parse closure, and
 * aggregates bodies into batches sent to `to`.
 */
package norvelor.camel.builder

import java.util.concurrent.atomic.AtomicInteger

import norvelor.camel.aggregator.BodyAggregator
import norvelor.camel.aggregator.InflightAggregationWrapper
import norvelor.camel.impl.iterator.IteratorProviderFactory
import norvelor.camel.iterator.IteratorCreator

import org.apache.camel.component.seda.SedaEndpoint

/**
 * Constructs the route for the batch loader, which is mostly a hard-coded route, but
 * has many flexible parts.  Specifically, the creation of the tokens can be controlled
 * through an IteratorCreator and how the created entity is used through the parse closure.
 */
class BatchLoaderBuilder extends ManagedRouteBuilder {

    Map<Throwable, Closure> validationErrors
    /**
     * Static, so each builder instance gets a distinct endpoint name, e.g. batchLoader-0 then
     * batchLoader-1.
     */
    private static AtomicInteger sedaId = new AtomicInteger()

    SedaEndpoint sedaEndpoint
    IteratorCreator iteratorCreator
    int queueSize
    int threads
    int batchSize
    long completionTimeout = 3000
    Closure parse
    long pause = 100
    String from
    String to

    @Override
    void doConfigure() {

        sedaEndpoint = context.getEndpoint("seda:batchLoader-${sedaId.getAndIncrement()}?concurrentConsumers=${threads}", SedaEndpoint)
        def batchThrottler = new BatchThrottler(batchLoaderBuilder: this)
        def iteratorCreatorToUse = null
        if(iteratorCreator) {
            iteratorCreatorToUse = iteratorCreator
        }
        else {
            // With no creator set, split calls the factory class's create method instead.
            iteratorCreatorToUse = IteratorProviderFactory
        }

        from(from)
            .split().method(iteratorCreatorToUse, "create")
            .process(batchThrottler)
            .to(sedaEndpoint)

        // The constant correlation key puts all exchanges in one group, closed at batchSize bodies
        // or after completionTimeout ms.
        from(sedaEndpoint)
            .process(parse)
            .aggregate(constant(true), new InflightAggregationWrapper(new BodyAggregator()))
                .completionSize(batchSize)
                .completionTimeout(completionTimeout)
            .to(to)
    }

    @Override
    Throwable getFirstException() {
        null
    }
}
