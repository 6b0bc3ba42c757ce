/*
 * Pulls exchanges one at a time from a Camel endpoint URI and hands each one to a
 * ProcessExchangeCallback. The consumer template is built lazily from the Camel context on first
 * use, so the context and URI must be set before the first call to run or next. Each run fetches
 * one exchange and processes it inside a unit of work that is always completed, then rethrows any
 * callback failure. A null exchange makes run return false.
 */
package norvelor.camel.batch

import norvelor.utils.AssertState
import org.apache.camel.CamelContext
import org.apache.camel.ConsumerTemplate
import org.apache.camel.Exchange
import org.apache.camel.impl.DefaultUnitOfWork

/**
 *
 * <p>A simple alternative for running a Camel session.  This will basically go get one exchange that will be passed
 * into a {@link norvelor.camel.batch.ProcessExchangeCallback} to be processed</p>
 *
 * <p>Each call to {@link #run()} processes the next exchange (and creates the consumer template first if called
 * the first time)</p>
 *
 * @see norvelor.camel.batch.ProcessExchangeCallback
 */
class ConsumeExchangeHandler {
    private CamelContext camelContext
    private String uri
    private ConsumerTemplate consumerTemplate
    private ProcessExchangeCallback callback
    /**
     * Receive timeout in milliseconds used by next; the default of -1 makes each run block until
     * an exchange arrives.
     */
    int wait = -1

    /**
     * get the camel context.  The camel context must be set
     * @return the camel context
     */
    CamelContext getCamelContext() {
        AssertState.notNull(camelContext, "the camelContext must be set for the ${ConsumeExchangeHandler} to work")
        return camelContext
    }

    /**
     * gets the consumer template to be used
     * @return the consumer template
     */
    ConsumerTemplate getConsumerTemplate() {
        // A template supplied through the setter, or one built earlier, is reused, so creation and
        // consumer caching happen once per handler.
        if (consumerTemplate) {
            return consumerTemplate
        }

        // Creating the template checks the context and, through getUri, the URI, so a missing
        // setting fails here with its assertion message.
        consumerTemplate = getCamelContext().createConsumerTemplate()
        //this is a hack to make sure the consumer is cached
        def endpoint = camelContext.getEndpoint(getUri())
        consumerTemplate.getConsumerCache().getConsumer(endpoint)
        return consumerTemplate
    }
    /**
     * a callback to process the exchange that is returned
     * @return the callback
     */
    ProcessExchangeCallback getCallback() {
        AssertState.notNull(callback, "a ProcessExchangeCallback must be set for the ${ConsumeExchangeHandler} to work")
        return callback
    }

    String getUri() {
        AssertState.notEmpty(uri, "a uri must be set for ${ConsumeExchangeHandler}")
        return uri
    }

    /**
     * Returns null when nothing arrives; for example, with wait set to 5000 and nothing sent
     * within five seconds, run then returns false.
     */
    Exchange next() {
        def consumer = getConsumerTemplate()
        def nextExchange = null
        // 0 means no waiting, -1 waits indefinitely, anything else is a timeout
        switch (wait) {
            case 0:
                nextExchange = consumer.receiveNoWait(uri)
                break
            case -1:
                nextExchange = consumer.receive(uri)
                break
            default:
                nextExchange = consumer.receive(uri, wait)
        }

        return nextExchange
    }

    /**
     *
     * @return true if an exchange was processed, false if there are no more exchange to process
     * @throws any exception that might occur when processing the exchange
     */
    boolean run() {
        def exchange = next()
        if (exchange == null) {
            return false
        }
        def work = new DefaultUnitOfWork(exchange)
        exchange.setUnitOfWork(work)
        Exception exception = null
        try {
            try {
                callback.process(exchange)
            } catch (Exception e) {
                // The failure is recorded on the exchange before done, so the unit of work
                // completes it as failed.
                exchange.setException(e)
                exception = e
            }
        } finally {
            // Runs whether or not the callback threw, so each received exchange is completed once.
            work.done(exchange)
        }

        // The exception is rethrown only after done, so the caller still gets the callback's
        // original exception.
        if(exception) {
            throw exception
        }

        return true
    }

    /**
     * sets the camel context
     * @param camelContext
     */
    void setCamelContext(CamelContext camelContext) {
        this.camelContext = camelContext
    }

    /**
     * sets the uri to get the exchange from
     * @param uri
     */
    void setUri(String uri) {
        this.uri = uri
    }

    /**
     * sets the consumer template, usually to mock it for testing
     * @param consumerTemplate
     */
    void setConsumerTemplate(ConsumerTemplate consumerTemplate) {
        this.consumerTemplate = consumerTemplate
    }

    void setCallback(ProcessExchangeCallback callback) {
        this.callback = callback
    }
}
