/*
 * Loads records from a Camel endpoint into a database table in batches. Callers set the target
 * with sendTo and a line parser with eachLine, then call run, which hands consumption to a
 * ConsumeExchangeHandler with this runner as its callback. process turns the exchange into
 * BatchIterator batches, writes each batch to the loading table, and finishes with
 * runNormalization.
 */
package norvelor.plugins.load

import javax.sql.DataSource
import norvelor.camel.batch.BatchIterator
import norvelor.camel.batch.ConsumeExchangeHandler
import norvelor.camel.batch.ProcessExchangeCallback
import norvelor.camel.impl.iterator.IteratorProviderFactory
import norvelor.plugins.sql.SqlPlus
import norvelor.utils.Assert
import org.apache.camel.CamelContext
import org.apache.camel.Exchange
import org.slf4j.LoggerFactory

class LoadingPluginRunner implements ProcessExchangeCallback{

    static final log = LoggerFactory.getLogger(LoadingPluginRunner)

    CamelContext camelContext
    Binding services
    Iterator iterator

    String consumeFrom
    String sendTo

    int threads = 10

    int batchSize = 50

    Closure parser

    Map<Class<Throwable>, Closure> handledErrors
    Map<Class<Throwable>, Closure> exceptions

    Exchange originalMessage

    String maxMessages = "1"

    String fileName

    String schema

    int wait = -1

    LoadingPluginRunner sendTo(String convention) {
        this.sendTo = convention
        return this
    }

    /**
     * Provides the closure that will be used to process each line in the file for a single instance
     * of load
     * @param closure
     * @return
     */
    LoadingPluginRunner eachLine(Closure closure) {
        parser = closure
        return this
    }

    DataSource getDataSource() {
        services.dataSource
    }

    /**
     * Moves the staged rows from <sendTo>_loading into <sendTo> in one transaction.
     */
    void runNormalization() {
        def sql = new SqlPlus(dataSource)
        try {
            sql.withTransaction {
                sql.execute("insert into ${sendTo} select * from ${sendTo}_loading".toString())
                sql.execute("delete from ${sendTo}_loading".toString())
            }
        } finally {
            sql.close()
        }
    }

    void run() {
        def handler = new ConsumeExchangeHandler(uri: consumeFrom, camelContext: camelContext, wait: wait, callback: this)
        handler.run()
    }

    private void storeData(def dataToStore) {
        def sql
        try {
            sql = new SqlPlus(getDataSource())
            // Rows go to the sendTo name plus "_loading", so sendTo "users" writes to
            // users_loading.
            sql.runBatch("${sendTo}_loading", dataToStore)
        } catch (Throwable t) {
            // Closes before rethrowing; sql is still null if the SqlPlus constructor failed, hence
            // the safe call.
            sql?.close()
            throw t
        }
        sql.close()
    }

    @Override
    void process(Exchange exchange) {
        // Fails before any work when sendTo was never set.
        Assert.notNull(sendTo, "sendTo must be specified for consumeFrom to work")
        log.debug("running load with configuration {}", this)
        originalMessage = exchange
        // The iterator is only built on the first call and kept in the field, so later exchanges
        // reuse it.
        if (iterator == null) {
            iterator = IteratorProviderFactory.create(originalMessage)
        }
        Iterator batch = new BatchIterator(
                batchSize: batchSize,
                fileName: fileName as File,
                originalMessage: originalMessage,
                parser: parser,
                iterator: iterator,
                dataSource: dataSource
        )

        while (batch.hasNext()) {
            def data = batch.next()
            storeData(data)
        }

        runNormalization()
    }
}
