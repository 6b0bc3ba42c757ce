/*
 * batchConsume takes at most maxMessages exchanges and returns when none comes.
 */
package norvelor.camel.impl.consumer

import org.apache.camel.Exchange
import org.apache.camel.Processor
import org.apache.camel.component.mock.MockEndpoint
import org.apache.camel.impl.DefaultCamelContext
import org.junit.Test

class DefaultNorvelorConsumerTest {

    @Test
    void "consumes at most maxMessages and forwards to an endpoint"() {
        def context = new DefaultCamelContext()
        context.start()
        (1..3).each { context.createProducerTemplate().sendBody("seda:in", it) }
        // maxMessages 2 caps this call, so only bodies 1 and 2 reach the processor.
        def consumer = new DefaultNorvelorConsumer(camelContext: context, maxMessages: 2, waitForFirstPoll: true)
        def received = []
        def processor = { Exchange e -> received << e.in.body } as Processor
        consumer.batchConsume("seda:in", processor)
        assert received == [1, 2]

        MockEndpoint out = context.getEndpoint("mock:out", MockEndpoint)
        out.expectedBodiesReceived(3)
        // The second call forwards the one remaining message, 3, to an endpoint URI instead of a
        // processor.
        consumer.batchConsume("seda:in", "mock:out")
        out.assertIsSatisfied()

        def start = System.currentTimeMillis()
        // The queue is now empty, so this consumer returns only after waiting at least its 300 ms,
        // and the processor receives nothing.
        new DefaultNorvelorConsumer(camelContext: context, wait: 300).batchConsume("seda:in", processor)
        assert System.currentTimeMillis() - start >= 300
        assert received == [1, 2]
        context.stop()
    }
}
