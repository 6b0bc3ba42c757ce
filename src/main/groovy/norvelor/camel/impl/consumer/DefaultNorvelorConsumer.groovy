/*
 * NorvelorConsumer implementation that holds a CamelContext and polling settings as Groovy
 * properties, which callers can set before use.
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

    }

    public void batchConsume(String endpoint, String to) {

    }

    /**
     * Static helper that returns null for every input.
     */
    private static Exchange getExchange(ConsumerTemplate consumerTemplate, String endpoint, long wait) {
        return null
    }
}
