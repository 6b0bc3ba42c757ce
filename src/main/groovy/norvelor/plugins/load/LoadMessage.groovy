/*
 * Plain Groovy bean carrying a payload with its file name, line number and Camel exchange.
 */
package norvelor.plugins.load

import org.apache.camel.Exchange

class LoadMessage {
	String fileName
	int line
	Exchange originalMessage
	/**
	 * Untyped, so any payload object can be stored.
	 */
	def body
}
