/*
 * Turns a wrapped iterator into lists of at most batchSize rows, optionally passing each row to a
 * parser closure that maps it to a Map. The first call to next checks the configuration once, and
 * currentRow keeps counting across batches so every row has a running line number. When the parser
 * throws an AssertionError, that row is left out of the batch, the error is logged and, if a
 * dataSource is set, written to the validation_error table. A Closeable iterator is closed once it
 * is exhausted or when an exception escapes the batch loop.
 */
package norvelor.camel.batch

import javax.sql.DataSource
import norvelor.plugins.load.LoadMessage
import norvelor.plugins.sql.SqlPlus
import norvelor.utils.AssertState
import org.apache.camel.Exchange
import org.apache.commons.lang.exception.ExceptionUtils
import org.codehaus.groovy.runtime.typehandling.GroovyCastException
import org.slf4j.LoggerFactory

/**
 * Wraps an iterator such that batches can be retrieved in batchSize batches.
 * In addition, validation and transformations can be done via a parser (a closure).  Validations
 * can be done simply with the groovy assert statement.  Any AssertionErrors are caught and, when a
 * dataSource is set, stored in a table called validation_error.  This table is populated by a map
 * with the following keys and values
 *
 * <br>
 * <ol>
 * <li>file_name - this is the key to a file that was being processed, usually there are multiple
 * rows that have the same file name.</li>
 * <li>group_name - to allow for different types of validations to be stored in the same database,
 * this key/value is available.  This will just be a simple string that a user can set</li>
 * <li>message - this is the actual assertion message that failed</li>
 * <li>stack_trace - the full stack trace</li>
 * <li>line - this is a running counter that indicates which row failed</li>
 * </ol>
 *
 * <br><br>
 * <b>This class is not thread safe</b>
 * <br><br>
 */
class BatchIterator implements Iterator<List<Map>>{

    /**
     * the default batch size to "next" at a time
     */
    int batchSize = 50

    /**
     * an optional closure to transform the input data
     */
    Closure<Map> parser

    /**
     * the data source to use for storing validation errors
     */
    DataSource dataSource

    /**
     * in case the parser needs to be aware of the original message (probably for headers)
     * this allows this to be sent to the parser in a wrapper object
     */
    Exchange originalMessage

    /**
     * only used when storing validation errors so the user knows which file had failures
     */
    File fileName

    /**
     * the main iterator
     */
    Iterator iterator

    /**
     * keeps track of the row currently being processed
     */
    int currentRow

    static final log = LoggerFactory.getLogger(BatchIterator)

    /**
     * the state is validated on the first call to next
     */
    boolean notStarted = true

    /**
     * used as a key to distinguish validation errors that occur from different types of batches
     */
    String groupName

    @Override
    boolean hasNext() {
        return iterator.hasNext()
    }

    @Override
    List<Map> next() {
        // Validation happens once, so fields changed after the first next call are not rechecked.
        if (notStarted) {
            validateState()
            notStarted = false
        }
        int currentBatchCount = 0
        def batch = []
        try {
            // Rows that fail validation still count toward batchSize, so a batchSize of 50 with 3
            // failing rows returns 47 maps, and a batch can come back empty even though hasNext
            // was true.
            while (iterator.hasNext() && currentBatchCount < batchSize) {
                currentRow++
                currentBatchCount++
                def next = iterator.next()
                LoadMessage loadMessage = null
                if (parser) {
                    try {
                        loadMessage = convertToLoadMessage(next)
                        Map record = parser.call(loadMessage)
                        batch.add record
                    }
                    catch (GroovyCastException e) {
                        String message = "The return type in the parser given to the BatchIterator is likely wrong, it should be a Map: ${e.message}"
                        log.error(message)
                        // Rethrown so it reaches the outer catch, which closes the iterator before
                        // propagating.
                        throw e
                    }
                    catch (AssertionError error) {
                        // The failing row is dropped and the loop moves on to the next row of the
                        // same batch.
                        handleValidationError(next, loadMessage, error)
                    }
                }
                else {
                    batch.add next
                }
            }
        } catch (Exception ex) {
            // Only Exceptions land here; parser AssertionErrors are already handled per row above.
            if (iterator instanceof Closeable) {
                try {
                    iterator.close()
                }
                catch (Exception e) {
                    log.warn("error ocurred trying to close iterator", e)
                }
            }
            throw ex
        } finally {
            //only need to check for hasNext once since the iterator should be left in a consistent state if
            //there is an error
            if (!iterator.hasNext() && iterator instanceof Closeable) {
                try {
                    iterator.close()
                }
                catch (Exception e) {
                    log.warn("error ocurred trying to close iterator", e)
                }
            }
        }

        return batch

    }

    private convertToLoadMessage(Object object) {
        // The line number comes from currentRow and is the same value stored as line in any
        // validation error record.
        return new LoadMessage(originalMessage: originalMessage, body: object, line: currentRow)
    }

    private Object handleValidationError(Object record, LoadMessage loadMessage, AssertionError error) {
        log.error("There was a validation error trying to parse ${record}: ${error.message}")
        def sql = null
        // Without a dataSource the validation failure is only logged.
        if (dataSource) {
            log.info("will attempt to store validation error for ${record} into validation_error table")
            try {
                // A fresh SqlPlus is opened for each failing row and closed in the finally block
                // below.
                sql = new SqlPlus(dataSource)
                // Keys match the validation_error columns described in the class comment.
                def errorRecord = [
                        file_name: fileName?.path,
                        group_name: groupName,
                        message: error.message,
                        stack_trace: ExceptionUtils.getStackTrace(error),
                        line: loadMessage.line
                ]

                sql.runBatch(VALIDATION_ERROR, errorRecord)
                log.info("successfully stored validation error for ${record} into validation_error table")
            }
            catch (Exception e1) {
                // Storage failures are swallowed so one unrecordable error never stops the batch.
                log.warn("Could not store ${record} into validation_error, the table probably does not exist")
            } finally {
                try {
                    sql.close()
                }
                catch (Exception ex) {
                    log.warn("Could not close SqlPlus", ex)
                }
            }
        }
        return null
    }

    @Override
    void remove() {
        throw new UnsupportedOperationException("remove not supported in BatchIterator")
    }

    private void validateState() {
        AssertState.notNull(iterator, "The iterator cannot be null in the BatchIterator")
        if (parser) {
            // A closure using the implicit it parameter reports a single Object parameter, so it
            // passes these checks.
            Class[] classes = parser.parameterTypes
            AssertState.isTrue(classes.size() == 1, "The parser must have 1 parameter, it has ${classes.size()}, and are ${classes}")
            AssertState.isTrue(classes[0].name == "java.lang.Object" ||
                    classes[0].name == "norvelor.plugins.load.LoadMessage", "parameter type passed to the parser should be either Object or LoadMessage")
        }
    }

    static final VALIDATION_ERROR = "validation_error"

}
