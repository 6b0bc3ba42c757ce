/*
 * AggregationStrategy that hands each aggregation to the strategy it wraps.
 */
package norvelor.camel.aggregator

import org.apache.camel.Exchange
import org.apache.camel.processor.aggregate.AggregationStrategy

/**
 * Passes each aggregation straight to another strategy that is fixed at construction.
 */
class InflightAggregationWrapper implements AggregationStrategy {

    final AggregationStrategy strategy

    InflightAggregationWrapper(AggregationStrategy strategy) {
        this.strategy = strategy
    }

    @Override
    Exchange aggregate(Exchange oldExchange, Exchange newExchange) {
        // Both exchanges are passed unchanged and the wrapped strategy's result is returned, so
        // oldExchange is null on a group's first call here too.
        strategy.aggregate(oldExchange, newExchange)
    }
}
