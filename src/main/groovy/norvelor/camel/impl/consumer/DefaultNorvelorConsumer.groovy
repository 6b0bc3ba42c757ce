/*
 * NorvelorConsumer implementation that holds a CamelContext and polling settings as Groovy
 * properties, which callers can set before use, and takes up to maxMessages exchanges an endpoint.
 */
package norvelor.camel.impl.consumer

import norvelor.camel.consumer.NorvelorConsumer

import org.apache.camel.CamelContext
import org.apache.camel.ConsumerTemplate
import org.apache.camel.Exchange
import org.apache.camel.Processor

class DefaultNorvelorConsumer implements NorvelorConsumer {

    CamelContext camelContext
    int maxMessages = 1
    /**
     * Starts false, since no initialiser is given.
     */
    boolean waitForFirstPoll
    long wait = 200

    public void batchConsume(String endpoint, Processor processor) {
        def consumerTemplate = camelContext.createConsumerTemplate()
        try {
            for (int i = 0; i < maxMessages; i++) {
                def exchange = getExchange(consumerTemplate, endpoint, i == 0 && waitForFirstPoll ? -1 : wait)
                if (exchange == null) {
                    break
                }
                try {
                    processor.process(exchange)
                } finally {
                    consumerTemplate.doneUoW(exchange)
                }
            }
        } finally {
            // stops the template's polling consumers, so none keeps taking messages after this call
            consumerTemplate.stop()
        }
    }

    public void batchConsume(String endpoint, String to) {
        def producerTemplate = camelContext.createProducerTemplate()
        try {
            batchConsume(endpoint, { Exchange exchange -> producerTemplate.send(to, exchange) } as Processor)
        } finally {
            producerTemplate.stop()
        }
    }

    /**
     * 0 receives without waiting, a negative wait blocks until an exchange arrives, any other
     * value is a timeout in ms; returns null when nothing came.
     */
    private static Exchange getExchange(ConsumerTemplate consumerTemplate, String endpoint, long wait) {
        if (wait == 0) {
            return consumerTemplate.receiveNoWait(endpoint)
        }
        if (wait < 0) {
            return consumerTemplate.receive(endpoint)
        }
        return consumerTemplate.receive(endpoint, wait)
    }
}
