/*
 * BatchLoaderBuilder splits a body into lines, parses them and delivers them in batches.
 */
package norvelor.camel.builder

import org.apache.camel.Exchange
import org.apache.camel.component.mock.MockEndpoint
import org.apache.camel.impl.DefaultCamelContext
import org.junit.Test

class BatchLoaderBuilderTest {

    @Test
    void "delivers every parsed line in batches of at most batchSize"() {
        def context = new DefaultCamelContext()
        // The parse closure wraps each line in a map under key line, which the last assertion
        // reads back.
        context.addRoutes(new BatchLoaderBuilder(from: "direct:lines", to: "mock:batches", threads: 2, queueSize: 1,
                pause: 10, batchSize: 2, completionTimeout: 500, parse: { Exchange e -> e.in.body = [line: e.in.body] }))
        context.start()
        MockEndpoint batches = context.getEndpoint("mock:batches", MockEndpoint)
        // Five lines with at most two per batch need at least three batches, and the test expects
        // exactly three.
        batches.expectedMessageCount(3)
        context.createProducerTemplate().sendBody("direct:lines", "a\nb\nc\nd\ne\n")
        batches.assertIsSatisfied()
        def bodies = batches.receivedExchanges*.in*.body
        assert bodies.every { it.size() <= 2 }
        // The lines are sorted before comparing, so the check holds in whichever order the two
        // threads deliver batches.
        assert bodies.flatten()*.line.sort() == ["a", "b", "c", "d", "e"]
        context.stop()
    }
}
