/*
 * Sleeps `pause` ms once when the builder's seda queue holds at least queueSize items, slowing the
 * splitter before each token is queued.
 */
package norvelor.camel.builder

import org.apache.camel.Exchange
import org.apache.camel.Processor

class BatchThrottler implements Processor {
    BatchLoaderBuilder batchLoaderBuilder

    @Override
    void process(Exchange exchange) {
        def queue = batchLoaderBuilder.sedaEndpoint.queue
        def queueSize = batchLoaderBuilder.queueSize
        def pause = batchLoaderBuilder.pause

        // slow the producer down while the seda queue is full
        if(queue.size() >= queueSize) {
            Thread.sleep(pause)
        }

    }
}
