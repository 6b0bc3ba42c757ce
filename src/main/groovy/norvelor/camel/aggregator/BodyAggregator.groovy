/*
 * Collects the bodies of the exchanges of a group into one List.
 */
package norvelor.camel.aggregator

import org.apache.camel.Exchange
import org.apache.camel.processor.aggregate.AggregationStrategy

class BodyAggregator implements AggregationStrategy {

    @Override
    Exchange aggregate(Exchange oldExchange, Exchange newExchange) {
        def body = newExchange.in.body
        if (oldExchange == null) {
            newExchange.in.body = [body]
            return newExchange
        }
        oldExchange.in.body.add(body)
        return oldExchange
    }
}
